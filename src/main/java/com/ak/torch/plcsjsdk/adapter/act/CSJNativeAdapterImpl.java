/*
 * Adapts a TTFeedAd to the NativeAdAdapter flow. The constructor attaches a CSJDownloadListener
 * for the ad's bean. When the host shows the ad view, onAdShowed saves any click listener the
 * developer set on it. It then registers either the interaction view from resetView or the ad view
 * itself as the SDK's clickable area, with this object receiving interaction callbacks. SDK clicks
 * first call the saved developer listener and then the base click handling, SDK shows feed the
 * base show reporting, and the SDK image mode is mapped to a show mode.
 */
package com.ak.torch.plcsjsdk.adapter.act;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.adapter.NativeAdAdapter;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CSJNativeAdapterImpl extends NativeAdAdapter implements TTNativeAd.AdInteractionListener {

    private TTFeedAd feedAd;
    private View interactionView;
    private View adView;

    private Set<String> downloadKeys;
    private CSJDownloadListener downloadListener;
    private ApkListener apkListener;

    public CSJNativeAdapterImpl(MediaAdSdk mediaAdSdk, TkBean adBean, int adt, TTFeedAd ad) {
        super(mediaAdSdk, adBean, adt);
        this.feedAd = ad;
        this.downloadKeys = new HashSet<>();
        downloadKeys.add(adBean.getKey());
        downloadListener = new CSJDownloadListener(adBean);
        this.feedAd.setDownloadListener(downloadListener);

        if (apkListener == null) {
            Logger.info("apklistener null, init.");
            apkListener = (ApkListener) Core.getInstance().getComponent(new Object[]{101});
        }
    }

    @Override
    public void onAdShowed(View adView, boolean isVideoReplay, int playEndTime) {

        // Reads the view's click listener before the base show handling and the SDK registration
        // below run.
        if(adView instanceof ViewGroup) {
            View.OnClickListener adListener = getListenerFromView(adView);
            if(adListener == null) {
                Logger.info("DefNativeAdAdapterImpl dev listener is not exist");
            }
            // keep the developer's own listener, not one set by the CSJ SDK
            if(adListener != null && !adListener.getClass().getName().contains("com.bytedance.sdk.openadsdk")) {
                saveDevViewListener((ViewGroup) adView, adListener);
                Logger.info("DefNativeAdAdapterImpl save dev listener");
            }
        }

        super.onAdShowed(adView, isVideoReplay, playEndTime);
        // Re-attaches the same listener on every show, so its throttle timestamps persist across
        // shows.
        feedAd.setDownloadListener(downloadListener);
        if (adView != null && adView instanceof ViewGroup) {
            this.adView = adView;
            ViewGroup container = (ViewGroup) adView;
            List<View> clickViewList = new ArrayList<View>();
            // interactionView comes from the two-argument resetView; without one the whole ad view
            // is the click target, and the same list serves as both click and creative views.
            if (interactionView != null) {
                clickViewList.add(interactionView);
            } else {
                clickViewList.add(adView);
            }
            if (clickViewList.size() > 0) {
                feedAd.registerViewForInteraction(container, clickViewList, clickViewList, this);
            } else {
                Logger.info("注册穿山甲交互View 不能为空");
            }
        } else {
            Logger.error("穿山甲 传入广告视图必须是ViewGroup");
        }

    }

    @Override
    public void resetView(ViewGroup adView) {
        super.resetView(adView);
    }

    @Override
    public void resetView(ViewGroup adView, View interactionView) {
        super.resetView(adView, interactionView);
        // Stored after the base call so the next onAdShowed registers this view instead of the
        // whole ad view.
        this.interactionView = interactionView;
    }

    @Override
    public void onAdClick(Activity activity, View clickView, int reason, ActionCallBack aCallBack,
            Point downPoint, Point upPoint) {
        super.onAdClick(activity, clickView, reason, aCallBack, downPoint, upPoint);
    }

    @Override
    public void onAdClicked(final View view, TTNativeAd ad) {


        //回调开发者
        if(adView != null) {
            // adView is assigned only for a ViewGroup in onAdShowed, so the cast holds; a click
            // before any show skips the developer callback.
            View.OnClickListener devListener = getDevListener((ViewGroup) adView);
            if (devListener != null) {
                devListener.onClick(view);
                Logger.info("   原生广告点击  穿山甲 回调开发者");
            }
        }else{
            Logger.info("  原生广告点击  穿山甲 未回调开发者");
        }

        // Passes no Activity to the base click handling, which runs after the developer's
        // listener.
        onAdClick(null,view);
    }

    @Override
    public void onAdCreativeClick(final View view, TTNativeAd ad) {

        //回调开发者
        if(adView != null) {
            View.OnClickListener devListener = getDevListener((ViewGroup) adView);
            if (devListener != null) {
                devListener.onClick(view);
                Logger.info("  原生广告点击  穿山甲 回调开发者");
            }
        }else{
            Logger.info("  原生广告点击  穿山甲 未回调开发者");
        }

        // Creative clicks take the same path as ordinary clicks: developer listener first, then
        // base handling.
        onAdClick(null,view);
    }


    @Override
    public void onAdShow(TTNativeAd ad) {
        // This callback carries no view, so the base show reporting receives null.
        onAdShowedOther(null, false, 0);
        Logger.info("原生广告展示  穿山甲");
    }

    @Override
    public int getShowMode() {
        // Image modes 3, 4 and 5 map to 10, 12 and 13; any other mode, e.g. 2, maps to 11.
        switch (feedAd.getImageMode()) {
            case 3:
                return 10;
            case 4:
                return 12;
            case 5:
                return 13;
            default:
                return 11;
        }
    }

    @Override
    public View getVideoView(Activity activity, boolean autoStart, boolean cacheVideo) {
        // Returns the SDK's own ad view; the activity and both flags are ignored.
        return feedAd.getAdView();
    }
}
