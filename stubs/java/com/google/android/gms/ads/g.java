/* Stand-in for Google Mobile Ads, not served here: it serves no ad. */
package com.google.android.gms.ads;

/** The interstitial, never loaded. */
public class g {
    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show */
    public void b() {
    }
}
