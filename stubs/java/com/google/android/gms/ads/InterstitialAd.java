/* Stand-in for Google Mobile Ads, not served here: it serves no ad. */
package com.google.android.gms.ads;

/** The interstitial, never loaded. */
public class InterstitialAd {
    public boolean isLoaded() {
        // Always false; the real one is true once loaded.
        return false;
    }

    public void show() {
    }
}
