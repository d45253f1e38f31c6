package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for an interstitial ad request.
 */
public class PublisherAdRequest {

    public static class Builder {

        /** build */
        public PublisherAdRequest a() {
            return new PublisherAdRequest();
        }
    }
}
