/*
 * Checks that the data detail screen shows one app's mobile and wifi byte totals, each scaled into
 * a unit. The test inserts two usage rows for one package and reads them back through
 * UsageRepository for the current billing cycle. It then hands the resulting record and the cycle
 * to DetailDataActivity in its intent, and reads the text views once the main looper is idle.
 */
package cz.seltevex.callistics.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cz.seltevex.callistics.AppPreferences;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.activity.DetailDataActivity;
import cz.seltevex.callistics.calls.UsageRepository;
import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.model.BillingCycles;
import cz.seltevex.callistics.model.DateRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataDetailTest {

    /**
     * Builds one usage row for the shared package. The assertions show kind 0 as mobile and kind 1
     * as wifi, and the byte count goes into timestamp2. The timestamp is a minute in the past, so
     * the row lies inside the current cycle.
     */
    private static UsageBase usage(int kind, long bytes) {
        UsageBase u = new UsageBase();
        u.setKey("com.example.browser");
        u.setName2("com.example.browser");
        u.setCategory(10100);
        u.setType(1);
        u.setKind(kind);
        u.setTimestamp2(bytes);
        u.setTimestamp(System.currentTimeMillis() - 60000);
        return u;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Mobile 3 GB (past the int range) and wifi 5 MB, as the Data tab's row opens them. */
    @Test
    public void appDetailShowsMobileAndWifiTotals() {
        // 3L << 30 is 3,221,225,472 bytes, which is above Integer.MAX_VALUE, so narrowing to int
        // anywhere on the path would break the GB figure. 5L << 20 is 5,242,880 bytes, which shows
        // as 5.00 MB.
        UsageRepository.insertUsageList(Arrays.asList(usage(0, 3L << 30), usage(1, 5L << 20)));
        // Takes the first listed cycle, which the test relies on to contain rows stamped a minute
        // ago.
        DateRange cycle = BillingCycles.listCyclesFor(AppPreferences.getBillingPeriodFirstDay(), null).get(0);
        // Both rows share one key, so they are expected to come back merged into the single record
        // at index 0.
        BaseContactData app = new UsageRepository().loadFilteredRecords(cycle.getStart(), cycle.getEnd(), null, null).get(0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailDataActivity.class);
        intent.putExtra(BaseContactData.modelClassName, app);
        intent.putExtra("cz.seltevex.callistics.model.Interval", cycle);
        intent.putExtra("ARG_DATA_TYPE", "DATA");
        Activity activity = Robolectric.buildActivity(DetailDataActivity.class, intent).setup().get();
        // Idling the main looper runs the work the activity posted, so the text views are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("com.example.browser", text(activity, R.id.nameTextView));
        assertEquals("3.00", text(activity, R.id.mobileValueTextView));
        assertEquals("GB", text(activity, R.id.mobileLabelTextView));
        assertEquals("5.00", text(activity, R.id.wifiValueTextView));
        assertEquals("MB", text(activity, R.id.wifiLabelTextView));
        // The total is 3 GB plus 5 MB, about 3.0049 GB, which still shows as 3.00 at two decimals.
        assertEquals("Total 3.00 GB", text(activity, R.id.appDetailTextView));
    }
}
