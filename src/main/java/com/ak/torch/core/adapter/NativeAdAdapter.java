package com.ak.torch.core.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.core.report.EventReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One ad's link to the SDK: it reports the ad's show (once), clicks, close, render and video
 * events, and keeps the developer's own click listener of each ad view.
 */
public class NativeAdAdapter {
    public static final int EVENT_SHOW = 1;
    public static final int EVENT_CLICK = 2;
    public static final int EVENT_CLOSE = 3;

    private final TkBean tkBean;
    private final int adt;
    private boolean showReported = false;
    private int clickTkFrom = 0;
    private final Map<View, View.OnClickListener> devListeners = new WeakHashMap<>();

    /** The bean already names the media; adt is the ad's interaction type. */
    public NativeAdAdapter(MediaAdSdk mediaAdSdk, TkBean tkBean, int adt) {
        this.tkBean = tkBean;
        this.adt = adt;
    }

    public TkBean getTkBean() {
        return tkBean;
    }

    public void onAdShowed(View adView, boolean isVideoReplay, int playEndTime) {
        reportShow();
    }

    /** A show the network saw itself. */
    public void onAdShowedOther(View adView, boolean isVideoReplay, int playEndTime) {
        reportShow();
    }

    private synchronized void reportShow() {
        if (showReported) {
            return;
        }
        showReported = true;
        new EventReport(tkBean, EVENT_SHOW, 10000, adt).send();
    }

    /** Where the next click came from, sent with its report. */
    public void setClickTkFrom(int clickTkFrom) {
        this.clickTkFrom = clickTkFrom;
    }

    public void onAdClick(Activity activity, View clickView) {
        onAdClick(activity, clickView, adt, null, null, null);
    }

    public void onAdClick(Activity activity, View clickView, int reason, ActionCallBack callBack,
                          Point downPoint, Point upPoint) {
        new EventReport(tkBean, EVENT_CLICK, 10000, reason).setMode(clickTkFrom).send();
        if (callBack != null) {
            callBack.onActionDone();
        }
    }

    public void onAdClosed(int closedType) {
        new EventReport(tkBean, EVENT_CLOSE, 10000, adt).setMode(closedType).send();
    }

    public void onAdClosed(int closedType, String source, int interactionType) {
        Logger.debug("NativeAdAdapter closed by " + source);
        onAdClosed(closedType);
    }

    /** A close the network saw itself. */
    public void onAdOtherClosed(int closedType) {
        onAdClosed(closedType);
    }

    public void onAdRenderSuccess(View adView, int event, int reason) {
        new EventReport(tkBean, event, 10000, reason).send();
    }

    public void onAdRenderFailed(View adView, int event, int reason) {
        new EventReport(tkBean, event, 0, reason).send();
    }

    public void onVideoChanged(int event, int code, int reason) {
        new EventReport(tkBean, event, code, reason).send();
    }

    /** The click listener set on view, read by reflection; null when none or unreadable. */
    public View.OnClickListener getListenerFromView(View view) {
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(view);
            Field field = listenerInfo.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            return (View.OnClickListener) field.get(listenerInfo);
        } catch (Exception e) {
            Logger.error("NativeAdAdapter cannot read the click listener: " + e);
            return null;
        }
    }

    public void saveDevViewListener(ViewGroup adView, View.OnClickListener listener) {
        devListeners.put(adView, listener);
    }

    public View.OnClickListener getDevListener(ViewGroup adView) {
        return devListeners.get(adView);
    }

    /** Forgets the developer listener kept for adView, before the view is reused. */
    public void resetView(ViewGroup adView) {
        devListeners.remove(adView);
    }

    public void resetView(ViewGroup adView, View interactionView) {
        resetView(adView);
    }

    public int getShowMode() {
        return 0;
    }

    public View getVideoView(Activity activity, boolean autoStart, boolean cacheVideo) {
        return null;
    }

    public int getAPPStatus() {
        return -1;
    }

    public boolean hasVideo() {
        return false;
    }
}
