/*
 * Opens the premium screen for the widgets feature and checks that it shows that feature's title
 * and one row per feature SKU, and that tapping every row ends in the purchase-failed toast
 * without unlocking any feature. open passes the feature as the "TYPE_TAG" extra, runs AsyncTasks
 * inline and idles the main looper, so the product list is filled before the assertions read it.
 */
package cz.seltevex.callistics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.util.PurchaseHelper;
import cz.seltevex.callistics.util.PurchaseHelper.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoProActivityTest {

    private static GoProActivity open(Feature feature) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoProActivity.class)
                .putExtra("TYPE_TAG", feature);
        GoProActivity activity = Robolectric.buildActivity(GoProActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsTheProductsAndAnUnpaidPurchaseUnlocksNothing() {
        GoProActivity activity = open(Feature.WIDGETS);
        assertEquals(activity.getString(R.string.dialog_widgets_title),
                ((TextView) activity.findViewById(R.id.featureTitleTextView)).getText().toString());

        ListView list = activity.findViewById(R.id.productListView);
        // The adapter holds exactly one entry per SKU that PurchaseHelper lists.
        assertEquals(PurchaseHelper.getFeatureSkus().size(), list.getAdapter().getCount());

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // No row view is passed; the position and the id are both the row index.
            list.performItemClick(null, i, i);
        }
        // Lets the purchase attempts post their results before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        // Every feature is checked, not only the one the screen was opened for.
        for (Feature feature : Feature.values()) {
            assertFalse(feature.name(), PremiumStore.isUnlocked(feature));
        }
    }
}
