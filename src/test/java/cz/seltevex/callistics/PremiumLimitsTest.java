/*
 * The tests fill the call log with twelve outgoing calls, launch the app and read the Calls tab's
 * list adapter. A stored purchase then changes what a fresh launch shows. One test follows the
 * premium row to the premium screen and then counts all the rows after the list purchase. The
 * other watches the banner frame disappear after the ad purchase.
 */
package cz.seltevex.callistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import cz.seltevex.callistics.activity.GoProActivity;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.fragment.CallFragment;
import cz.seltevex.callistics.util.PurchaseHelper.Feature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The free limits of the main screen and what a stored purchase lifts: 12 contacts called today.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumLimitsTest {

    /**
     * Number and time follow i: i = 1 gives "+420600000011", one minute ago, 60 seconds, and i =
     * 12 gives "+420600000022", twelve minutes ago, 720 seconds. Every call is on a distinct
     * number.
     */
    @Before
    public void fillThePhone() {
        PhoneLog.install();
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 12; i++) {
            PhoneLog.call("+4206000000" + (10 + i), "Contact " + i, CallLog.Calls.OUTGOING_TYPE, now - i * 60_000L, i * 60);
        }
    }

    /**
     * Finds the Calls tab among the activity's attached fragments; it fails the test if none is a
     * CallFragment.
     */
    private static ListView callsList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CallFragment) {
                return ((CallFragment) f).getListView();
            }
        }
        throw new AssertionError("no Calls tab");
    }

    @Test
    public void theTenthRowOpensThePremiumScreenForTheListAndAPurchaseShowsEveryRow() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        ListView list = callsList(main);
        // The header, 9 free rows, then the premium row.
        assertEquals(11, list.getAdapter().getCount());
        // Position 10 is the row after the header at 0 and the nine free rows at 1 to 9.
        list.performItemClick(list.getAdapter().getView(10, null, list), 10, 0);

        Intent premium = shadowOf(main).getNextStartedActivity();
        assertEquals(GoProActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals(Feature.MAIN_LIST, premium.getSerializableExtra("TYPE_TAG"));

        // The purchase is read at launch, so the count is checked on a new activity and not on
        // main.
        PremiumStore.markPurchased("cz.seltevex.callistics.main.lists");
        // The header, all 12 rows and the footer.
        assertEquals(14, callsList((MainActivity) StartApp.launch()).getAdapter().getCount());
    }

    @Test
    public void theBannerPlaceGoesOnceAdsAreBought() throws Exception {
        // A package with this name is installed before launch; the banner frame is checked visible
        // with it present.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

        MainActivity main = (MainActivity) StartApp.launch();
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.advertisementFrameLayout).getVisibility());

        PremiumStore.markPurchased("cz.seltevex.callistics.noadds");
        // A new launch is needed for the stored ad purchase to be read.
        main = (MainActivity) StartApp.launch();
        assertEquals(android.view.View.GONE, main.findViewById(R.id.advertisementFrameLayout).getVisibility());
    }
}
