/*
 * Drives a GDT unified native ad for the Torch semi-native flow. The constructor registers this
 * object as GDT's event listener and builds the TkBean that the reporter and every EventReport
 * use. bindAdToView must run before exposure or click events arrive, since those reports pass the
 * adContainer it sets. Likewise, bindMediaView sets the mediaView handed to the video-loaded
 * callback. Download progress reaches onADStatusChanged as GDT statuses. There they are mapped by
 * getAPPStatus and sent on to the download listener and to event reports.
 */
package com.ak.torch.plgdtsdk.adapter.act;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.base.app.AppContext;
import com.ak.base.log.Logger;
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
import com.ak.torch.core.view.GdtStubView;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps a GDT unified native ad. The tracking material is built at construction. bindAdToView puts
 * the host views into a GDT container. GDT ad, video and download events are reported at once, and
 * listener callbacks are posted through AppContext.
 */
public class GdtSdkSemiNativeActAdapter extends SemiNativeAdapter<NativeUnifiedADData> implements NativeADEventListener, NativeADMediaListener {

    /**
     * Package-private and built once in the constructor; it is returned by getTk and passed to
     * every EventReport below.
     */
    TkBean tkBean;
    private NativeAdAdapter reporter;
    /**
     * Set on the first downloading status seen with zero progress, so the start callback and its
     * report fire at most once.
     */
    public boolean downloadStarted = false;
    public boolean downloadCompleted = false;
    /**
     * Null until bindAdToView runs; exposure and click reports pass whatever it holds at that
     * moment.
     */
    private NativeAdContainer adContainer;
    /**
     * Null until bindMediaView runs; onVideoLoaded passes it to the video listener.
     */
    private MediaView mediaView;

    public GdtSdkSemiNativeActAdapter(AdConfig config, WeakReference<Activity> actRef, NativeUnifiedADData nativeAdData, TorchVideoOption videoOption) {
        super(config, actRef, nativeAdData, videoOption);
        // After this call, GDT's exposure, click, error and status callbacks arrive at the methods
        // below.
        ad.setNativeAdEventListener(this);
        tkBean = TkBean.from(adConfig);
        NativeAdBean materialBean = new NativeAdBean();
        // The getters used here read only ad, which the super constructor has already set.
        materialBean.setImageUrl(getContentImg());
        // getImageList never returns null, so size() is safe here.
        List<String> list = getImageList();
        // With a group of images, each URL becomes an object with a single "url" field, and the
        // size is fixed at 228 by 150. For example, three URLs give a three-element array. With no
        // group, the ad's own picture size is used.
        if (list.size() > 0) {
            JSONArray imgGroupList = new JSONArray();
            for (String img : list) {
                JSONObject imgMsg = new JSONObject();
                JsonUtils.put(imgMsg, "url", img);
                imgGroupList.put(imgMsg);
            }
            materialBean.setImageUrls(imgGroupList);
            materialBean.setImageWidth(228);
            materialBean.setImageHeight(150);
        } else {
            materialBean.setImageWidth(getImageWidth());
            materialBean.setImageHeight(getImageHeight());
        }
        materialBean.setTitle(getTitle());
        materialBean.setIconUrl(getAdLogo());
        materialBean.setDescription(getDescription());
        // The source name, logo URL and source type 6 repeat the values that getAdSourceName,
        // getAdSourceIcon and getAdSourceId return.
        materialBean.setSourceName("\u5e7f\u70b9\u901a");
        materialBean.setLogoUrl("http://img.example/gdt_logo.png");
        materialBean.setSourceType(6);
        materialBean.setButtonText(getButtonText());
        // The key combines the ad space id, the description plus the current time, and the
        // action type (2 for app ads, 1 otherwise).
        String tk = AdKeyGenerator.generate(adConfig.getAdSpaceId(), materialBean.getDescription() + TimeUtils.now(), getActionType());
        // The price is copied once from the ad at construction, while getZjs reads it from the ad
        // each time.
        tkBean.setZjs(ad.getECPM());
        tkBean.setRequestExtra(adConfig.getRequestExtra());
        tkBean.setKey(tk).setNativeBean(materialBean).setSpaceExtra(adConfig.getSpaceExtra()).setInteractionType(getActionType());
        // Interaction type 0; this reporter shares the tkBean built above.
        reporter = new NativeAdAdapter(config.getMediaAdSdk(), tkBean, 0);
    }

