package com.google.android.gms.ads.doubleclick;

import android.content.Context;

/**
 * Stand-in for an interstitial ad: loads and shows nothing.
 */
public class PublisherInterstitialAd {

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Fetches nothing, where the library requests an ad.
     */
    public void loadAd(PublisherAdRequest request) {
    }

    /** Nothing is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
