/*
 * Widget configuration activity that lets the user continue only when the WIDGETS premium feature
 * is unlocked, otherwise relying fully on the base activity.
 */
package cz.seltevex.callistics.widget.single1x1widgets.configuration;

import android.os.Bundle;

import cz.seltevex.callistics.activity.BaseWidgetConfigurationActivity;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.util.DialogHelper;
import cz.seltevex.callistics.util.PurchaseHelper;

public class Widget1x1SmSConfiguration extends BaseWidgetConfigurationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pokud nemam premia tak vyskocim
        if (!PremiumStore.isUnlocked(PurchaseHelper.Feature.WIDGETS)) {
            // When locked, the premium prompt is opened first and finish() then closes this
            // screen, so nothing runs past the base setup that super.onCreate already did.
            DialogHelper.openPremium(this, PurchaseHelper.Feature.WIDGETS);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
