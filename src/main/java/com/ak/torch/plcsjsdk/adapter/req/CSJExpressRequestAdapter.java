/*
 * Requests template ads from the ad SDK for one configured slot and passes the results to a
 * RequestListener. request() checks the slot's code id and builds an AdSlot sized from the config.
 * It registers this object as the load callback, so the SDK answers through onNativeExpressAdLoad
 * or onError. Each loaded ad is wrapped in a CSJExpressActAdapter that shares this request's
 * config and weak activity reference.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import android.app.Activity;
import android.text.TextUtils;

import com.ak.async.job.AsyncJob;
import com.ak.async.job.JobContinuation;
import com.ak.base.app.AppContext;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.core.request.RequestAdapter;
import com.ak.torch.core.request.RequestListener;
import com.ak.torch.plcsjsdk.adapter.act.CSJExpressActAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 穿山甲 模板广请求
 */

public class CSJExpressRequestAdapter implements RequestAdapter, TTAdNative.NativeExpressAdListener {
    AdConfig adConfig;
    private RequestListener listener;

    /**
     * Held weakly so a pending request does not keep the activity alive; the same reference is
     * handed unchanged to every wrapped ad.
     */
    private WeakReference<Activity> activityRef;
    TTAdNative adNative;

    public CSJExpressRequestAdapter(Activity activity, AdConfig adConfig, RequestListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.adConfig = adConfig;
        this.listener = listener;
    }

    @Override
    public void request() {
        Logger.debug("CSJExpressRequestAdapter need request");
        // The background job does no work; the SDK call happens in the continuation, which runs
        // only after that job completes.
        AsyncJob.runInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }).continueWith(new JobContinuation<Void, Object>() {
            @Override
            public Object then(AsyncJob<Void> task) {
                Logger.debug("CSJExpressRequestAdapter request then");
                String pid = adConfig.getPlatformSpace().getCodeId();
                // An empty or null code id stops here and reports failure before any SDK client is
                // created.
                if (TextUtils.isEmpty(pid)) {
                    onError(11090000, "CSJExpressRequestAdapter csj req pl space id null");
                    return null;
                }
                adNative = TTAdSdk.getAdManager().createAdNative(AppContext.getContext());

                ExpressAdSize adSize = adConfig.getExpressAdSize();
                // The accepted express size is read from the config in dp, while the image size is
                // a fixed 640 by 320.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(pid)
                        .setSupportDeepLink(true)
                        .setAdCount(adConfig.getAdCount(3))
                        .setExpressViewAcceptedSize(adSize.getWidthDp(), adSize.getHeightDp())
                        .setImageAcceptedSize(640, 320)
                        .build();
                // Passing this adapter as the listener routes the outcome to onNativeExpressAdLoad
                // or onError below.
                adNative.loadNativeExpressAd(adSlot, CSJExpressRequestAdapter.this);
                Logger.debug("CSJExpressRequestAdapter loadNativeExpressAd");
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
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty result counts as a failure and uses the same code as a missing code id.
        if (list == null || list.size() == 0) {
            onError(11090000, "CSJExpressRequestAdapter req suc list no ad");
            return;
        }
        // The list is raw so the wrapped ads can be passed as the result payload; with no listener
        // set, they are built and then dropped.
        List eaList = new ArrayList<>();
        for (TTNativeExpressAd ad : list) {
            eaList.add(new CSJExpressActAdapter(adConfig, ad, activityRef));
        }

        if (listener != null) {
            listener.onRequestSuccess(new RequestListener.Result(eaList));
        }
    }
}
