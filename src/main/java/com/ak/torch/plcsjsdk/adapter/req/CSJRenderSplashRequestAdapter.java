/*
 * Loads a rendered splash ad and attaches the SDK's splash view to the caller's container, or to
 * the activity content view. It then reports the request and the later impression, click and close
 * events. The constructor prepares one NativeAdAdapter with a time-based key and an empty tag, and
 * every callback reports through it. onSplashAdLoad fills in the tag, returns a
 * TorchNativeSplashAd over that same adapter, then registers this object for interaction
 * callbacks. impressionReported limits show reporting to the first onAdShow, and closed stops
 * onAdSkip from reporting once onAdTimeOver has.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ak.async.job.AsyncJob;
import com.ak.async.job.JobContinuation;
import com.ak.base.log.Logger;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.AdTagBean;
import com.ak.torch.base.bean.NativeAdBean;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.core.adapter.NativeAdAdapter;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.key.AdKeyGenerator;
import com.ak.torch.core.request.RequestAdapter;
import com.ak.torch.core.request.RequestListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * 穿山甲 渲染开屏
 */

public class CSJRenderSplashRequestAdapter implements RequestAdapter, TTAdNative.SplashAdListener,
        TTSplashAd.AdInteractionListener {
    AdConfig adConfig;
    private RequestListener listener;
    WeakReference<Activity> activityRef;
    private TorchAdViewListener viewListener;
    private NativeAdAdapter splashAdapter;
    TTAdNative adNative;
    private ViewGroup container;
    /**
     * Set after the first reported show, so repeated onAdShow calls report nothing more.
     */
    private boolean impressionReported = false;
    /**
     * Set only by onAdTimeOver; onAdSkip checks it before reporting a close.
     */
    private boolean closed = false;
    /**
     * The activity's android.R.id.content view; it is the fallback parent for the splash view and
     * the view passed to click and show reporting.
     */
    private ViewGroup contentView;

    public CSJRenderSplashRequestAdapter(AdConfig adConfig, Activity activity, ViewGroup container,
                                         RequestListener listener, TorchAdViewListener viewListener) {
        this.adConfig = adConfig;
        this.listener = listener;
        this.viewListener = viewListener;
        this.container = container;
        // The key is seeded with the current time and interaction type -1; the tag stays empty
        // until onSplashAdLoad replaces it with the value read from the loaded ad.
        TkBean requestBean = TkBean.from(this.adConfig);
        requestBean.setKey(AdKeyGenerator.generate(requestBean.getAdSpaceId(),
                String.valueOf(TimeUtils.now()), -1));
        requestBean.setZjs(-1);
        AdTagBean tagBean = new AdTagBean();
        tagBean.tag = "";
        requestBean.setTagBean(tagBean);
        requestBean.setNativeBean(new NativeAdBean());
        splashAdapter = new NativeAdAdapter(this.adConfig.getMediaAdSdk(), requestBean, 0);

        // With no activity, both activityRef and contentView stay null, and request() then reports
        // failure without loading.
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
            contentView = activityRef.get().getWindow().getDecorView().findViewById(android.R.id.content);
        }
    }

    @Override
    public void request() {
        Logger.debug("CSJRenderSplashRequestAdapter need request");
        AsyncJob.runInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }).continueWith(new JobContinuation<Void, Object>() {
            @Override
            public Object then(AsyncJob<Void> task) {
                // A null reference means the constructor got no activity, so nothing is sent to
                // the SDK.
                if (activityRef == null) {
                    Logger.debug("穿山甲渲染开屏 Activity = null");
                    onError(11090000, "穿山甲渲染开屏 Activity = null");
                    return null;
                }
                adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(adConfig.getPlatformSpace().getCodeId())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .build();
                // The third argument is the load timeout given to the SDK; when it runs out, the
                // SDK calls onTimeout instead of onSplashAdLoad.
                adNative.loadSplashAd(adSlot, CSJRenderSplashRequestAdapter.this, 2000); //设置超时间，设置合理时间
                return null;
            }
        });
    }

    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            listener.onRequestFailed(code, message);
        }
    }

    @Override
    public void onTimeout() {
        if (listener != null) {
            listener.onRequestFailed(11090000, "穿山甲 开屏请求超时");
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        if (ad == null) {
            onError(9, "穿山甲 无广告");
            return;
        }
        View splashView = ad.getSplashView();
        if (splashView == null) {
            onError(9, "穿山甲 无广告");
            return;
        }
        // The view is attached before success is reported, so it is already in place when the
        // listener receives the ad.
        if (container != null) {
            container.addView(splashView);
        } else {
            contentView.addView(splashView);
        }

        AdTagBean tagBean = new AdTagBean();
        // The tag read from the loaded ad replaces the empty tag on the TkBean that the
        // constructor shares with splashAdapter.
        tagBean.tag = extractAdTag(ad);
        splashAdapter.getTkBean().setTagBean(tagBean);

        final TorchNativeSplashAd splashAd = new TorchNativeSplashAd(splashAdapter);
        listener.onRequestSuccess(new RequestListener.Result(splashAd));    //请求成功，回调请求结果
        // The interaction listener is set after the success callback, so show, click, skip and
        // time-over events reach the methods below.
        ad.setSplashInteractionListener(this);
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (isViewListenerSet()) {
            // A click that arrives after the activity has been collected is only logged, not
            // reported.
            if (activityRef.get() == null) {
                Logger.debug("Activity 被销毁");
            } else {
                splashAdapter.setClickTkFrom(0);
                splashAdapter.onAdClick(activityRef.get(), contentView);
                viewListener.onAdClick();
            }
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (isViewListenerSet() && !impressionReported) {
            splashAdapter.onAdShowed(contentView, false, 0);
            viewListener.onAdShow();
            impressionReported = true;
        }
    }

    @Override
    public void onAdSkip() {
        if (isViewListenerSet() && !closed) {
            splashAdapter.onAdClosed(0);
            viewListener.onAdClose();
        }
    }

    @Override
    public void onAdTimeOver() {
        if (isViewListenerSet()) {
            closed = true;
            splashAdapter.onAdClosed(0);
            viewListener.onAdClose();
        }
    }

    private boolean isViewListenerSet() {
        return viewListener != null;
    }

    // Reads a value from the SDK's internal fields by reflection.
    private static String extractAdTag(TTSplashAd ad) {
        // Follows the declared field c on the ad, then l on that object, then c on the result; if
        // l is null the tag stays empty.
        String tag = "";
        try {
            Field f2 = ad.getClass().getDeclaredField("c");
            f2.setAccessible(true);
            Object cObj = f2.get(ad);

            Field f3 = cObj.getClass().getDeclaredField("l");
            f3.setAccessible(true);
            Object lObj = f3.get(cObj);

            if (lObj != null) {
                Field f4 = lObj.getClass().getDeclaredField("c");
                f4.setAccessible(true);
                Object cObj2 = f4.get(lObj);
                tag = cObj2.toString();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }
}
