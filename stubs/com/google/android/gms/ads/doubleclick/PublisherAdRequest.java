package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for an interstitial ad request.
 */
public class PublisherAdRequest {

    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
