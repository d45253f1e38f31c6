package cz.seltevex.callistics.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.datasource.SkuDetailDataSource;
import cz.seltevex.callistics.util.DonationHelper;
import cz.seltevex.callistics.util.Network;

/**
 * Subclass layouts must contain a FrameLayout with id advertisementFrameLayout. An ad is shown
 * only while the ADS product is locked and Google Play services is available.
 */
public abstract class BaseAdActivity extends DBActivity {

    /**
     * Ad container allows us to hide/show the whole ad
     */
    private FrameLayout adContainer;

    private AdView adView;

    /**
     * Returns a layout resource ID for the Activity. Each activity which want
     * to use this class should define its layout, and the layout should contain
     * a FrameLayout with id "advertisementFrameLayout" for handle AdView.
     *
     * @return layout resource ID
     */
    protected abstract int getLayoutResId();

    /**
     * Loads an Google Ad for this Activity
     */
    private void loadAd() {
        // Ensure Google Play services is available before making a request
        boolean playServicesInstalled = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
        // Without Play services nothing changes, not even the container visibility. The adView
        // set here is what stops onResume from adding a second AdView.
        if (playServicesInstalled) {
            adContainer.setVisibility(View.VISIBLE);

            // Create a new AdView instance.
            adView = new AdView(this);
            // Specify the AdSize when you instantiate AdView.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            // Add AdView into FrameLayout on Screen
            adContainer.addView(adView);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad.
            adView.loadAd(adRequest);
        }

    }

    /**
     * Updates Advertisement container visibility. Useful when purchase is completed and ads should be disabled.
     */
    protected void refreshAds() {
        // Update UI when purchased
        if (SkuDetailDataSource.isProductUnlocked(daoSession, DonationHelper.Product.ADS)) {
            // hide ads
            adContainer.removeAllViews();
        }
        if (this != null) {
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only visibility changes here; no ad is loaded. Landscape always hides the container, and
        // portrait shows it again only under the same conditions as loading.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!SkuDetailDataSource.isProductUnlocked(daoSession, DonationHelper.Product.ADS)
                    && adContainer != null
                    && GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                adContainer.setVisibility(View.VISIBLE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    /*
    * (non-Javadoc)
    * @see android.app.Activity#onCreate(android.os.Bundle)
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each activity which want to use
        // GoogleAdView({@link BaseAdActivity}) should define its layout, and the layout should
        // contain a FrameLayout with id "advertisementFrameLayout" for handle AdView
        setContentView(getLayoutResId());

        // This must not be null: the else branch below and onResume use it without a check.
        adContainer = (FrameLayout) findViewById(R.id.advertisementFrameLayout);

        // Loading needs all three: ads still locked, network available and Play services present.
        if (!SkuDetailDataSource.isProductUnlocked(daoSession, DonationHelper.Product.ADS) &&
                Network.isNetworkAvailable() &&
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            loadAd();
        } else {
            // GONE marks that no ad has been loaded, which lets onResume retry once the network is
            // back.
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    /*
    * (non-Javadoc)
    * @see android.app.Activity#onDestroy()
    */
    @Override
    public void onDestroy() {
        // adView stays null when loadAd never created one.
        if (!SkuDetailDataSource.isProductUnlocked(daoSession, DonationHelper.Product.ADS)
                && adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        if (!SkuDetailDataSource.isProductUnlocked(daoSession, DonationHelper.Product.ADS)
                && adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new AdView is created only when none exists yet; landscape also hides a loaded one.
        if (!SkuDetailDataSource.isProductUnlocked(daoSession, DonationHelper.Product.ADS)
                && Network.isNetworkAvailable()) {
            // load only if closed
            if (adView == null && adContainer.getVisibility() == View.GONE) {
                loadAd();
            }
        }

        // After purchase the ad views are removed, but the container visibility is left as it is.
        if (!SkuDetailDataSource.isProductUnlocked(daoSession, DonationHelper.Product.ADS)) {
            if (adView != null) {
                adView.resume();
            }
        } else {
            // hide ads
            adContainer.removeAllViews();
        }
    }
}
