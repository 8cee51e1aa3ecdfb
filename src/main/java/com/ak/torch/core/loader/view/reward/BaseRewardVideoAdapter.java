/*
 * Base for reward video loaders, one instance per request. The constructor derives the ad key and
 * builds a tracking bean that carries that key, an empty NativeAdBean and a price of -1. When a
 * subclass opts in, it also creates a NativeAdAdapter on that bean for reporting. Subclasses must
 * call setRewardAdController before notifyRequestSuccess, because the success result wraps
 * whatever controller is set at that moment. The notify methods forward only to listeners that are
 * not null.
 */
package com.ak.torch.core.loader.view.reward;

import android.app.Activity;

import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.ad.RewardAdController;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.NativeAdBean;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.core.adapter.NativeAdAdapter;
import com.ak.torch.core.key.AdKeyGenerator;
import com.ak.torch.core.request.RequestAdapter;
import com.ak.torch.core.request.RequestListener;

import java.lang.ref.WeakReference;

/**
 * Loads one reward video from a network: it keeps the ad's tracking bean and key, and tells the
 * request listener and the host's reward listener what happens.
 */
public abstract class BaseRewardVideoAdapter implements RequestAdapter {
    protected final AdConfig adConfig;
    protected final WeakReference<Activity> activityRef;
    protected final String adKey;
    protected NativeAdAdapter adAdapter;
    /**
     * Null until set; every notify method that uses it skips the call when it is null.
     */
    protected TorchAdRewardListener rewardListener;
    /**
     * Set by notifyCached and notifyAdShow; nothing in this class reads these flags.
     */
    protected boolean isCached = false;
    protected boolean isShown = false;
    private final RequestListener<RewardVideoResult> listener;
    private final TkBean tkBean;
    private RewardAdController controller;

    public BaseRewardVideoAdapter(AdConfig adConfig, Activity activity, RequestListener<RewardVideoResult> listener) {
        this.adConfig = adConfig;
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
        // The key mixes in TimeUtils.now() with interaction type -1, so two requests for the same
        // space get the same key only when they read the same time.
        adKey = AdKeyGenerator.generate(adConfig.getAdSpaceId(), String.valueOf(TimeUtils.now()), -1);
        tkBean = TkBean.from(adConfig).setKey(adKey).setNativeBean(new NativeAdBean()).setZjs(-1);
        // Called from the constructor, before any subclass field is initialized, so an override
        // must return a value that does not depend on subclass fields.
        if (buildDefNativeAdapter()) {
            adAdapter = new NativeAdAdapter(adConfig.getMediaAdSdk(), tkBean, 0);
        }
    }

    /** True when this network's reports go through a NativeAdAdapter of its own. */
    protected boolean buildDefNativeAdapter() {
        return false;
    }

    /** True when the video can be shown now. */
    public abstract boolean isReadyImpl();

    protected TkBean getTkBean() {
        return tkBean;
    }

    protected void setRewardAdController(RewardAdController controller) {
        this.controller = controller;
    }

    protected void notifyRequestSuccess() {
        if (listener != null) {
            // Wraps the controller as it is now, or null if setRewardAdController was never
            // called.
            listener.onRequestSuccess(new RequestListener.Result<>(new RewardVideoResult(controller)));
        }
    }

    protected void notifyRequestError(int code, String message) {
        if (listener != null) {
            listener.onRequestFailed(code, message);
        }
    }

    protected void notifyCached() {
        // Only records the state; no listener is told.
        isCached = true;
    }

    protected void notifyAdShow() {
        // The flag is set even when no reward listener is present.
        isShown = true;
        if (rewardListener != null) {
            rewardListener.onAdShow();
        }
    }

    protected void reportShow() {
        // Without an adapter of its own, nothing is reported. NativeAdAdapter sends its show only
        // once, so repeated calls produce a single event.
        if (adAdapter != null) {
            adAdapter.onAdShowed(null, false, 0);
        }
    }

    protected void notifyAdClick() {
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
    }

    protected void notifyAdClose() {
        if (rewardListener != null) {
            rewardListener.onAdClose();
        }
    }

    protected void notifyVideoComplete() {
        if (rewardListener != null) {
            rewardListener.onVideoComplete();
        }
    }

    protected void notifyReward() {
        if (rewardListener != null) {
            rewardListener.onReward();
        }
    }
}
