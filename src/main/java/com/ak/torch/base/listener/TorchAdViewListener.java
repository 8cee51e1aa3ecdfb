package com.ak.torch.base.listener;

/** The host's listener for an ad shown in a view, such as a splash. */
public interface TorchAdViewListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();
}
