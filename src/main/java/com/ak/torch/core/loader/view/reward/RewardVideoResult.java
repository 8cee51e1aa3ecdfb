/*
 * Wraps the RewardAdController that a reward loader held when it reported success; that controller
 * can be null.
 */
package com.ak.torch.core.loader.view.reward;

import com.ak.torch.base.ad.RewardAdController;

/** A loaded reward video. */
public class RewardVideoResult {
    private final RewardAdController controller;

    public RewardVideoResult(RewardAdController controller) {
        this.controller = controller;
    }

    public RewardAdController getRewardAdController() {
        return controller;
    }
}
