package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's banner sizes.
 */
public class AdSize {

    /** SMART_BANNER: full width, height by the screen. */
    public static final AdSize g = new AdSize(-1, -2);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
