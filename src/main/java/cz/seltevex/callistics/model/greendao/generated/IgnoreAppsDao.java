/*
 * Maps IgnoreApp objects to rows of the IGNORE_APPS table, using the same thirteen-column layout
 * as the DataTotal table. createTable builds the table, bindValues writes an entity into an insert
 * or update statement, and readKey and readEntity turn a cursor row back into an id or an
 * IgnoreApp. After an insert, updateKeyAfterInsert writes the row id onto the entity. The
 * one-letter overrides are thin casts onto these methods, and every method relies on the same
 * column order as Properties, where statement index equals column position plus one.
 */
package cz.seltevex.callistics.model.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class IgnoreAppsDao extends a.a.a.a_2 {

    public static final String TABLENAME = "IGNORE_APPS";

    public IgnoreAppsDao(a.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS, so repeated calls are harmless; false yields a
        // plain CREATE TABLE, which fails when IGNORE_APPS already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column positions in the trailing numbers drive every index below; wifiMobileType is the
        // stored name of connectionType.
        db.execSQL("CREATE TABLE " + constraint + "\"IGNORE_APPS\" (" +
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

    protected void bindValues(SQLiteStatement stmt, IgnoreApp entity) {
        // Without this, a field that is null now but was set on the previous entity bound to the
        // same statement would keep that old value, because null fields are never bound here.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id is NULL at insert time, which lets SQLite pick the row id for the INTEGER
        // PRIMARY KEY column.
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
            // getRoaming here, stored as 1 for true and 0 for false; a null value stays NULL in
            // the row.
            stmt.bindLong(11, roaming ? 1L: 0L);
        }

        Integer connectionType = entity.getConnectionType();
        if (connectionType != null) {
            stmt.bindLong(12, connectionType);
        }

        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            // transactionID is column 12 and binds at 13 because statement slots start at 1.
            stmt.bindString(13, transactionId);
        }
    }

    @Override
    protected boolean a() {
        return true;
    }

    public Long readKey(Cursor cursor, int offset) {
        // The id sits at offset, the first column of this table within the cursor row; isNull
        // keeps a NULL id as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public IgnoreApp readEntity(Cursor cursor, int offset) {
        // Columns are read from offset up to offset+12 in table order, each NULL becoming a null
        // field; for example, with offset 0, roaming is index 10, and a stored 0 gives false while
        // any nonzero value gives true.
        IgnoreApp entity = new IgnoreApp(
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

    public Long getKey(IgnoreApp entity) {
        // Returns null for a null entity as well as for one that has no id yet.
        return entity != null ? entity.getId() : null;
    }

    protected Long updateKeyAfterInsert(IgnoreApp entity, long rowId) {
        // Mutates the given entity so it now holds its row id; the same value is returned boxed.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object a(Object obj, long rowId) {
        // The cast throws ClassCastException if the object is not an IgnoreApp; the other
        // overrides cast the same way.
        return updateKeyAfterInsert((IgnoreApp)obj, rowId);
    }

    @Override
    public Object a(Object obj) {
        return getKey((IgnoreApp) obj);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object object) {
        bindValues(stmt, (IgnoreApp) object);
    }

    /** Column mappings of the table. */
    public static class Properties {
        /**
         * Entries list the column index, Java type, property name, a true flag only for Id, and
         * the column name, in the order used by createTable.
         */
        public static final a.a.a.g Id = new a.a.a.g(0, Long.class, "id", true, "_id");
        public static final a.a.a.g PhoneNumber = new a.a.a.g(1, String.class, "phoneNumber", false, "phoneNumber");
        public static final a.a.a.g PhoneNumber9digits = new a.a.a.g(2, String.class, "phoneNumber9digits", false, "phoneNumber9digits");
        public static final a.a.a.g Name = new a.a.a.g(3, String.class, "name", false, "name");
        public static final a.a.a.g ContactUri = new a.a.a.g(4, String.class, "contactUri", false, "contactUri");
        public static final a.a.a.g DayTime = new a.a.a.g(5, Long.class, "dayTime", false, "dayTime");
        public static final a.a.a.g Type = new a.a.a.g(6, Integer.class, "type", false, "type");
        public static final a.a.a.g SimId = new a.a.a.g(7, Integer.class, "simId", false, "simId");
        public static final a.a.a.g Usage = new a.a.a.g(8, Long.class, "usage", false, "usage");
        public static final a.a.a.g AppUid = new a.a.a.g(9, Integer.class, "appUid", false, "appUid");
        public static final a.a.a.g Roaming = new a.a.a.g(10, Boolean.class, "roaming", false, "roaming");
        /**
         * Property connectionType maps to the column wifiMobileType, the single place where the
         * two names differ.
         */
        public static final a.a.a.g ConnectionType = new a.a.a.g(11, Integer.class, "connectionType", false, "wifiMobileType");
        public static final a.a.a.g TransactionID = new a.a.a.g(12, String.class, "transactionID", false, "transactionID");
    }

}
