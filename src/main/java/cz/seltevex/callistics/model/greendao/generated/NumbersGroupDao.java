package cz.seltevex.callistics.model.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "NUMBERS_GROUP".
*/
public class NumbersGroupDao extends a.a.a.a_2 {

    public static final String TABLENAME = "NUMBERS_GROUP";

    /**
     * Properties of entity NumbersGroup.
    */
    public static class Properties {
        /**
         * The ordinals give the cursor offset and the bind index minus one. For example, Active is
         * ordinal 2, bound at index 3 and read from offset + 2.
         */
        public final static a.a.a.g Id = new a.a.a.g(0, Long.class, "id", true, "_id");
        public final static a.a.a.g Title = new a.a.a.g(1, String.class, "title", false, "TITLE");
        public final static a.a.a.g Active = new a.a.a.g(2, Boolean.class, "active", false, "ACTIVE");
    }


    /**
     * No session is kept, and this DAO does not add its own attach step.
     */
    public NumbersGroupDao(a.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NUMBERS_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"ACTIVE\" INTEGER);"); // 2: active
    }

    protected void bindValues(SQLiteStatement stmt, NumbersGroup entity) {
        // Clearing makes every skipped null field bind as NULL instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // The Boolean is stored as 1 or 0, and null leaves the column NULL, so three states
            // survive a round trip.
            stmt.bindLong(3, active ? 1L: 0L);
        }
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (NumbersGroup) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads the key from the cursor. */
    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public NumbersGroup readEntity(Cursor cursor, int offset) {
        // Any non-zero stored active value reads back as true. For example, 2 becomes true, and
        // NULL stays null.
        NumbersGroup entity = new NumbersGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // active
        );
        return entity;
    }

    /** Reads a whole entity from the cursor. */
    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    protected Long updateKeyAfterInsert(NumbersGroup entity, long rowId) {
        // The generated row id becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    /** Stores the row id of a newly inserted entity as its key. */
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((NumbersGroup) entity, rowId);
    }
    
    public Long getKey(NumbersGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Returns the entity's key, or null for no entity. */
    @Override
    public Object a(Object entity) {
        return getKey((NumbersGroup) entity);
    }

    /** Entities of this table can be updated. */
    @Override
    protected boolean a() {
        return true;
    }
    
}
