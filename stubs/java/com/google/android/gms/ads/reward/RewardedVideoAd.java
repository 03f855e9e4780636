/* Stand-in for Google Mobile Ads, not served here: it serves no ad. */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Answers every request with error 3, no fill. */
    public void loadAd(String adUnitId, AdRequest request) {
        listener.onRewardedVideoAdFailedToLoad(3);
    }

    /** show */
    public void a() {
    }

    /** pause */
    public void a(Context context) {
    }

    /** resume */
    public void b(Context context) {
    }

    /** destroy */
    public void c(Context context) {
    }
}
