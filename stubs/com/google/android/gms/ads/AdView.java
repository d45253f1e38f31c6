package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for AdMob's banner view: an empty view of the banner's place that loads nothing.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /** Measures as a banner: the width it is given, 50 dp high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 50 dp high, while an AdMob smart banner's height varies with the screen.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), Math.round(50 * getResources().getDisplayMetrics().density));
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
