/*
 * Loads a rewarded video ad through the ad SDK on top of BaseRewardVideoAdapter, which holds the
 * activity reference, config, key, tracking adapter and the state flags read here. request() picks
 * the slot orientation from the activity's current configuration. onRewardVideoAdLoad stores the
 * ad, attaches interaction and download listeners, and installs a RewardAdController before
 * signalling success. Most later SDK callbacks go straight to the base class notify methods, and
 * show() plays the ad only while isReadyImpl holds.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ak.async.job.AsyncJob;
import com.ak.async.job.JobContinuation;
import com.ak.base.log.Logger;
import com.ak.torch.core.adapter.NativeAdAdapter;
import com.ak.torch.base.ad.RewardAdController;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.core.loader.view.reward.BaseRewardVideoAdapter;
import com.ak.torch.core.loader.view.reward.RewardVideoResult;
import com.ak.torch.core.request.RequestListener;
import com.ak.torch.plcsjsdk.adapter.act.CSJDownloadListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.concurrent.Callable;

/**
 * 穿山甲 激励视频请求
 */

public class CSJRewardVideoRequestAdapter extends BaseRewardVideoAdapter implements TTAdNative.RewardVideoAdListener,
        TTRewardVideoAd.RewardAdInteractionListener {
    TTAdNative adNative;
    TTRewardVideoAd rewardVideoAd;

    @Override
    protected boolean buildDefNativeAdapter() {
        return true;
    }

    public CSJRewardVideoRequestAdapter(AdConfig adConfig,
                                        Activity activity, RequestListener<RewardVideoResult> listener) {
        super(adConfig, activity, listener);
    }

    @Override
    public void request() {
        Logger.debug("CSJRewardVideoRequestAdapter need request");
        AsyncJob.runInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }).continueWith(new JobContinuation<Void, Object>() {
            @Override
            public Object then(AsyncJob<Void> task) {
                Logger.debug("CSJRewardVideoRequestAdapter request");
                // Fails before touching the SDK if no activity was given or it has already been
                // collected.
                if (activityRef == null || activityRef.get() == null) {
                    onError(11090000, "Activity 被销毁");
                    return null;
                }
                adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
                Resources resources = activityRef.get().getResources();
                // Landscape loads with orientation 1 and portrait with 2; for any other
                // configuration value, no load is started.
                if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    loadRewardVideo(1);
                } else if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    loadRewardVideo(2);
                }
                return null;
            }
        });
    }

    private void loadRewardVideo(int orientation) {
        // The orientation is the value chosen in request(); the code id is taken from the config
        // without the empty check that the feed request makes.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.getPlatformSpace().getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardAmount(3)   //奖励的数量
                .setUserID("")     //用户id
                .setOrientation(orientation)
                .build();
        adNative.loadRewardVideoAd(adSlot, CSJRewardVideoRequestAdapter.this);
    }

    @Override
    public void onError(int code, String message) {
        notifyRequestError(code, message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // The ad is stored first because show() and isReadyImpl both read this field.
        rewardVideoAd = ad;
        rewardVideoAd.setRewardAdInteractionListener(this);
        // A download listener is attached only when the base class has a tracking bean to report
        // with.
        if (getTkBean() != null) {
            CSJDownloadListener downloadListener = new CSJDownloadListener(getTkBean());
            rewardVideoAd.setDownloadListener(downloadListener);
        }
        setRewardAdController(new RewardAdController() {
            @Override
            public void show() {
                // show() does nothing unless isReadyImpl passes, so calling it before caching or
                // after the activity is gone has no effect.
                if (isReadyImpl()) {
                    rewardVideoAd.showRewardVideoAd(activityRef.get());
                }
            }

            @Override
            public boolean isReady() {
                return isReadyImpl();
            }

            @Override
            public String getKey() {
                return adKey;
            }

            @Override
            public void setRewardAdListener(TorchAdRewardListener listener) {
                rewardListener = listener;
            }

            @Override
            public int getZjs() {
                return -1;
            }

            @Override
            public NativeAdAdapter getAdapter() {
                return adAdapter;
            }
        });

        // Success is reported as soon as the ad object exists; caching is signalled separately
        // later through onRewardVideoCached.
        notifyRequestSuccess();
    }

    @Override
    public void onRewardVideoCached() {
        notifyCached();
    }

    @Override
    public void onAdShow() {
        notifyAdShow();
        // A show is both passed to the listener and reported for tracking.
        reportShow();
    }

    @Override
    public void onAdVideoBarClick() {
        notifyAdClick();
    }

    @Override
    public void onAdClose() {
        notifyAdClose();
    }

    @Override
    public void onVideoComplete() {
        notifyVideoComplete();
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        // Only a verified reward triggers notifyReward; every call is logged either way.
        if (rewardVerify) {
            notifyReward();
        }
        Logger.debug("csj onRewardVerify:" + rewardVerify);
    }

    @Override
    public void onSkippedVideo() {
        Logger.debug("csj reward video onSkippedVideo");
    }

    @Override
    public void onVideoError() {
        Logger.debug("csj reward video onVideoError");
    }


    @Override
    public boolean isReadyImpl() {
        // Ready needs four checks, in order: cached, a loaded ad, a live activity, and not yet
        // shown; the first check that fails is logged and false is returned.
        if (isCached) {
            if (rewardVideoAd != null) {
                if (activityRef.get() != null) {
                    if (!isShown) {
                        return true;
                    } else {
                        Logger.debug("csj sdk rewardAd is shown");
                    }
                } else {
                    Logger.debug("csj sdk Activity is null");
                }
            } else {
                Logger.debug("csj sdk rewardAd is null");
            }
        } else {
            Logger.debug("csj sdk isCached: false");
        }
        return false;
    }
}
