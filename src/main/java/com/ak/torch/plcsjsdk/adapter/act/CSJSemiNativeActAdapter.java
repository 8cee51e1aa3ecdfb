/*
 * Adapts one TTFeedAd feed ad to the SemiNativeAdapter contract by reading its title, images, icon
 * and interaction type into a NativeAdBean and a TkBean at construction. The same TkBean feeds the
 * NativeAdAdapter dispatcher and every EventReport, so click, show, video and download tracking
 * all carry one request key. A bindAdToView call must come before the ad can report events,
 * because it registers this object as the ad's interaction, download and video listener and
 * records rootView. Callbacks from the ad forward tracking through the dispatcher or EventReport
 * and post listener notifications to the main thread, with most download callbacks throttled to
 * one per second.
 */
package com.ak.torch.plcsjsdk.adapter.act;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.log.Logger;
import com.ak.base.app.AppContext;
import com.ak.base.utils.ApkUtils;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.NativeAdBean;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.util.AkInsertViewUtil;
import com.ak.torch.core.adapter.NativeAdAdapter;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.loader.semi.SemiNativeAdapter;
import com.ak.torch.core.key.AdKeyGenerator;
import com.ak.torch.core.report.EventReport;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSJSemiNativeActAdapter extends SemiNativeAdapter<TTFeedAd> implements TTAppDownloadListener, TTFeedAd.VideoAdListener, TTNativeAd.AdInteractionListener {

    /**
     * Created at the end of the constructor and used by the click, show, close and video callbacks
     * to send tracking tied to tkBean.
     */
    private NativeAdAdapter eventDispatcher;

    //转化跟踪
    TkBean tkBean;
    /**
     * Time of the last accepted call for each download callback; 0 means that callback has not
     * been accepted yet, which onInstalled uses to send its install report once.
     */
    private long lastDownloadActiveTime = 0, lastInstalledTime = 0, lastDownloadFinishedTime = 0, lastDownloadPausedTime = 0, lastDownloadFailedTime = 0;

    /**
     * Cached result of ad.getAdView(), so repeated bindMediaView calls move one view instance
     * instead of creating new ones.
     */
    private View adView;

    public CSJSemiNativeActAdapter(AdConfig config, WeakReference<Activity> activityWeakReference, TTFeedAd ad, TorchVideoOption option) {
        super(config, activityWeakReference, ad, option);
        tkBean = TkBean.from(adConfig);
        NativeAdBean bean = new NativeAdBean();
        bean.setImageUrl(getContentImg());
        if (getImageList().size() > 0) {
            JSONArray imageItems = new JSONArray();
            for (String url : getImageList()) {
                JSONObject jsonObject = new JSONObject();
                JsonUtils.put(jsonObject, "url", url);
                imageItems.put(jsonObject);
            }
            bean.setImageUrls(imageItems);
        }
        bean.setImageWidth(getImageWidth());
        bean.setImageHeight(getImageHeight());
        bean.setTitle(getTitle());
        bean.setIconUrl(getAdLogo());
        bean.setDescription(getDescription());
        bean.setSourceName(getAdSourceName());
        bean.setLogoUrl(getAdSourceIcon());
        bean.setSourceType(getAdSourceId());
        bean.setButtonText(getButtonText());
        // The key mixes the description with the current time, so two ads with the same
        // description in one space get different keys when built at different times.
        final String adRequestId = AdKeyGenerator.generate(adConfig.getAdSpaceId(), bean.getDescription() + TimeUtils.now(), getActionType());
        tkBean.setSpaceExtra(adConfig.getSpaceExtra());
        // getAPPStatus always returns -1 in this class, so every TkBean built here carries that
        // status.
        tkBean.setAppStatus(getAPPStatus());
        tkBean.setKey(adRequestId).setNativeBean(bean).setRequestExtra(adConfig.getRequestExtra()).setInteractionType(getActionType());
        // The dispatcher is created last, after tkBean has its request id, content and action
        // type.
        eventDispatcher = new NativeAdAdapter(config.getMediaAdSdk(), tkBean, 0);
    }

    @Override
    public void bindAdToView(TorchNativeRootView container, List<View> creativeView) {
        super.bindAdToView(container, creativeView);
        AkInsertViewUtil.insertSourceTag(container, getAdSourceId());
        rootView = container;
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(rootView);
        // The download and video listeners are set right after registration, so download and video
        // callbacks can reach this object only after a bind call.
        ad.registerViewForInteraction(container, clickViewList, creativeView, this);
        ad.setDownloadListener(this);
        ad.setVideoAdListener(this);
    }

    @Override
    public void bindAdToView(@NonNull TorchNativeRootView container, @NonNull List<View> creativeViews, @NonNull List<View> clickViews) {
        super.bindAdToView(container, creativeViews);
        AkInsertViewUtil.insertSourceTag(container, getAdSourceId());
        rootView = container;
        ad.registerViewForInteraction(container, clickViews, creativeViews, this);
        ad.setDownloadListener(this);
        ad.setVideoAdListener(this);
    }

    @Override
    public void bindMediaView(TorchNativeMediaView container) {
        if (adView == null) {
            adView = ad.getAdView();
        }
        // If the view is already in this container, nothing changes; otherwise it is detached from
        // any old parent first, because an Android View with a parent cannot be added to another
        // ViewGroup.
        if (container.indexOfChild(adView) < 0) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.removeAllViews();
            container.addView(adView);
        }
    }

    @Override
    public void onAdClosed() {
        eventDispatcher.onAdClosed(1);
    }

    @Override
    public void onActivityDestroyed() {

    }

    @Override
    public int getShowMode() {
        int showMode;
        switch (ad.getImageMode()) {
            case 3:
                showMode = 10;
                break;
            case 4:
                showMode = 12;
                break;
            case 5:
                showMode = 13;
                break;
            default:
                showMode = 11;
        }
        return showMode;
    }

    @Override
    public List<String> getImageList() {
        List<TTImage> imageList = ad.getImageList();
        List<String> urlList = new ArrayList<>();
        if (imageList != null && imageList.size() > 1) {
            for (int i = 0; i < imageList.size(); i++) {
                urlList.add(imageList.get(i).getImageUrl());
            }
        }
        return urlList;
    }

    @Override
    public String getContentImg() {
        String imgurl = "";
        if (getShowMode() == 10 || getShowMode() == 11) {
            List<TTImage> imageList = ad.getImageList();
            imgurl = imageList.get(0).getImageUrl();
        } else if (getShowMode() == 13) {
            if (ad.getVideoCoverImage() != null) {
                imgurl = ad.getVideoCoverImage().getImageUrl();
            }
        }
        return imgurl;
    }

    @Override
    public String getButtonText() {
        return ad.getButtonText();
    }

    @Override
    public int getImageWidth() {
        List<TTImage> imageList = ad.getImageList();
        return imageList.get(0).getWidth();
    }

    @Override
    public int getImageHeight() {
        List<TTImage> imageList = ad.getImageList();
        return imageList.get(0).getHeight();
    }

    @Override
    public String getAdSourceName() {
        return "\u7a7f\u5c71\u7532";
    }

    @Override
    public String getAdSourceIcon() {
        return "http://img.example/icon/csj.png";
    }

    @Override
    public int getAdSourceId() {
        return 9;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDescription() {
        return ad.getDescription();
    }

    @Override
    public int getAPPStatus() {
        return -1;
    }

    @Override
    public String getAdLogo() {
        return ad.getIcon().getImageUrl();
    }

    @Override
    public int getActionType() {
        int actionType = -1;
        switch (ad.getInteractionType()) {
            case 2:
                actionType = 4;
                break;
            case 3:
                actionType = 1;
                break;
            case 4:
                actionType = 2;
                break;
        }
        return actionType;
    }

    @Override
    public TkBean getTk() {
        return tkBean;
    }


    @Override
    public void changeDownloadStatus() {
        if (ad.getDownloadStatusController() != null) {
            ad.getDownloadStatusController().changeDownloadStatus();
        }
    }

    @Override
    public void onVideoLoad(TTFeedAd ttFeedAd) {
        onVideoLoaded();
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        // The SDK extra code goes into the message text, while errorCode is passed on unchanged.
        notifyVideoError(errorCode, "csj videoAd:" + extraCode);
        //停止跟踪
        eventDispatcher.onVideoChanged(84, 0, 0);
    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
        notifyVideoStart();
        eventDispatcher.onVideoChanged(81, 0, 0);
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
        notifyVideoPause();
        eventDispatcher.onVideoChanged(82, 0, 0);
    }

    @Override
    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
        notifyVideoResume();
        eventDispatcher.onVideoChanged(83, 0, 0);
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        // Tracking is dispatched on the callback thread, while the listener is notified through
        // AppContext.runOnMainThread. The activity passed in is null if it has already been collected.
        eventDispatcher.onAdClick(activityRef.get(), view);
        if (interactionListener != null) {
            AppContext.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    interactionListener.onAdClicked(CSJSemiNativeActAdapter.this);
                }
            });
        }
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        eventDispatcher.onAdClick(activityRef.get(), view);
        if (interactionListener != null) {
            AppContext.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    interactionListener.onAdClicked(CSJSemiNativeActAdapter.this);
                }
            });
        }
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        eventDispatcher.onAdShowedOther(rootView, false, 0);
        if (interactionListener != null) {
            AppContext.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    interactionListener.onAdExposure(CSJSemiNativeActAdapter.this);
                }
            });
        }
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(final long totalBytes, final long currentBytes, String fileName, String appName) {
        // no total size yet means the download has just started
        if (totalBytes <= 0) {
            long currentTime = TimeUtils.now();
            // A start callback within 1000 ms of the last accepted one is only logged; for example
            // starts at 5000 and 5600 ms give one start report, and a third at 6100 ms is accepted
            // again.
            if (currentTime - lastDownloadActiveTime > 1000L) {
                lastDownloadActiveTime = currentTime;
                if (downloadListener != null) {
                    AppContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The start report is built inside the posted task, so it is sent only
                            // when a download listener is set.
                            new EventReport(tkBean, 42, 10000, 0).send();
                            downloadListener.onDownloadStart(CSJSemiNativeActAdapter.this);
                        }
                    });
                }
            } else {
                Logger.debug("onDownloadStart < 1000");
            }
        } else {
            if (downloadListener != null) {
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onDownloadUpdate(CSJSemiNativeActAdapter.this, currentBytes, totalBytes);
                    }
                });
            }
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
        long currentTime = TimeUtils.now();
        // The timestamp is updated whether or not a listener exists, so a paused callback within a
        // second of an earlier one is dropped even if the earlier one had no listener to notify.
        if (currentTime - lastDownloadPausedTime > 1000L) {
            lastDownloadPausedTime = currentTime;
            if (downloadListener != null) {
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onDownloadPaused(CSJSemiNativeActAdapter.this);
                        // The listener is told first and the pause report is sent after it, both
                        // on the main thread.
                        new EventReport(tkBean, 44, 0, 0).setState(2).setMode(2).send();
                    }
                });
            }
        } else {
            Logger.debug("onDownloadPaused < 1000");
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, final String appName) {
        long currentTime = TimeUtils.now();
        if (currentTime - lastDownloadFailedTime > 1000L) {
            lastDownloadFailedTime = currentTime;
            if (downloadListener != null) {
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onDownloadFailed(CSJSemiNativeActAdapter.this);
                        // The app name is added to the failure report's error text, which is why
                        // appName is declared final for the task.
                        new EventReport(tkBean, 47, 10000, 0).setError(11090000, "csj_download_error:" + appName).send();
                    }
                });
            }
        } else {
            Logger.debug("onDownloadFailed < 1000");
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        long currentTime = TimeUtils.now();
        // Same one-second throttle as the other download callbacks, with its own timestamp, so a
        // finish is not suppressed by a recent pause or failure.
        if (currentTime - lastDownloadFinishedTime > 1000L) {
            lastDownloadFinishedTime = currentTime;
            if (downloadListener != null) {
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onDownloadCompleted(CSJSemiNativeActAdapter.this);
                        new EventReport(tkBean, 43, 10000, 0).send();
                    }
                });
            }
        } else {
            Logger.debug("onDownloadFinished < 1000");
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        long currentTime = TimeUtils.now();
        if (currentTime - lastInstalledTime > 1000L) {
            // The install report is sent only on the first accepted install callback and does not
            // depend on a listener being set; later installs more than a second apart notify the
            // listener only.
            if (lastInstalledTime == 0)
                new EventReport(tkBean, 51, 7, 1).setState(2).setRules(4, 3, 0).send();
            lastInstalledTime = currentTime;
            if (downloadListener != null) {
                // The package name is derived from the downloaded file before posting, so the
                // main-thread task passes only the resolved name.
                final String pkgName = ApkUtils.getPackageName(fileName);
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onInstalled(CSJSemiNativeActAdapter.this, pkgName);
                    }
                });
            }
        } else {
            Logger.debug("onInstalled < 1000");
        }
    }

    @Override
    public void onAdShow(View view) {
        eventDispatcher.onAdShowed(view, false, 0);
    }
}
