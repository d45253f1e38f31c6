/*
 * Maps IgnoreNumber objects to rows of the eight-column IGNORE_NUMBERS table. createTable builds
 * it, bindValues writes an entity into a statement, readEntity and readKey read it back from a
 * cursor row, and updateKeyAfterInsert gives an inserted entity its row id. The one-letter
 * overrides only cast and forward. Dates are stored as epoch milliseconds and Booleans as 1 or 0,
 * and both directions convert using the same column order that Properties lists.
 */
package cz.seltevex.callistics.model.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.seltevex.callistics.model.IgnoreNumber;

import java.util.Date;

public class IgnoreNumbersDao extends a.a.a.a_2 {

    public static final String TABLENAME = "IGNORE_NUMBERS";

    public IgnoreNumbersDao(a.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing IGNORE_NUMBERS table is kept untouched; with false,
        // creating it again makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column insert_date holds the insertDate field; the numbers give positions shared with
        // the binding and reading code.
        db.execSQL("CREATE TABLE " + constraint + "\"IGNORE_NUMBERS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"phoneNumber\" TEXT," + // 1: phoneNumber
                "\"phoneNumber9digits\" TEXT," + // 2: phoneNumber9digits
                "\"name\" TEXT," + // 3: name
                "\"contactUri\" TEXT," + // 4: contactUri
                "\"insert_date\" INTEGER," + // 5: insertDate
                "\"sms\" INTEGER," + // 6: sms
                "\"calls\" INTEGER);"); // 7: calls
    }

    protected void bindValues(SQLiteStatement stmt, IgnoreNumber entity) {
        // Null fields are skipped below, so clearing first stops values from an earlier entity
        // staying bound in a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // Left unbound, the id inserts as NULL and SQLite chooses the row id.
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

        Date insertDate = entity.getInsertDate();
        if (insertDate != null) {
            // Stored as milliseconds since the epoch from Date.getTime, for example 1000 for one
            // second after it.
            stmt.bindLong(6, insertDate.getTime());
        }

        Boolean sms = entity.getSms();
        if (sms != null) {
            // true becomes 1 and false 0; calls below is encoded the same way.
            stmt.bindLong(7, sms ? 1L: 0L);
        }

        Boolean calls = entity.getCalls();
        if (calls != null) {
            stmt.bindLong(8, calls ? 1L: 0L);
        }
    }

    @Override
    protected boolean a() {
        return true;
    }

    public Long readKey(Cursor cursor, int offset) {
        // isNull keeps a NULL id as null; offset is where this table's columns begin in the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public IgnoreNumber readEntity(Cursor cursor, int offset) {
        // insertDate is rebuilt with new Date from the stored milliseconds, and sms and calls are
        // true for any nonzero value; each NULL column yields a null field.
        IgnoreNumber entity = new IgnoreNumber(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phoneNumber9digits
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contactUri
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // insertDate
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // sms
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // calls
        );
        return entity;
    }

    public Long getKey(IgnoreNumber entity) {
        // null for a null entity and for one whose id has not been set.
        return entity != null ? entity.getId() : null;
    }

    protected Long updateKeyAfterInsert(IgnoreNumber entity, long rowId) {
        // The entity is updated in place with its new row id, which is also returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object a(Object obj, long rowId) {
        // Throws ClassCastException if obj is not an IgnoreNumber.
        return updateKeyAfterInsert((IgnoreNumber)obj, rowId);
    }

    @Override
    public Object a(Object obj) {
        return getKey((IgnoreNumber) obj);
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
        bindValues(stmt, (IgnoreNumber) object);
    }

    /** Column mappings of the table. */
    public static class Properties {
        /**
         * Each entry holds the column index, Java type, property name, a flag true only for Id,
         * and the column name; the index must match the table and readEntity order.
         */
        public static final a.a.a.g Id = new a.a.a.g(0, Long.class, "id", true, "_id");
        public static final a.a.a.g PhoneNumber = new a.a.a.g(1, String.class, "phoneNumber", false, "phoneNumber");
        public static final a.a.a.g PhoneNumber9digits = new a.a.a.g(2, String.class, "phoneNumber9digits", false, "phoneNumber9digits");
        public static final a.a.a.g Name = new a.a.a.g(3, String.class, "name", false, "name");
        public static final a.a.a.g ContactUri = new a.a.a.g(4, String.class, "contactUri", false, "contactUri");
        /**
         * The Date property insertDate is kept in the column insert_date.
         */
        public static final a.a.a.g InsertDate = new a.a.a.g(5, Date.class, "insertDate", false, "insert_date");
        public static final a.a.a.g Sms = new a.a.a.g(6, Boolean.class, "sms", false, "sms");
        public static final a.a.a.g Calls = new a.a.a.g(7, Boolean.class, "calls", false, "calls");
    }

}
