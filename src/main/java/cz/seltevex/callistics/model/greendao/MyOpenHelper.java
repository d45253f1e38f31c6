package cz.seltevex.callistics.model.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cz.seltevex.callistics.model.greendao.generated.DaoMaster;
import cz.seltevex.callistics.model.greendao.generated.DaoMaster$OpenHelper;

/**
 * Database helper for loading the data. On upgrade it creates missing tables and adds new columns for older schema versions.
 */
public class MyOpenHelper extends DaoMaster$OpenHelper {

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Each block runs only for databases older than the version that introduced its columns, so
     * every ALTER applies at most once per upgrade path.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs first so tables introduced in later schema versions exist; tables already present
        // are left as they are.
        DaoMaster.createAllTables(db, true);


        ///////INSERT NEW COLUMN SAFELY FOR OLD USERS

        //SimID
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE Call ADD COLUMN simId INTEGER;");
            db.execSQL("ALTER TABLE SMS ADD COLUMN simId INTEGER;");

            // The Data column is added here only when upgrading from version 6.
            if (oldVersion > 5) {
                db.execSQL("ALTER TABLE Data ADD COLUMN simId INTEGER;");
            }
        }

        //Data Transactions
        if (oldVersion < 8 && oldVersion >5) {
            db.execSQL("ALTER TABLE Data ADD COLUMN transactionID INTEGER;");
        }

        // IGNORE NUMBERS DATA/CALLS ..
        if (oldVersion < 9) {
            // Existing rows get 1 in both new columns.
            db.execSQL("ALTER TABLE IGNORE_NUMBERS ADD COLUMN calls INTEGER DEFAULT 1");
            db.execSQL("ALTER TABLE IGNORE_NUMBERS ADD COLUMN sms INTEGER DEFAULT 1;");
        }

        // ROAMING FOR CALLS
        if (oldVersion < 10) {
            // Existing call rows get 10 in the new column.
            db.execSQL("ALTER TABLE Call ADD COLUMN roaming INTEGER DEFAULT 10;");
        }


        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
    }
}
