/*
 * Manages a banner slot for activities that supply their own layout. onCreate inflates
 * getLayoutResId(), finds the advertisementFrameLayout container, and then either calls loadAd or
 * empties and hides the container. Which happens depends on the ADS unlock in PremiumStore,
 * NetworkHelper.isOnline and Play services availability. adView stays null until loadAd runs, so
 * pause, resume and destroy check it first. onResume retries loadAd while the container is GONE,
 * and onConfigurationChanged hides the container in landscape and shows it again in portrait.
 */
package cz.seltevex.callistics.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.PinkiePie;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.util.NetworkHelper;
import cz.seltevex.callistics.util.PurchaseHelper;

/**
 * A subClass of {@link BaseActivity} that shows a banner ad unless ads have been unlocked away.
 */
public abstract class BannerAdActivity extends BaseActivity {

    /**
     * Null until loadAd runs; every later loadAd call assigns a new instance.
     */
    private AdView adView;

    /**
     * Set in onCreate after setContentView and used without a null check there and in onResume;
     * its GONE visibility is what onResume takes as the cue to call loadAd.
     */
    private FrameLayout adContainer;

    private void loadAd() {
        // Play services are rechecked here because onResume calls this method without that check;
        // on failure nothing changes and adView keeps its old value.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            adContainer.setVisibility(View.VISIBLE);
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("Deleted By AllInOne");
            adContainer.addView(adView);
            new AdRequest.Builder().build();
            PinkiePie.DianePie();
        }
    }

    /**
     * The layout must contain a FrameLayout with id advertisementFrameLayout, since onCreate looks
     * it up and uses it directly.
     */
    protected abstract int getLayoutResId();

    /**
     * Removes the banner once ads are unlocked and refreshes the options menu.
     */
    protected void updateAdsState() {
        // Only the banner views are removed on unlock; the container's visibility is left as it
        // was.
        if (PremiumStore.isUnlocked(PurchaseHelper.Feature.ADS)) {
            adContainer.removeAllViews();
        }
        // The options menu is invalidated whether or not ads are unlocked.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the container, and portrait shows it again only while ads are locked and
        // Play services are available. Any other orientation value leaves it as it is.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(!PremiumStore.isUnlocked(PurchaseHelper.Feature.ADS)
                && adContainer != null
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                adContainer.setVisibility(View.VISIBLE);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, or the container lookup finds nothing.
        setContentView(getLayoutResId());

        adContainer = (FrameLayout) findViewById(R.id.advertisementFrameLayout);

        // Without an unlock, a network connection and Play services, the container is emptied and
        // set GONE. onResume retries loadAd while it stays GONE.
        if (!PremiumStore.isUnlocked(PurchaseHelper.Feature.ADS) && NetworkHelper.isOnline()
            && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            loadAd();
        } else {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // adView is assigned only in loadAd, so it is null when no banner was ever built.
        if (!PremiumStore.isUnlocked(PurchaseHelper.Feature.ADS) && adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Skipped once ads are unlocked, so a banner built before the unlock is not paused.
        if (!PremiumStore.isUnlocked(PurchaseHelper.Feature.ADS) && adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A container left GONE by an offline onCreate gets loadAd once the device is online. A
        // container hidden by a landscape configuration change also passes this check, so loadAd
        // makes it visible again.
        if (!PremiumStore.isUnlocked(PurchaseHelper.Feature.ADS) && NetworkHelper.isOnline()
            && adContainer.getVisibility() == View.GONE) {
            loadAd();
        }

        // After an unlock, returning to the activity removes the banner views instead of resuming
        // them.
        if (!PremiumStore.isUnlocked(PurchaseHelper.Feature.ADS)) {
            if (adView != null) {
                adView.resume();
            }
        } else {
            adContainer.removeAllViews();
        }
    }
}
