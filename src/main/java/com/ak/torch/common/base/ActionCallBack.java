package com.ak.torch.common.base;

/** Told when a click on an ad has been handled. */
public interface ActionCallBack {
    void onActionDone();
}
