/*
 * Runs the shared widget configuration screen for the 2x1 widget, with a premium check added after
 * the base setup.
 */
package cz.seltevex.callistics.widget;

import android.os.Bundle;

import cz.seltevex.callistics.activity.BaseWidgetConfigurationActivity;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.util.DialogHelper;
import cz.seltevex.callistics.util.PurchaseHelper;

/**
 * Configuration activity of the 2x1 widget; closes itself when the widgets feature is not unlocked.
 */
public class Widget2x1Configuration extends BaseWidgetConfigurationActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // When the widgets feature is locked, the premium dialog is opened and the activity
        // finishes right after the base onCreate has run.
        if (!PremiumStore.isUnlocked(PurchaseHelper.Feature.WIDGETS)) {
            DialogHelper.openPremium(this, PurchaseHelper.Feature.WIDGETS);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
