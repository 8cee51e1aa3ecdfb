package com.ak.torch.base.listener;

import android.view.View;

/** The host's listener for an express ad. */
public interface TorchExpressInteractionListener<T> {
    void onAdShow(T ad);

    void onAdClick(T ad);

    void onAdClose(T ad);

    void onAdRenderSuccess(T ad, View view);

    void onAdRenderFailed(int code, String message);
}