    @Override
    public void bindAdToView(@NonNull TorchNativeRootView rootView, @NonNull List<View> clickViews) {
        // The base binding runs first, then the source tag is inserted with source id 6.
        super.bindAdToView(rootView, clickViews);
        AkInsertViewUtil.insertSourceTag(rootView, 6);
        View adRootView = rootView.getChildAt(0);
        // A copy, so swapping the root for a stub never changes the caller's list.
        List<View> clickViewList = new ArrayList<>(clickViews);
        if (adRootView instanceof NativeAdContainer) {
            adContainer = (NativeAdContainer) adRootView;
            // If the host already put a GDT container as the first child, that container is reused
            // and reset rather than wrapped again.
            AkInsertViewUtil.resetContainer(adContainer);
        } else {
            // the root view itself cannot be a GDT click view, a stub view takes its place
            if (clickViewList.indexOf(rootView) >= 0) {
                clickViewList.remove(rootView);
                // An existing stub is reused, so binding again does not add a second stub.
                GdtStubView stub = findStubView(rootView);
                if (stub == null) {
                    stub = new GdtStubView(rootView.getContext());
                    AkInsertViewUtil.insertView(rootView, stub);
                }
                clickViewList.add(stub);
                Logger.debug("replace gdt root click view");
            }
            // A fresh container is built from the application context and inserted into the root.
            adContainer = new NativeAdContainer(rootView.getContext().getApplicationContext());
            AkInsertViewUtil.insertView(rootView, adContainer);
        }
        ad.bindAdToView(rootView.getContext(), adContainer, new AkInsertViewUtil.GdtSdkLogoLayoutParams(), clickViewList);
    }

    @Override
    public void bindAdToView(@NonNull TorchNativeRootView rootView, @NonNull List<View> adViews, @NonNull List<View> clickViews) {
        // The caller's adViews list is mutated, and a view present in both lists appears twice in
        // what is passed on.
        adViews.addAll(clickViews);
        bindAdToView(rootView, adViews);
    }

