package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's banner sizes.
 */
public class AdSize {

    /** SMART_BANNER */
    public static final AdSize g = new AdSize();
}
