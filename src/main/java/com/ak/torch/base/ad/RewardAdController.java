package com.ak.torch.base.ad;

import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.core.adapter.NativeAdAdapter;

/** What the host holds of a loaded reward video. */
public interface RewardAdController {
    /** Plays the video when it is ready; does nothing otherwise. */
    void show();

    boolean isReady();

    String getKey();

    void setRewardAdListener(TorchAdRewardListener listener);

    /** The ad's price, -1 when unknown. */
    int getZjs();

    NativeAdAdapter getAdapter();
}