    private static GdtStubView findStubView(TorchNativeRootView rootView) {
        // Returns the first stub among the root's direct children, or null if there is none.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            if (rootView.getChildAt(i) instanceof GdtStubView) {
                return (GdtStubView) rootView.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void bindMediaView(@NonNull TorchNativeMediaView adVideoContainer) {
        // A MediaView already at the first child is reused; anything else is cleared out and
        // replaced with a new MediaView.
        View adMediaView = adVideoContainer.getChildAt(0);
        if (adMediaView instanceof MediaView) {
            mediaView = (MediaView) adMediaView;
        } else {
            adVideoContainer.removeAllViews();
            mediaView = new MediaView(adVideoContainer.getContext().getApplicationContext());
            adVideoContainer.addView(mediaView);
        }
        VideoOption.Builder videoOption = new VideoOption.Builder();
        boolean isAutoPlay = this.videoOption.isAutoPlay();
        // Auto play selects policy 1, otherwise policy 2.
        videoOption.setAutoPlayPolicy(isAutoPlay ? 1 : 2);
        boolean canSound = this.videoOption.getSound();
        // The muted flag is the inverse of the sound option.
        videoOption.setAutoPlayMuted(!canSound);
        // Passing this as the media listener routes GDT's video callbacks to the onVideo methods
        // below.
        ad.bindMediaView(mediaView, videoOption.build(), this);
    }

    @Override
    public void onAdClosed() {
        // The GDT ad is destroyed before the close is reported with type 1.
        ad.destroy();
        reporter.onAdClosed(1);
    }

    @Override
    public void changeDownloadStatus() {
    }

    @Override
    public int getShowMode() {
        int showMode;
        // Same mapping as the other native adapter: pattern 2 gives 13, pattern 3 gives 12,
        // anything else gives 10.
        switch (ad.getAdPatternType()) {
            case 2:
                showMode = 13;
                break;
            case 3:
                showMode = 12;
                break;
            default:
                showMode = 10;
                break;
        }
        return showMode;
    }

    @Override
    public List<String> getImageList() {
        List<String> imgUrlList = ad.getImgList();
        // A null list from GDT becomes an empty list, which the constructor relies on.
        return imgUrlList == null ? new ArrayList<String>() : imgUrlList;
    }

    @Override
    public String getContentImg() {
        return ad.getImgUrl();
    }

    @Override
    public String getButtonText() {
        // App ads get one fixed button label and all other ads get a second one.
        return ad.isAppAd() ? "\u7acb\u5373\u4e0b\u8f7d" : "\u67e5\u770b\u8be6\u60c5";
    }

    @Override
    public int getImageWidth() {
        return ad.getPictureWidth();
    }

    @Override
    public int getImageHeight() {
        return ad.getPictureHeight();
    }

    @Override
    public String getAdSourceName() {
        return "\u5e7f\u70b9\u901a";
    }

    @Override
    public String getAdSourceIcon() {
        return "http://img.example/gdt_logo.png";
    }

    @Override
    public int getAdSourceId() {
        return 6;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDescription() {
        return ad.getDesc();
    }

    @Override
    public int getAPPStatus() {
        // Non-app ads give -1. App statuses map as 0→0, 1→6, 2→7, 4→1, 8→3, 16→4 and 32→2, and
        // unknown values give 0. onADStatusChanged reacts only to results 1, 2, 3 and 4; for
        // example, GDT status 32 gives 2, which is treated as paused.
        int apkStatus;
        if (!ad.isAppAd()) {
            apkStatus = -1;
        } else {
            switch (ad.getAppStatus()) {
                case 0:
                    apkStatus = 0;
                    break;
                case 1:
                    apkStatus = 6;
                    break;
                case 2:
                    apkStatus = 7;
                    break;
                case 4:
                    apkStatus = 1;
                    break;
                case 8:
                    apkStatus = 3;
                    break;
                case 16:
                    apkStatus = 4;
                    break;
                case 32:
                    apkStatus = 2;
                    break;
                default:
                    apkStatus = 0;
                    break;
            }
        }
        return apkStatus;
    }

    @Override
    public String getAdLogo() {
        return ad.getIconUrl();
    }

    @Override
    public int getActionType() {
        // 2 for app ads, 1 otherwise; the constructor puts the same value into the key and the
        // interaction type.
        return ad.isAppAd() ? 2 : 1;
    }

    @Override
    public int getZjs() {
        return ad.getECPM();
    }

    @Override
    public TkBean getTk() {
        return tkBean;
    }

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoReady() {
    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        // The listener is checked on the calling thread and then invoked on the main thread.
        if (videoListener != null) {
            AppContext.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    videoListener.onVideoLoaded(GdtSdkSemiNativeActAdapter.this, mediaView);
                }
            });
        }
    }

    @Override
    public void onVideoStart() {
        notifyVideoStart();
        // Video events report the codes 81 for start, 82 for pause, 83 for resume and 85 for
        // completion; error and stop both report 84.
        reporter.onVideoChanged(81, 0, 0);
    }

    @Override
    public void onVideoPause() {
        notifyVideoPause();
        reporter.onVideoChanged(82, 0, 0);
    }

    @Override
    public void onVideoResume() {
        notifyVideoResume();
        reporter.onVideoChanged(83, 0, 0);
    }

    @Override
    public void onVideoCompleted() {
        notifyVideoComplete();
        reporter.onVideoChanged(85, 0, 0);
    }

    @Override
    public void onVideoError(AdError adError) {
        notifyVideoError(adError.getErrorCode(), "gdt videoAd:" + adError.getErrorMsg());
        reporter.onVideoChanged(84, 0, 0);
    }

    @Override
    public void onVideoStop() {
        // Stop reports 84, as an error does, but sends nothing to the video listener.
        reporter.onVideoChanged(84, 0, 0);
    }

    @Override
    public void onVideoClicked() {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The ad is resumed only when the resumed activity is the one this adapter was created
        // with.
        if (activity == activityRef.get()) {
            ad.resume();
        }
    }

    @Override
    public void onActivityDestroyed() {
        ad.destroy();
    }

    @Override
    public void onADExposed() {
        // The report is sent at once on GDT's thread, and the listener call is posted to the main
        // thread.
        reporter.onAdShowedOther(adContainer, false, 0);
        if (interactionListener != null) {
            AppContext.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    interactionListener.onAdExposure(GdtSdkSemiNativeActAdapter.this);
                }
            });
        }
    }

    @Override
    public void onADClicked() {
        reporter.onAdClick(activityRef.get(), adContainer);
        if (interactionListener != null) {
            AppContext.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    interactionListener.onAdClicked(GdtSdkSemiNativeActAdapter.this);
                }
            });
        }
    }

    @Override
    public void onADError(AdError error) {
    }

    // status values are the ones mapped by getAPPStatus()
    @Override
    public void onADStatusChanged() {
        // The mapped status decides the action: 1 means start or progress, 4 failure, 3 completion
        // and 2 pause; other values are ignored.
        switch (getAPPStatus()) {
            case 1:
                if (downloadListener != null) {
                    AppContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // For the first callback at progress 0, the listener gets the start
                            // callback and event 42 is sent. Later callbacks, for example at
                            // progress 35, give onDownloadUpdate(35, 100), and a repeated 0 after
                            // the start is sent as an update.
                            if (ad.getProgress() == 0 && !downloadStarted) {
                                downloadStarted = true;
                                downloadListener.onDownloadStart(GdtSdkSemiNativeActAdapter.this);
                                new EventReport(tkBean, 42, 10000, 0).send();
                            } else {
                                downloadListener.onDownloadUpdate(GdtSdkSemiNativeActAdapter.this, ad.getProgress(), 100);
                            }
                        }
                    });
                }
                break;
            case 4:
                if (downloadListener != null) {
                    AppContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener.onDownloadFailed(GdtSdkSemiNativeActAdapter.this);
                        }
                    });
                    // The failure, completion and pause reports are sent from inside the listener
                    // check, so with no download listener none of them is sent.
                    new EventReport(tkBean, 47, 10000, 0).setError(11090000, "csj_download_error:").send();
                }
                break;
            case 3:
                if (downloadListener != null) {
                    AppContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener.onDownloadCompleted(GdtSdkSemiNativeActAdapter.this);
                        }
                    });
                    new EventReport(tkBean, 43, 10000, 0).send();
                }
                break;
            case 2:
                if (downloadListener != null) {
                    AppContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadListener.onDownloadPaused(GdtSdkSemiNativeActAdapter.this);
                        }
                    });
                    // The pause report sends 0 where the other reports send 10000, and it sets
                    // both state and mode to 2.
                    new EventReport(tkBean, 44, 0, 0).setState(2).setMode(2).send();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdShow(View adShowView) {
        // Reports the show on the view it is given, which is separate from the GDT exposure
        // reported in onADExposed.
        reporter.onAdShowed(adShowView, false, 0);
    }
}
