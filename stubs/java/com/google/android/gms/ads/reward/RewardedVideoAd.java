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
        // Fails inside this call; the real SDK answers asynchronously.
        listener.onRewardedVideoAdFailedToLoad(3);
    }

    public void show() {
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
    }
}
