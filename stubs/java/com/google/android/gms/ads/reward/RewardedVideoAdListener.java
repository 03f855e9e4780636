/* Stand-in for Google Mobile Ads, not served here: it serves no ad. */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    /** loaded */
    void a();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** opened */
    void b();

    void c();

    void d();

    void e();

    void f();

    void onRewarded(RewardItem rewardItem);
}
