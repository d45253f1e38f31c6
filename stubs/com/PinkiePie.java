package com;

/**
 * Stand-in for the ad network's hook that the screens call where an ad would be shown or an
 * analytics event sent. This build shows no ads and sends nothing, so it does nothing.
 */
public final class PinkiePie {

    private PinkiePie() {
    }

    public static void DianePie() {
    }
}
