/*
 * Maps AllowedNumber entities to and from the ALLOWED_NUMBER table, with six columns in a fixed
 * order. createTable defines that order, bindValues writes fields to statement parameters 1 to 6,
 * and readEntity reads them back from cursor columns offset+0 to offset+5, so all three must
 * change together. The overrides with one-letter names only cast their Object argument and forward
 * to the typed methods. The DAO keeps its session so every entity it attaches can reach it. The id
 * comes from SQLite's row id after an insert.
 */
package cz.seltevex.callistics.model.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.seltevex.callistics.model.AllowedNumber;

/**
 * DAO for table "ALLOWED_NUMBER".
*/
public class AllowedNumberDao extends a.a.a.a_2 {

    public static final String TABLENAME = "ALLOWED_NUMBER";

    /**
     * Properties of entity AllowedNumber.
    */
    public static class Properties {
        public final static a.a.a.g Id = new a.a.a.g(0, Long.class, "id", true, "_id");
        public final static a.a.a.g PhoneNumber = new a.a.a.g(1, String.class, "phoneNumber", false, "phoneNumber");
        public final static a.a.a.g PhoneNumber9digits = new a.a.a.g(2, String.class, "phoneNumber9digits", false, "phoneNumber9digits");
        public final static a.a.a.g Name = new a.a.a.g(3, String.class, "name", false, "name");
        public final static a.a.a.g ContactUri = new a.a.a.g(4, String.class, "contactUri", false, "contactUri");
        /**
         * The column name GROUP_ID must match the CREATE TABLE statement; the other columns keep
         * their camel-case field names.
         */
        public final static a.a.a.g GroupId = new a.a.a.g(5, Long.class, "groupId", false, "GROUP_ID");
    }

    /**
     * Kept so attachEntity can hand the same session to each entity it attaches.
     */
    private DaoSession daoSession;


    public AllowedNumberDao(a.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it is SQLite's row id, and AUTOINCREMENT keeps SQLite
        // from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"ALLOWED_NUMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"phoneNumber\" TEXT," + // 1: phoneNumber
                "\"phoneNumber9digits\" TEXT," + // 2: phoneNumber9digits
                "\"name\" TEXT," + // 3: name
                "\"contactUri\" TEXT," + // 4: contactUri
                "\"GROUP_ID\" INTEGER);"); // 5: groupId
    }

    protected void bindValues(SQLiteStatement stmt, AllowedNumber entity) {
        // Clearing first means a null field leaves its parameter unbound, which SQLite treats as
        // NULL, instead of keeping a value from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id as NULL, so SQLite assigns a new one on insert.
            stmt.bindLong(1, id);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(2, phoneNumber);
        }
 
        String phoneNumber9digits = entity.getPhoneNumber9digits();
        if (phoneNumber9digits != null) {
            stmt.bindString(3, phoneNumber9digits);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String contactUri = entity.getContactUri();
        if (contactUri != null) {
            stmt.bindString(5, contactUri);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            // groupId is the sixth parameter, matching GROUP_ID as the sixth column.
            stmt.bindLong(6, groupId);
        }
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (AllowedNumber) entity);
    }

    protected void attachEntity(AllowedNumber entity) {
        super.b(entity);
        // The session is set after the super.b call, so the entity has it once attachment returns.
        entity.__setDaoSession(daoSession);
    }

    /** Attaches the entity to this DAO and its session. */
    @Override
    protected void b(Object entity) {
        attachEntity((AllowedNumber) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 3, the id
        // comes from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads the key from the cursor. */
    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public AllowedNumber readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL so that a missing value becomes Java null rather than 0
        // or an empty string; with offset 3, groupId is read from column 8.
        AllowedNumber entity = new AllowedNumber( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phoneNumber9digits
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contactUri
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // groupId
        );
        return entity;
    }

    /** Reads a whole entity from the cursor. */
    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    protected Long updateKeyAfterInsert(AllowedNumber entity, long rowId) {
        // The new row id becomes the entity's id; an insert returning row 42 leaves the entity
        // with id 42.
        entity.setId(rowId);
        return rowId;
    }

    /** Stores the row id of a newly inserted entity as its key. */
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((AllowedNumber) entity, rowId);
    }
    
    public Long getKey(AllowedNumber entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Returns the entity's key, or null for no entity. */
    @Override
    public Object a(Object entity) {
        return getKey((AllowedNumber) entity);
    }

    /** Entities of this table can be updated. */
    @Override
    protected boolean a() {
        return true;
    }
    
}
