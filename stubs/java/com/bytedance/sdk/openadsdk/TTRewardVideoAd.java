package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for a CSJ reward video: showing it plays straight through show, complete, the reward
 * (verified as the ad was built, with the slot's amount) and close.
 */
public class TTRewardVideoAd {
    private final boolean rewardVerify;
    private AdSlot adSlot;
    private RewardAdInteractionListener listener;

    public TTRewardVideoAd(boolean rewardVerify) {
        this.rewardVerify = rewardVerify;
    }

    void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    /** Stand-in only: the orientation the ad was loaded for. */
    public int getOrientation() {
        return adSlot.getOrientation();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void showRewardVideoAd(Activity activity) {
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(rewardVerify, adSlot.getRewardAmount(), "reward");
        listener.onAdClose();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();

        void onVideoError();
    }
}
