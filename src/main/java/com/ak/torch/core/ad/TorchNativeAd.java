package com.ak.torch.core.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.bean.NativeAdBean;
import com.ak.torch.core.adapter.NativeAdAdapter;

/** A native ad as the host uses it: its content, and its show, click and close. */
public class TorchNativeAd {
    private final NativeAdAdapter adapter;
    private Object original;

    public TorchNativeAd(NativeAdAdapter adapter) {
        this.adapter = adapter;
    }

    /** The network's own ad object. */
    public Object getOriginal() {
        return original;
    }

    public void setOriginal(Object original) {
        this.original = original;
    }

    public NativeAdBean getContent() {
        return adapter.getTkBean().getNativeBean();
    }

    /** Call when the ad's view is shown. */
    public void onAdShowed(View adView) {
        adapter.onAdShowed(adView, false, 0);
    }

    public void onAdClick(Activity activity, View clickView) {
        adapter.onAdClick(activity, clickView);
    }

    public void onAdClosed() {
        adapter.onAdClosed(0);
    }

    /** Call before the ad's view is reused; interactionView, when not null, takes the clicks. */
    public void resetView(ViewGroup adView, View interactionView) {
        adapter.resetView(adView, interactionView);
    }

    public View getNativeAdVideoView(Activity activity, boolean autoStart, boolean cacheVideo) {
        return adapter.getVideoView(activity, autoStart, cacheVideo);
    }
}
