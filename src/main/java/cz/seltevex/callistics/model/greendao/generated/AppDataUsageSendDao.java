package cz.seltevex.callistics.model.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Maps AppDataUsageSend entities to the APP_DATA_USAGE_SEND table. Column order in Properties,
 * createTable, bindValues and readEntity must stay identical.
 */
public class AppDataUsageSendDao extends a.a.a.a_2 {

    public static final String TABLENAME = "APP_DATA_USAGE_SEND";

    /**
     * Properties of entity AppDataUsageSend.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The leading indexes 0 to 2 equal the column positions in createTable and the cursor
         * offsets in readEntity.
         */
        public final static a.a.a.g Id = new a.a.a.g(0, Long.class, "id", true, "_id");
        public final static a.a.a.g Usage = new a.a.a.g(1, Long.class, "usage", false, "USAGE");
        public final static a.a.a.g AppUid = new a.a.a.g(2, Integer.class, "appUid", false, "APP_UID");
    }


    public AppDataUsageSendDao(a.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // APP_UID is UNIQUE: a plain INSERT for an app uid that already has a row violates the
        // constraint. Several NULL uids are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_DATA_USAGE_SEND\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"USAGE\" INTEGER," + // 1: usage
                "\"APP_UID\" INTEGER UNIQUE );"); // 2: appUid
    }

    protected void bindValues(SQLiteStatement stmt, AppDataUsageSend entity) {
        // Without clearing, a null field would keep whatever the previous entity bound at that
        // position.
        stmt.clearBindings();

        // Bind positions are 1-based, so property index n goes to position n + 1.
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long usage = entity.getBytes();
        if (usage != null) {
            stmt.bindLong(2, usage);
        }
 
        Integer appUid = entity.getUid();
        if (appUid != null) {
            stmt.bindLong(3, appUid);
        }
    }

    /** Binds an untyped entity to the statement. */
    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (AppDataUsageSend) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads the primary key at the given column offset. */
    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    /**
     * Columns start at offset. With offset 3, id is read from column 3, usage from 4 and appUid
     * from 5.
     */
    public AppDataUsageSend readEntity(Cursor cursor, int offset) {
        AppDataUsageSend entity = new AppDataUsageSend(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // usage
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // appUid
        );
        return entity;
    }

    /** Reads an entity at the given column offset. */
    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    /**
     * The row id equals _id because _id is INTEGER PRIMARY KEY.
     */
    protected Long updateKeyAfterInsert(AppDataUsageSend entity, long rowId) {
        entity.setKey(rowId);
        return rowId;
    }

    /** Stores the row id of an inserted untyped entity as its key. */
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((AppDataUsageSend) entity, rowId);
    }
    
    public Long getKey(AppDataUsageSend entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** Returns the key of an untyped entity. */
    @Override
    public Object a(Object entity) {
        return getKey((AppDataUsageSend) entity);
    }

    /** Entities of this table can be updated. */
    @Override    
    protected boolean a() {
        return true;
    }
    
}
