/*
 * Maps SkuDetail entities to and from the SkuDetail table. Unlike the other tables here, its key
 * is the String productId and not a generated row id. createTable, bindValues and readEntity share
 * one column order: productId, title, description, isSubscription, currency, priceValue,
 * priceText, active. Bind parameters run from 1 to 8 and cursor columns from offset+0 to offset+7.
 * Booleans are stored as INTEGER 1 or 0. The overrides with one-letter names only cast their
 * argument and forward to the typed methods.
 */
package cz.seltevex.callistics.model.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "SkuDetail".
*/
public class SkuDetailDao extends a.a.a.a_2 {

    public static final String TABLENAME = "SkuDetail";

    /**
     * Properties of entity SkuDetail.
    */
    public static class Properties {
        /**
         * productId is both the key and a text column, so every lookup by key uses a String.
         */
        public final static a.a.a.g ProductId = new a.a.a.g(0, String.class, "productId", true, "productId");
        public final static a.a.a.g Title = new a.a.a.g(1, String.class, "title", false, "title");
        public final static a.a.a.g Description = new a.a.a.g(2, String.class, "description", false, "description");
        public final static a.a.a.g IsSubscription = new a.a.a.g(3, Boolean.class, "isSubscription", false, "isSubscription");
        public final static a.a.a.g Currency = new a.a.a.g(4, String.class, "currency", false, "currency");
        public final static a.a.a.g PriceValue = new a.a.a.g(5, Double.class, "priceValue", false, "priceValue");
        public final static a.a.a.g PriceText = new a.a.a.g(6, String.class, "priceText", false, "priceText");
        public final static a.a.a.g Active = new a.a.a.g(7, Boolean.class, "active", false, "active");
    }


    public SkuDetailDao(a.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // productId is TEXT PRIMARY KEY NOT NULL, so a row needs a product id, and inserting the
        // same id twice violates the key.
        db.execSQL("CREATE TABLE " + constraint + "\"SkuDetail\" (" + //
                "\"productId\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: productId
                "\"title\" TEXT," + // 1: title
                "\"description\" TEXT," + // 2: description
                "\"isSubscription\" INTEGER," + // 3: isSubscription
                "\"currency\" TEXT," + // 4: currency
                "\"priceValue\" REAL," + // 5: priceValue
                "\"priceText\" TEXT," + // 6: priceText
                "\"active\" INTEGER);"); // 7: active
    }

    protected void bindValues(SQLiteStatement stmt, SkuDetail entity) {
        // Clearing leaves any null field unbound, which SQLite stores as NULL, instead of reusing
        // the previous entity's value.
        stmt.clearBindings();
 
        String productId = entity.getProductId();
        // A null productId leaves parameter 1 unbound, and the NOT NULL constraint then rejects
        // the insert.
        if (productId != null) {
            stmt.bindString(1, productId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        Boolean isSubscription = entity.getIsSubscription();
        if (isSubscription != null) {
            // true is stored as 1 and false as 0; null leaves the column NULL, so three states
            // survive a round trip.
            stmt.bindLong(4, isSubscription ? 1L: 0L);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(5, currency);
        }
 
        Double priceValue = entity.getPriceValue();
        if (priceValue != null) {
            // priceValue goes into a REAL column with bindDouble; priceText is kept separately as
            // its own string.
            stmt.bindDouble(6, priceValue);
        }
 
        String priceText = entity.getPriceText();
        if (priceText != null) {
            stmt.bindString(7, priceText);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(8, active ? 1L: 0L);
        }
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (SkuDetail) entity);
    }

    public String readKey(Cursor cursor, int offset) {
        // The key is read as a String, matching the TEXT primary key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** Reads the key from the cursor. */
    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public SkuDetail readEntity(Cursor cursor, int offset) {
        // Boolean columns are read with getShort != 0, so a stored 1 becomes true, 0 becomes false
        // and NULL stays null.
        SkuDetail entity = new SkuDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // productId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isSubscription
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // currency
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // priceValue
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // priceText
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // active
        );
        return entity;
    }

    /** Reads a whole entity from the cursor. */
    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    protected String updateKeyAfterInsert(SkuDetail entity, long rowId) {
        // rowId is ignored because the key already sits in the entity; a null productId gives a
        // null key here.
        return entity.getProductId();
    }

    /** The product id is the key, so the row id is not stored. */
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((SkuDetail) entity, rowId);
    }
    
    public String getKey(SkuDetail entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getProductId();
        } else {
            return null;
        }
    }

    /** Returns the entity's key, or null for no entity. */
    @Override
    public Object a(Object entity) {
        return getKey((SkuDetail) entity);
    }

    /** Entities of this table can be updated. */
    @Override
    protected boolean a() {
        return true;
    }
    
}
