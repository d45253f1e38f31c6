/*
 * Base SQLiteOpenHelper that opens the database at DaoMaster.SCHEMA_VERSION, so Android calls
 * onCreate for a new file and a subclass's onUpgrade for an older version.
 */
package cz.seltevex.callistics.model.greendao.generated;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class DaoMaster$OpenHelper extends SQLiteOpenHelper {

    public DaoMaster$OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("greenDAO", "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
        // This runs only for a new database file, so the tables are created with ifNotExists
        // false.
        DaoMaster.createAllTables(db, false);
    }
}
