package com.google.android.gms.ads.doubleclick;

import android.content.Context;

/**
 * Stand-in for an interstitial ad: loads and shows nothing.
 */
public class PublisherInterstitialAd {

    public PublisherInterstitialAd(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
    }

    /** loadAd */
    public void a(PublisherAdRequest request) {
    }

    /** isLoaded: nothing is ever loaded */
    public boolean a() {
        return false;
    }

    /** show */
    public void b() {
    }
}
