package com.ak.torch.base.listener;

/** The host's listener for a reward video. */
public interface TorchAdRewardListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onVideoComplete();

    void onReward();
}
