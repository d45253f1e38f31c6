package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for AdMob's banner view: an empty view of the banner's place that loads nothing.
 */
public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** resume */
    public void a() {
        paused = false;
    }

    /** pause */
    public void b() {
        paused = true;
    }

    /** destroy */
    public void c() {
        destroyed = true;
    }
}
