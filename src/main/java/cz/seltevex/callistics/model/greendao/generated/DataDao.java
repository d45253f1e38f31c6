/*
 * Maps DataRecord objects to rows of the SQLite table "Data" and back. createTable builds a
 * thirteen-column schema, bindValues copies an entity's fields into statement parameters 1 to 13,
 * and readEntity rebuilds an entity from thirteen cursor columns beginning at a given offset. The
 * single-letter overrides cast their Object argument and forward it to the typed methods. Every
 * column index must match across the Properties ordinal, the createTable order, the bind index
 * (ordinal + 1) and the read index (offset + ordinal). A column added or reordered in one place
 * has to be changed in all of them.
 */
package cz.seltevex.callistics.model.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import cz.seltevex.callistics.model.data.DataRecord;

public class DataDao extends a.a.a.a_2 {

    /**
     * Matches the quoted table name written separately inside createTable's SQL, so renaming means
     * editing both.
     */
    public static final String TABLENAME = "Data";

    /**
     * Properties of entity DataRecord.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property with true as its fourth argument, and its column "_id" is the
         * primary key in createTable.
         */
        public final static a.a.a.g Id = new a.a.a.g(0, Long.class, "id", true, "_id");
        public final static a.a.a.g PhoneNumber = new a.a.a.g(1, String.class, "phoneNumber", false, "phoneNumber");
        public final static a.a.a.g PhoneNumber9digits = new a.a.a.g(2, String.class, "phoneNumber9digits", false, "phoneNumber9digits");
        public final static a.a.a.g Name = new a.a.a.g(3, String.class, "name", false, "name");
        public final static a.a.a.g ContactUri = new a.a.a.g(4, String.class, "contactUri", false, "contactUri");
        public final static a.a.a.g DayTime = new a.a.a.g(5, Long.class, "dayTime", false, "dayTime");
        public final static a.a.a.g Type = new a.a.a.g(6, Integer.class, "type", false, "type");
        public final static a.a.a.g SimId = new a.a.a.g(7, Integer.class, "simId", false, "simId");
        public final static a.a.a.g Usage = new a.a.a.g(8, Long.class, "usage", false, "usage");
        public final static a.a.a.g AppUid = new a.a.a.g(9, Integer.class, "appUid", false, "appUid");
        /**
         * Stored as an INTEGER column: bindValues writes 1 for true and 0 for false, and
         * readEntity maps any nonzero value back to true.
         */
        public final static a.a.a.g Roaming = new a.a.a.g(10, Boolean.class, "roaming", false, "roaming");
        /**
         * The Java-side name is connectionType, but the column is "wifiMobileType", as in
         * createTable. Raw SQL has to use the column name, not the property name.
         */
        public final static a.a.a.g ConnectionType = new a.a.a.g(11, Integer.class, "connectionType", false, "wifiMobileType");
        public final static a.a.a.g TransactionID = new a.a.a.g(12, String.class, "transactionID", false, "transactionID");
    }


    public DataDao(a.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true adds "IF NOT EXISTS ", so repeated creation is a no-op; false lets SQLite fail when
        // "Data" already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from _id, no column has a constraint, so all of them may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"Data\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"phoneNumber\" TEXT," + // 1: phoneNumber
                "\"phoneNumber9digits\" TEXT," + // 2: phoneNumber9digits
                "\"name\" TEXT," + // 3: name
                "\"contactUri\" TEXT," + // 4: contactUri
                "\"dayTime\" INTEGER," + // 5: dayTime
                "\"type\" INTEGER," + // 6: type
                "\"simId\" INTEGER," + // 7: simId
                "\"usage\" INTEGER," + // 8: usage
                "\"appUid\" INTEGER," + // 9: appUid
                "\"roaming\" INTEGER," + // 10: roaming
                "\"wifiMobileType\" INTEGER," + // 11: connectionType
                "\"transactionID\" TEXT);"); // 12: transactionID
    }

    protected void bindValues(SQLiteStatement stmt, DataRecord entity) {
        // Clears all thirteen parameters to NULL, because each null field below is skipped rather
        // than bound. A statement reused for another entity would otherwise keep the old values
        // there.
        stmt.clearBindings();

        // Leaving parameter 1 NULL for a new entity lets SQLite choose the AUTOINCREMENT row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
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
 
        Long dayTime = entity.getDayTime();
        if (dayTime != null) {
            stmt.bindLong(6, dayTime);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }
 
        Integer simId = entity.getSimId();
        if (simId != null) {
            stmt.bindLong(8, simId);
        }
 
        Long usage = entity.getUsage();
        if (usage != null) {
            stmt.bindLong(9, usage);
        }
 
        Integer appUid = entity.getAppUid();
        if (appUid != null) {
            stmt.bindLong(10, appUid);
        }
 
        Boolean roaming = entity.getRoaming();
        if (roaming != null) {
            // true is stored as 1, false as 0.
            stmt.bindLong(11, roaming ? 1l: 0l);
        }
 
        Integer connectionType = entity.getConnectionType();
        if (connectionType != null) {
            // Bound into parameter 12, the "wifiMobileType" column.
            stmt.bindLong(12, connectionType);
        }
 
        String transactionID = entity.getTransactionID();
        if (transactionID != null) {
            stmt.bindString(13, transactionID);
        }
    }

    /** Binds an untyped entity to the statement. */
    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        // A non-DataRecord argument causes a ClassCastException here.
        bindValues(stmt, (DataRecord) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Column positions are relative to offset. With offset 2, for instance, the key comes from
        // cursor column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads the primary key at the given column offset. */
    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public DataRecord readEntity(Cursor cursor, int offset) {
        // Reads columns in createTable order. For example, with offset 0, usage is column 8,
        // appUid 9, roaming 10, connectionType 11 and transactionID 12. A NULL column yields a
        // Java null, so roaming can be null rather than false.
        DataRecord entity = new DataRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phoneNumber9digits
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contactUri
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // dayTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // simId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // usage
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // appUid
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // roaming
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // connectionType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // transactionID
        );
        return entity;
    }

    /** Reads an entity at the given column offset. */
    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    protected Long updateKeyAfterInsert(DataRecord entity, long rowId) {
        // Puts the row id SQLite assigned into the caller's entity, so the same object holds its
        // key after insertion.
        entity.setId(rowId);
        return rowId;
    }

    /** Stores the row id of an inserted untyped entity as its key. */
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((DataRecord) entity, rowId);
    }
    
    public Long getKey(DataRecord entity) {
        if(entity != null) {
            // Returns null for a null entity instead of throwing.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Returns the key of an untyped entity. */
    @Override
    public Object a(Object entity) {
        return getKey((DataRecord) entity);
    }

    /** Entities of this table can be updated. */
    @Override    
    protected boolean a() {
        // Unconditionally true.
        return true;
    }
    
}
