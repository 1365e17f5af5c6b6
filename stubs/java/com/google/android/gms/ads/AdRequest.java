package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads AdRequest and its Builder (no ad network). */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
