/* Stand-in for Google Mobile Ads, not served here: it serves no ad. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
}
