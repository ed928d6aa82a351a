/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), which is served only from
 * Google's own Maven repository. It carries nothing, as no ad ever loads.
 */
package com.google.android.gms.ads;

/**
 * An ad request with no settings.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
