package com.ak.torch.core.ad;

import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.adapter.NativeAdAdapter;

/** A loaded splash ad, already placed in its container. */
public class TorchNativeSplashAd {
    private final NativeAdAdapter adapter;

    public TorchNativeSplashAd(NativeAdAdapter adapter) {
        this.adapter = adapter;
    }

    public TkBean getTk() {
        return adapter.getTkBean();
    }
}
