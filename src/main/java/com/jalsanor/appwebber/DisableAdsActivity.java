/*
 * Shows a rewarded video ad as soon as the screen opens. onCreate gets the shared rewarded ad
 * instance, attaches a listener and requests an ad, and the listener shows the ad the moment it
 * has loaded. Toasts report a failed load, an opened ad and the reward amount. Pause, resume and
 * destroy are passed on to the ad so it follows this activity's lifecycle.
 */
package com.jalsanor.appwebber;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class DisableAdsActivity extends AppCompatActivity {

    private RewardedVideoAd rewardedAd;

    /**
     * Requests an ad for the fixed ad unit id; the result arrives in the listener set in onCreate,
     * so the listener must be attached before this is called.
     */
    private void loadRewardedAd() {
        rewardedAd.loadAd("ca-app-pub-3940256099942544/5224354917", new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disable_ads);

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The ad is shown as soon as it loads, with no user step in between.
                rewardedAd.show();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Called when an ad request failed.
                Toast
                        .makeText(getApplicationContext(), "Failed to load", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Toast
                        .makeText(getApplicationContext(), "Ad Opened", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

            // The reward amount is only shown in a toast and is not stored here.
            @Override
            public void onRewarded(final RewardItem rewardItem) {
                // Tell the user that they earned a reward.
                Toast.makeText(getApplicationContext(), "Rewarded: " +
                        rewardItem.getAmount(), Toast.LENGTH_SHORT).show();
            }
        });

        loadRewardedAd();
    }
    @Override
    public void onDestroy() {
        // Releases the ad instance bound to this activity before the activity itself is torn down.
        rewardedAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        rewardedAd.pause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        rewardedAd.resume(this);
        super.onResume();
    }
}
