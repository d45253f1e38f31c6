/*
 * Exercises every database table through DBFlow's model adapters: each model is saved, read back
 * and compared field by field, changed, saved and compared again, then deleted. The second test
 * builds a version-1 database file by hand, taking some columns out of the current creation
 * queries. It then lets the app open that file so its upgrade runs, and checks that old rows keep
 * their values with defaults in the new columns, and that the new columns accept writes. Both
 * tests work on the application's own database, so each round trip must leave its table empty.
 */
package cz.seltevex.callistics.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import cz.seltevex.callistics.db.model.DataTotal;
import cz.seltevex.callistics.db.model.UsageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The app's database as CallisticsApplication opens it, through the app's own table adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Loads every row of a table with no filter or ordering; callers expect at most one row.
     */
    private static <T> List<T> all(Class<T> table) {
        return SQLite.select().from(table).queryList();
    }

    /** Save, load back the same values, update, load back again, delete. */
    private static <T> void roundTrip(Class<T> table, T model, Function<T, List<?>> values, Consumer<T> change) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        // Two passes: the first save inserts, and the second save, after the change, must update
        // that same row, because the row count has to stay 1 and the loaded values must show the
        // change.
        for (int step = 0; step < 2; step++) {
            assertTrue(adapter.save(model));
            List<T> rows = all(table);
            assertEquals(table.getSimpleName(), 1, rows.size());
            // values picks the fields to compare, often including the id the save assigned, so a
            // row that came back with another id or a lost field fails here.
            assertEquals(table.getSimpleName(), values.apply(model), values.apply(rows.get(0)));
            // The change made after the second pass is never saved; only the delete follows it.
            change.accept(model);
        }
        // The table must be empty after the delete, which keeps later queries in the class free of
        // leftover rows.
        assertTrue(adapter.delete(model));
        assertEquals(0, all(table).size());
    }

    /**
     * Fills the fields shared by BaseContactData subclasses with fixed values, and returns the
     * same model typed as T so callers can chain.
     */
    private static <T extends BaseContactData> T contact(T model) {
        model.setPhoneNumber("+420 601 123 456");
        model.setKey("601123456");
        model.setName("Anna");
        model.setContactUri("content://contacts/1");
        model.setTimestamp(1_500_000_000_000L);
        model.setType(2);
        model.setPosition(1);
        return model;
    }

    /**
     * Compares the stored string form of the contact URI rather than the URI object.
     */
    private static List<Object> contactValues(BaseContactData m) {
        return Arrays.asList(m.getId(), m.getPhoneNumber(), m.getKey(), m.getName(), m.getContactUriString(),
                m.getTimestamp(), m.getType(), m.getPosition());
    }

    /**
     * Layers the usage fields on top of contact(); chaining works because contact returns its
     * argument as T.
     */
    private static <T extends UsageBase> T usage(T model) {
        contact(model).setTimestamp2(4096L);
        model.setCategory(10123);
        model.setEnabled(true);
        model.setKind(1);
        model.setExtra(77L);
        return model;
    }

    private static List<Object> usageValues(UsageBase m) {
        // contactValues stays one nested list element, and List.equals compares nested lists
        // element by element.
        return Arrays.asList(contactValues(m), m.getTimestamp2(), m.getCategory(), m.isEnabled(), m.getKind(), m.getExtra());
    }

    @Test
    public void everyTableRoundTrips() {
        CallContact call = contact(new CallContact());
        call.setSortKey(60L);
        call.setEnabled(true);
        roundTrip(CallContact.class, call, m -> Arrays.asList(contactValues(m), m.getSortKey(), m.getEnabled()),
                m -> m.setEnabled(false));

        SmsRecord sms = contact(new SmsRecord());
        sms.setNumberOfSms(3L);
        roundTrip(SmsRecord.class, sms, m -> Arrays.asList(contactValues(m), m.getValue()), m -> m.setNumberOfSms(4L));

        // CallState is built from a CallContact that is never saved; the compared values are all
        // read from the CallState itself.
        CallState ignored = new CallState(contact(new CallContact()));
        ignored.setSynced(false);
        roundTrip(CallState.class, ignored, m -> Arrays.asList(m.getId(), m.getPhoneNumber(), m.getKey(), m.createdAt,
                m.isEnabled(), m.isSynced()), m -> m.setEnabled(false));

        IgnoreApp app = new IgnoreApp();
        app.setAppUid(10123);
        app.setUsage(5000L);
        app.setRoaming(true);
        app.setWifiMobileType(0);
        app.setTransactionId("t1");
        app.setStartTime(20L);
        // setRoaming(null) compiles only because roaming is a nullable wrapper type, so the update
        // stores a null column.
        roundTrip(IgnoreApp.class, app, m -> Arrays.asList(m.getId(), m.getAppUid(), m.getUsage(), m.getRoaming(),
                m.getWifiMobileType(), m.getTransactionId(), m.getStartTime()), m -> m.setRoaming(null));

        NumberGroup group = new NumberGroup();
        group.setTitle("Family");
        group.setActive(true);
        roundTrip(NumberGroup.class, group, m -> Arrays.asList(m.getId(), m.getTitle(), m.getActive()),
                m -> m.setActive(false));

        ContactRecord member = new ContactRecord();
        member.setPhoneNumber("601123456");
        member.setKey("601123456");
        member.setDataId(3L);
        roundTrip(ContactRecord.class, member, m -> Arrays.asList(m.getId(), m.getPhoneNumber(), m.getKey(),
                m.getDataId()), m -> m.setDataId(4L));

        AppDataUsageReceived received = new AppDataUsageReceived();
        received.setAppUid(10123);
        received.setUsage(100L);
        // These two models are compared through their public fields rather than through getters.
        roundTrip(AppDataUsageReceived.class, received, m -> Arrays.asList(m.id, m.appUid, m.usage),
                m -> m.setUsage(200L));

        AppDataUsageSend sent = new AppDataUsageSend();
        sent.setAppUid(10124);
        sent.setUsage(300L);
        roundTrip(AppDataUsageSend.class, sent, m -> Arrays.asList(m.id, m.appUid, m.usage), m -> m.setUsage(400L));

        CallDetails product = new CallDetails("cz.seltevex.callistics.widgets");
        product.setContactName("Widgets");
        product.setSpam(false);
        product.setDuration(1.99);
        product.setHidden(false);
        roundTrip(CallDetails.class, product, m -> Arrays.asList(m.getNote(), m.getContactName(), m.getSpam(),
                m.getDuration(), m.getHidden()), m -> m.setHidden(true));

        // WidgetColors takes its widget id, 7, from the constructor, and the generated row id is
        // not compared.
        roundTrip(WidgetColors.class, new WidgetColors(7L, 1, 2, "Widget1x1Provider"), m -> Arrays.asList(
                m.getWidgetId(), m.getTextColor(), m.getBackgroundColor(), m.getWidgetType()), m -> m.setTextColor(3));

        // UsageBase and DataTotal share usage() and usageValues, so both tables must store the
        // same set of values.
        roundTrip(UsageBase.class, usage(new UsageBase()), DatabaseTest::usageValues, m -> m.setTimestamp2(8192L));
        roundTrip(DataTotal.class, usage(new DataTotal()), DatabaseTest::usageValues, m -> m.setEnabled(false));
    }

    @Test
    public void olderDatabaseIsMigrated() {
        Context context = RuntimeEnvironment.getApplication();
        // FlowManager is initialised with AppDatabaseHolder before the file is replaced below.
        FlowManager.init(context, new AppDatabaseHolder());
        // Removes the current database file, so the hand-built one takes its name.
        context.deleteDatabase(AppDatabase.NAME + ".db");
        SQLiteDatabase old = context.openOrCreateDatabase(AppDatabase.NAME + ".db", 0, null);
        // Each entry pairs a model with a regex alternation of the columns that version 1 lacks.
        Object[][] dropped = {{CallContact.class, "simId|roaming"}, {SmsRecord.class, "simId"}, {CallState.class, "sms|calls"},
                {UsageBase.class, "simId|transactionId|startTime"}, {IgnoreApp.class, "startTime"}, {DataTotal.class, "startTime"}};
        for (Object[] table : dropped) {
            // Strips ", `column` TYPE" for each listed column from the current creation query,
            // which gives the older table shape. This relies on every column definition being a
            // backtick-quoted name followed by a single word.
            old.execSQL(FlowManager.getModelAdapter((Class<?>) table[0]).getCreationQuery().replaceAll(", `(" + table[1] + ")` \\w+", ""));
        }
        // Writes one call row with only two columns, so every other column takes its default. The
        // assertions below read the two values back as key and sortKey.
        old.execSQL("INSERT INTO `Call`(`phoneNumber9digits`, `duration`) VALUES ('601123456', 30)");
        // Stamping version 1 makes the app run its upgrade when it next opens the file.
        old.setVersion(1);
        old.close();

        // The row must survive the upgrade with its two values intact, and position 0 and enabled
        // false as defaults.
        CallContact stored = all(CallContact.class).get(0);
        assertEquals(Arrays.asList("601123456", 30L, 0, false),
                Arrays.asList(stored.getKey(), stored.getSortKey(), stored.getPosition(), stored.getEnabled()));
        // Saving into the upgraded tables fails wherever the upgrade left out a column that the
        // adapter writes.
        stored.setPosition(1);
        stored.setEnabled(true);
        FlowManager.getModelAdapter(CallContact.class).save(stored);
        CallState ignored = new CallState(stored);
        ignored.setSynced(false);
        FlowManager.getModelAdapter(CallState.class).save(ignored);
        UsageBase usage = usage(new UsageBase());
        FlowManager.getModelAdapter(UsageBase.class).save(usage);

        stored = all(CallContact.class).get(0);
        assertEquals(Arrays.asList(1, true), Arrays.asList(stored.getPosition(), stored.getEnabled()));
        assertEquals(Arrays.asList(true, false), Arrays.asList(all(CallState.class).get(0).isEnabled(),
                all(CallState.class).get(0).isSynced()));
        // The UsageBase row, with every usage field set, must come back unchanged from the
        // upgraded table.
        assertEquals(usageValues(usage), usageValues(all(UsageBase.class).get(0)));
    }
}
