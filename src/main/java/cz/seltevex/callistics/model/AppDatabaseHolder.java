/*
 * Registers what DBFlow needs before any query runs: type converters, the database definition, its
 * table adapters and its migrations. The constructor fills these in order, so each adapter is
 * added to a database that is already registered. Migrations are keyed by the database version at
 * which they run.
 */
package cz.seltevex.callistics.model;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;

import cz.seltevex.callistics.db.model.DataAdapter;
import cz.seltevex.callistics.db.model.DataTotal;
import cz.seltevex.callistics.db.model.DataTotalAdapter;
import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.model.migration.NetworkStateTables;
import cz.seltevex.callistics.model.migration.SimIdTables;
import cz.seltevex.callistics.model.migration.StartTimeTables;
import cz.seltevex.callistics.model.migration.TransactionTables;
import cz.seltevex.callistics.model.migration.UsageTables;

import java.util.Date;

/**
 * The DBFlow holder of the app: the Boolean and Date converters the adapters ask for, the one
 * database under both of its names (AppDatabase and Placeholder), every table adapter and the
 * migrations, each with the version that brings it in. An older file gets the migrations of each
 * later version in this order.
 */
public class AppDatabaseHolder extends DatabaseHolder {

    public AppDatabaseHolder() {
        // The converters are registered first, ahead of the adapters that are built with this
        // holder.
        typeConverters.put(Boolean.class, new BooleanConverter());
        typeConverters.put(Date.class, new DateConverter());

        AppDatabase database = new AppDatabase();
        putDatabase(AppDatabase.class, database);
        // The same instance goes under both classes, so a model declared on either class uses one
        // file with one set of adapters and migrations.
        putDatabase(Placeholder.class, database);

        // Some adapters take this holder as well as the database, and others only the database. A
        // new table needs its adapter added in this list.
        database.addModelAdapter(new CallTable(this, database), this);
        database.addModelAdapter(new SmsRecordTable(database), this);
        database.addModelAdapter(new IgnoreNumberAdapter(this, database), this);
        database.addModelAdapter(new IgnoreAppTable(this, database), this);
        database.addModelAdapter(new NumberGroupAdapter(this, database), this);
        database.addModelAdapter(new AllowedNumberAdapter(database), this);
        database.addModelAdapter(new AppDataUsageReceivedAdapter(database), this);
        database.addModelAdapter(new AppDataUsageSendAdapter(database), this);
        database.addModelAdapter(new SkuDetailAdapter(this, database), this);
        database.addModelAdapter(new WidgetColorsTable(database), this);
        database.addModelAdapter(new DataAdapter(database), this);
        database.addModelAdapter(new DataTotalAdapter(database), this);

        // The first argument is the version at which a migration runs. A file at version 1 gets
        // the version-2 migration, then the three of version 3, and so on up to 6. Several
        // migrations can share a version, and each is built with the model class of the table it
        // changes.
        database.addMigration(2, new UsageTables.UsageAdapter(CallState.class));
        database.addMigration(3, new SimIdTables.CallSimAdapter(UsageBase.class));
        database.addMigration(3, new SimIdTables.SimCardAdapter(SmsRecord.class));
        database.addMigration(3, new SimIdTables.SimRecordAdapter(CallContact.class));
        database.addMigration(4, new NetworkStateTables.RoamingAdapter(CallContact.class));
        database.addMigration(5, new TransactionTables.TransactionAdapter(UsageBase.class));
        // The version-6 migrations match AppDatabase.VERSION. A further migration needs a higher
        // number here and a raised VERSION.
        database.addMigration(6, new StartTimeTables.CallAdapter(IgnoreApp.class));
        database.addMigration(6, new StartTimeTables.EventAdapter(DataTotal.class));
        database.addMigration(6, new StartTimeTables.SessionAdapter(UsageBase.class));
    }
}
