/*
 * Maps WidgetColors entities to and from the WIDGET_COLORS table. The row order is id, text color,
 * background color and widget type. createTable, bindValues and readEntity must keep that order in
 * step: bind parameters 1 to 4 and cursor columns offset+0 to offset+3. The id is SQLite's row id,
 * copied into the entity after an insert. The overrides with one-letter names only cast their
 * argument and forward to the typed methods.
 */
package cz.seltevex.callistics.model.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "WIDGET_COLORS".
*/
public class WidgetColorsDao extends a.a.a.a_2 {

    public static final String TABLENAME = "WIDGET_COLORS";

    /**
     * Properties of entity WidgetColors.
    */
    public static class Properties {
        public final static a.a.a.g Id = new a.a.a.g(0, Long.class, "id", true, "_id");
        /**
         * The colors are Integer fields stored in INTEGER columns, so null stays distinct from a
         * color value of 0.
         */
        public final static a.a.a.g TextColor = new a.a.a.g(1, Integer.class, "textColor", false, "TEXT_COLOR");
        public final static a.a.a.g BackgroundColor = new a.a.a.g(2, Integer.class, "backgroundColor", false, "BACKGROUND_COLOR");
        public final static a.a.a.g WidgetType = new a.a.a.g(3, String.class, "widgetType", false, "WIDGET_TYPE");
    }


    public WidgetColorsDao(a.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it is SQLite's row id; AUTOINCREMENT keeps ids of deleted
        // rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"WIDGET_COLORS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"TEXT_COLOR\" INTEGER," + // 1: textColor
                "\"BACKGROUND_COLOR\" INTEGER," + // 2: backgroundColor
                "\"WIDGET_TYPE\" TEXT);"); // 3: widgetType
    }

    protected void bindValues(SQLiteStatement stmt, WidgetColors entity) {
        // Clearing leaves any null field unbound, which SQLite stores as NULL, instead of keeping
        // a value from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer textColor = entity.getTextColor();
        if (textColor != null) {
            // The int widens to a long without loss; a negative int such as -16777216 is stored as
            // -16777216 and getInt returns it unchanged.
            stmt.bindLong(2, textColor);
        }
 
        Integer backgroundColor = entity.getBackgroundColor();
        if (backgroundColor != null) {
            stmt.bindLong(3, backgroundColor);
        }
 
        String widgetType = entity.getWidgetType();
        if (widgetType != null) {
            stmt.bindString(4, widgetType);
        }
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (WidgetColors) entity);
    }

    public Long readKey(Cursor cursor, int offset) {
        // With offset 2, the id comes from cursor column 2 and widgetType from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads the key from the cursor. */
    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public WidgetColors readEntity(Cursor cursor, int offset) {
        WidgetColors entity = new WidgetColors( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // textColor
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // backgroundColor
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // widgetType
        );
        return entity;
    }

    /** Reads a whole entity from the cursor. */
    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    protected Long updateKeyAfterInsert(WidgetColors entity, long rowId) {
        // The insert's row id becomes the entity's id, so an entity inserted as row 7 afterwards
        // has id 7.
        entity.setId(rowId);
        return rowId;
    }

    /** Stores the row id of a newly inserted entity as its key. */
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((WidgetColors) entity, rowId);
    }
    
    public Long getKey(WidgetColors entity) {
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
        return getKey((WidgetColors) entity);
    }

    /** Entities of this table can be updated. */
    @Override
    protected boolean a() {
        return true;
    }
    
}
