package com.google.android.gms.ads.doubleclick;

import android.content.Context;

/**
 * Stand-in for an interstitial ad: takes its unit id and requests, loads and shows nothing.
 */
public class PublisherInterstitialAd {

    private String adUnitId;
    private PublisherAdRequest lastRequest;

    public PublisherInterstitialAd(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** loadAd */
    public void a(PublisherAdRequest request) {
        lastRequest = request;
    }

    /** isLoaded: nothing is ever loaded */
    public boolean a() {
        return false;
    }

    /** show */
    public void b() {
    }
}
