/*
 * Runs UsageSync against a fake platform stats service built from dynamic proxies, so each test
 * sets per-app wifi and mobile bytes through the rx map. setUp installs two apps, grants the phone
 * permissions, and registers a NetworkStatsManager whose session answers from rx. Tests either run
 * a sync directly or open MainActivity. They read the results back through UsageRepository or from
 * the rendered Data and Summary tabs.
 */
package cz.seltevex.callistics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cz.seltevex.callistics.MainActivity;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.UsageRepository;
import cz.seltevex.callistics.fragment.DataFragment;
import cz.seltevex.callistics.fragment.SummaryFragment;
import cz.seltevex.callistics.model.BaseContactData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Mobile-data sync from NetworkStatsManager into the Data and Summary tabs (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class UsageSyncTest {
    /**
     * Uids for the two installed apps. Each is used both as an rx key and as the PackageManager
     * uid, so names and icons resolve.
     */
    private static final int MAPS = 20101;
    private static final int VIDEO = 20102;
    private Application app;
    /** Received bytes in the open half-hour-old bucket per uid: {wifi, mobile}; sent is a tenth. */
    private final Map<Integer, long[]> rx = new LinkedHashMap<>();
    /**
     * The bucket starts half an hour ago, so it is still open and a later sync can see it grow.
     */
    private final long bucketStart = System.currentTimeMillis() - 30 * 60 * 1000L;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("230011234567890");
        install("com.example.maps", "Maps", MAPS);
        install("com.example.video", "Video", VIDEO);

        // The platform's stats service, answering from rx with one two-hour bucket per uid
        final INetworkStatsSession session = (INetworkStatsSession) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{INetworkStatsSession.class}, (p, m, a) -> {
                    // Returns rx's keys in insertion order, so the tethering key -5 is reported
                    // like any other uid.
                    if (m.getName().equals("getRelevantUids")) {
                        int[] uids = new int[rx.size()];
                        int i = 0;
                        for (int uid : rx.keySet()) uids[i++] = uid;
                        return uids;
                    }
                    // Every other session call returns null.
                    if (!m.getName().equals("getHistoryIntervalForUid")) return null;
                    // a[0] is the template and a[1] the uid; a wifi-matching template picks index
                    // 0 and any other template picks index 1. For example, MAPS with a mobile
                    // template gives 50000.
                    long bytes = rx.get((Integer) a[1])[((NetworkTemplate) a[0]).getMatchRule() == NetworkTemplate.MATCH_WIFI ? 0 : 1];
                    // One entry at bucketStart with the rx bytes as received and a tenth of them
                    // as sent; its packet and operation counts are 0.
                    return new NetworkStatsHistory.Builder(2 * 3600 * 1000L, 1).addEntry(
                            new NetworkStatsHistory.Entry(bucketStart, 0, bytes, 0, bytes / 10, 0, 0)).build();
                });
        // The service hands out the session only for openSessionForUsageStats.
        INetworkStatsService service = (INetworkStatsService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{INetworkStatsService.class}, (p, m, a) -> m.getName().equals("openSessionForUsageStats") ? session : null);
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // Setting the service on the base context makes the app's getSystemService lookups return
        // this manager.
        context.setSystemService(Context.NETWORK_STATS_SERVICE, new NetworkStatsManager(app, service));
    }

    /**
     * Registers a package with a fixed uid and label, and maps the uid back to the package name so
     * lookups by uid resolve.
     */
    private void install(String packageName, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setNameForUid(uid, packageName);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Counts receivers registered for the sync action, so a recreated screen can be checked for
     * leftover registrations.
     */
    private int syncReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("cz.seltevex.callistics.ACTION_SYNC_DATA")) count++;
        }
        return count;
    }

    /**
     * Throws with the type's name when no attached fragment matches, so a missing tab fails with a
     * readable message.
     */
    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** "name bytes" of each stored app, largest first, for wifi (1) or mobile (0). */
    private static List<String> stored(int network) {
        List<String> rows = new ArrayList<>();
        // Epoch 0 to Long.MAX_VALUE ms covers every stored row. Each value is received plus sent,
        // so Maps on mobile is 50000 + 5000 = 55000.
        for (BaseContactData row : new UsageRepository().listUsageByType(new Date(0), new Date(Long.MAX_VALUE), network, false)) {
            rows.add(row.getName() + " " + row.getValue());
        }
        return rows;
    }

    @Test
    public void dataTabSyncsEachAppsWifiAndMobileBytesAndRanksThem() {
        rx.put(MAPS, new long[]{1000, 50000});
        rx.put(VIDEO, new long[]{80000, 2000});
        // This uid has no package, yet it is expected as "Wi-Fi Tethering" with 20000 + 2000 =
        // 22000 mobile bytes.
        rx.put(-5, new long[]{0, 20000}); // NetworkStats.Bucket.UID_TETHERING
        Bitmap icon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The exact bitmap is kept, so assertSame can prove the row shows this icon.
        shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon("com.example.maps", new BitmapDrawable(app.getResources(), icon));
        DataFragment data = tab(openMain(), DataFragment.class);

        List<String> ranked = new ArrayList<>();
        // The list has a header view, so rows are read from the wrapped adapter to skip it.
        ListAdapter rows = ((HeaderViewListAdapter) data.getListView().getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            ranked.add(((TextView) rows.getView(i, null, data.getListView()).findViewById(R.id.contactTitle)).getText().toString());
        }
        // The default ranking is by mobile bytes: Maps 55000, tethering 22000, Video 2200.
        assertEquals(List.of("Maps", "Wi-Fi Tethering", "Video"), ranked);
        ImageView mapsIcon = rows.getView(0, null, data.getListView()).findViewById(R.id.contactImage);
        assertSame(icon, ((BitmapDrawable) mapsIcon.getDrawable()).getBitmap());
        assertEquals(List.of("Maps 55000", "Wi-Fi Tethering 22000", "Video 2200"), stored(0));
        // Tethering has 0 wifi bytes, and no wifi row is expected for it.
        assertEquals(List.of("Video 88000", "Maps 1100"), stored(1));

        // Wi-Fi in the totals spinner ranks the apps by their wifi bytes.
        ((Spinner) data.getView().findViewById(R.id.totalValueSpinner)).setSelection(1);
        idle();
        // With wifi selected, Video at 88000 outranks Maps at 1100.
        assertEquals("Video", ((TextView) rows.getView(0, null, data.getListView()).findViewById(R.id.contactTitle)).getText().toString());
    }

    @Test
    public void aSecondSyncOverTheSameOpenBucketAddsOnlyItsGrowth() {
        rx.put(MAPS, new long[]{1000, 50000});
        rx.put(VIDEO, new long[]{80000, 2000});
        UsageSync.performSync(app);
        // Maps' wifi grows from 1000 to 3000 inside the same open bucket.
        rx.get(MAPS)[0] = 3000;
        UsageSync.performSync(app);
        // Maps is stored as 3000 + 300 = 3300, not 1100 + 3300, so the second sync adds only the
        // 2200 of growth over what was already stored for that bucket.
        assertEquals(List.of("Video 88000", "Maps 3300"), stored(1));
        // The mobile counts did not change between syncs, so they must not be added twice.
        assertEquals(List.of("Maps 55000", "Video 2200"), stored(0));
    }

    @Test
    public void withoutPhoneStateOnlyWifiIsSyncedAndWithoutUsageAccessNothing() {
        rx.put(MAPS, new long[]{1000, 50000});
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        UsageSync.performSync(app);
        // Without READ_PHONE_STATE no mobile rows are written, while wifi still is.
        assertEquals(List.of(), stored(0));
        assertEquals(List.of("Maps 1100"), stored(1));

        // Wifi grows to 3000, but usage access is turned off through the app op, so the sync must
        // write nothing and Maps stays at 1100.
        rx.get(MAPS)[0] = 3000;
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        UsageSync.performSync(app);
        assertEquals(List.of("Maps 1100"), stored(1));
    }

    @Test
    public void theSyncBroadcastRefreshesTheSummaryTab() {
        // A recreated screen keeps one sync receiver a tab, and the Data list its header.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The count after the first start is the baseline that recreation must not raise.
        int receivers = syncReceivers();
        screen.recreate();
        idle();
        assertEquals(receivers, syncReceivers());
        // The recreated Data list must still have exactly one header view.
        assertEquals(1, tab(screen.get(), DataFragment.class).getListView().getHeaderViewsCount());
        SummaryFragment summary = tab(screen.get(), SummaryFragment.class);
        TextView mobile = summary.getView().findViewById(R.id.dataRow).findViewById(R.id.valueTextView);
        // Before any sync, the Summary tab's mobile row reads 0 MB.
        assertEquals("0 MB", mobile.getText().toString());

        rx.put(MAPS, new long[]{1000, 50000});
        rx.put(VIDEO, new long[]{80000, 2000});
        // Idling delivers the sync's result to the already-shown Summary tab without reopening it.
        UsageSync.startSync(app);
        idle();
        // Mobile is 55000 + 2200 = 57200 bytes; 57200 / 1024 ≈ 55.9, which shows as 56 kB.
        assertEquals("56 kB", mobile.getText().toString());
    }
}
