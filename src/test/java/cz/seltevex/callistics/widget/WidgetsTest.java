/*
 * Checks the home-screen widgets against calls, SMS and usage created through PhoneLog and
 * UsageRepository, then pulled in with Synchronization. Widgets are created through
 * ShadowAppWidgetManager and read from the views it renders. place also binds a provider info, so
 * AppWidgetManager can name the provider behind an id. The three tests cover limits and refresh on
 * the 2x1 widgets, the text colour chosen in the configuration screen, and the redirect of free
 * users.
 */
package cz.seltevex.callistics.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;


import cz.seltevex.callistics.PhoneLog;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.Synchronization;
import cz.seltevex.callistics.activity.BaseWidgetConfigurationActivity;
import cz.seltevex.callistics.activity.GoProActivity;
import cz.seltevex.callistics.calls.FilterStore;
import cz.seltevex.callistics.calls.UsageRepository;
import cz.seltevex.callistics.db.model.UsageBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Home-screen widgets: figures of the billing cycle, refresh, colours and the premium gate. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Application app;
    private ShadowAppWidgetManager widgets;
    /**
     * Counts the rows stamped by next(), so each call or SMS gets its own time.
     */
    private int rows;

    private long next() {
        // Each call lands one second after the last, the first at 59 s ago. Rows stay ordered and
        // in the past while fewer than 60 are made.
        return System.currentTimeMillis() - 60000 + 1000 * ++rows;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS);
        PhoneLog.install();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private String bar(int widgetId, int viewId) {
        ProgressBar bar = widgets.getViewFor(widgetId).findViewById(viewId);
        return bar.getProgress() + "/" + bar.getMax();
    }

    @Test
    public void twoByOneWidgetShowsTheCycleAgainstTheLimitsAndFollowsSync() {
        // The limits are 10 outgoing call minutes, 5 outgoing SMS and 50 MB of data.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("limits_call_allow", true).putString("out_going_calls_waring", "10")
                .putBoolean("limits_sms_allow", true).putString("out_going_sms_waring", "5")
                .putBoolean("limits_data_allow", true).putString("data_waring", "50").commit();
        UsageBase usage = new UsageBase();
        usage.setTimestamp(System.currentTimeMillis() - 60000);
        // 20 * 1024 * 1024 bytes shows as 20 MB and fills the bar to 20 of the 50 MB limit.
        usage.setTimestamp2(20 * 1024 * 1024);
        usage.setCategory(10001);
        UsageRepository.insertUsage(usage);
        // Only the type 2 call is counted: the widget shows 150 s and leaves out the 600 s call of
        // type 1.
        PhoneLog.call("777888999", null, 2, next(), 150);
        PhoneLog.call("777888999", null, 1, next(), 600);
        PhoneLog.sms("777888999", 2, next(), "hi");
        PhoneLog.sms("777888999", 2, next(), "hi");
        // syncAll pulls the new calls, SMS and usage into the app before any widget is drawn.
        Synchronization.syncAll();

        int id = widgets.createWidget(Widget2x1Provider.class, R.layout.widget_2x1);
        int dark = widgets.createWidget(Widget2x1DarkProvider.class, R.layout.widget_2x1_dark);
        // Outgoing calls: 150 s shows as 3 min (rounded), the bar takes whole minutes.
        assertEquals("3 min", text(id, R.id.callValueTextView) + " " + text(id, R.id.callUnitTextView));
        // The bar uses whole minutes, so 150 s gives 2 of 10, while the text rounds to 3.
        assertEquals("2/10", bar(id, R.id.progressBar1));
        assertEquals("2", text(id, R.id.smsValueTextView));
        assertEquals("2/5", bar(id, R.id.progressBar2));
        assertEquals("20 MB", text(id, R.id.dataValueTextView) + " " + text(id, R.id.dataUnitTextView));
        assertEquals("20/50", bar(id, R.id.progressBar3));

        // Another outgoing call of 240 s makes 390 s: the text rounds 6.5 min to 7, and the bar
        // floors it to 6.
        PhoneLog.call("777888999", null, 2, next(), 240);
        // A calls-only sync must refresh every placed widget, the dark variant included.
        Synchronization.syncCalls();
        assertEquals("7", text(id, R.id.callValueTextView));
        assertEquals("6/10", bar(id, R.id.progressBar1));
        assertEquals("7", text(dark, R.id.callValueTextView));
    }

    /** Places a widget bound to its provider, as a launcher does, so AppWidgetManager names it. */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        int id = widgets.createWidget(provider, layout);
        widgets.addBoundWidget(id, info);
        return id;
    }

    @Test
    public void chosenTextColourIsKeptForThatWidget() {
        int id = place(Widget1x1Provider.class, R.layout.widget_1x1);
        ActivityController<BaseWidgetConfigurationActivity> c = Robolectric.buildActivity(BaseWidgetConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        // Selects the colour through the picker callback, just as the dialog would.
        c.get().onColorSelected(1, 0xFF00C853);
        c.get().findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        // The colour is stored under the widget id widened to long.
        assertEquals(0xFF00C853, (int) FilterStore.findColorsById((long) id).getTextColor());
        assertEquals(0xFF00C853, ((TextView) widgets.getViewFor(id).findViewById(R.id.smsValueTextView)).getCurrentTextColor());

        // A dark widget shares the screen and keeps its own colour past the next update.
        int dark = place(Widget1x1DarkProvider.class, R.layout.widget_1x1_dark);
        c = Robolectric.buildActivity(BaseWidgetConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, dark)).setup();
        c.get().onColorSelected(1, 0xFF2196F3);
        c.get().findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dark widget shows its own colour, not the one chosen for the first widget.
        assertEquals(0xFF2196F3, ((TextView) widgets.getViewFor(dark).findViewById(R.id.smsValueTextView)).getCurrentTextColor());
    }

    @Test
    public void freeUserIsSentToThePremiumScreenAndNoWidgetIsPlaced() {
        // No premium state is set up, so the configuration screen treats the user as free.
        Activity a = Robolectric.buildActivity(Widget2x1Configuration.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
        assertEquals(GoProActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // No colour row may be stored for widget id 7.
        assertNull(FilterStore.findColorsById(7L));
    }
}
