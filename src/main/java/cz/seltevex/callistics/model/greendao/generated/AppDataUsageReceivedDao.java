package cz.seltevex.callistics.model.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Maps AppDataUsageReceived entities to the APP_DATA_USAGE_RECEIVED table. Column order in
 * Properties, createTable, bindValues and readEntity must stay identical.
 */
public class AppDataUsageReceivedDao extends a.a.a.a_2 {

    public static final String TABLENAME = "APP_DATA_USAGE_RECEIVED";

    /**
     * Properties of entity AppDataUsageReceived.<br/>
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


    public AppDataUsageReceivedDao(a.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, calling this when the table already exists makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // APP_UID is UNIQUE, so a plain INSERT of a second row for the same app uid violates the
        // constraint. Rows with a null uid do not clash, because SQLite treats NULLs as distinct.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_DATA_USAGE_RECEIVED\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"USAGE\" INTEGER," + // 1: usage
                "\"APP_UID\" INTEGER UNIQUE );"); // 2: appUid
    }

    protected void bindValues(SQLiteStatement stmt, AppDataUsageReceived entity) {
        // Clearing first means a null field is sent as NULL instead of keeping the previous
        // entity's value on a reused statement.
        stmt.clearBindings();

        // A null id leaves _id NULL, so SQLite assigns the next AUTOINCREMENT value on insert.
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
        bindValues(stmt, (AppDataUsageReceived) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads the primary key at the given column offset. */
    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public AppDataUsageReceived readEntity(Cursor cursor, int offset) {
        AppDataUsageReceived entity = new AppDataUsageReceived(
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
     * Because _id is INTEGER PRIMARY KEY, the SQLite row id is the _id value.
     */
    protected Long updateKeyAfterInsert(AppDataUsageReceived entity, long rowId) {
        entity.setKey(rowId);
        return rowId;
    }

    /** Stores the row id of an inserted untyped entity as its key. */
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((AppDataUsageReceived) entity, rowId);
    }
    
    public Long getKey(AppDataUsageReceived entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** Returns the key of an untyped entity. */
    @Override
    public Object a(Object entity) {
        return getKey((AppDataUsageReceived) entity);
    }

    /** Entities of this table can be updated. */
    @Override    
    protected boolean a() {
        return true;
    }
    
}
