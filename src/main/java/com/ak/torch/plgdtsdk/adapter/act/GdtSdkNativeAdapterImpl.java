/*
 * Adapts GDT's NativeMediaADData to the NativeAdAdapter base. GDT pattern and app-status codes
 * become Torch show-mode and status codes, and each show or click is reported by the base class
 * before it is forwarded to GDT. For video ads, getVideoView hands out a VisibleView that wraps a
 * MediaView. Attaching that view binds and plays the video, and the first attach while the
 * activity is reachable registers a LifeCycleCallback. The callback resumes or stops playback as
 * that activity resumes or pauses. release is reached from either onAdClosed overload or from the
 * activity's destruction, and the released flag lets it run only once.
 */
package com.ak.torch.plgdtsdk.adapter.act;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.base.app.AppContext;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.core.adapter.NativeAdAdapter;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.lang.ref.WeakReference;

public class GdtSdkNativeAdapterImpl extends NativeAdAdapter {

    public boolean exposed = false;
    public boolean clicked = false;
    public NativeMediaADData nativeAdData;
    /**
     * Created lazily by getVideoView and stays null for non-video ads. LifeCycleCallback reads it
     * without a null check, which holds only because the callback is registered from this view's
     * own attach.
     */
    private VisibleView visibleView;
    private MediaView mediaView;
    /**
     * Replaced on every getVideoView call, so the last activity passed in is the one that
     * lifecycle events are matched against.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Registered at most once; release unregisters it only if the activity can still be reached.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallback;
    /**
     * One-way: once true, later release calls return at once, so closing twice never destroys the
     * GDT data twice.
     */
    private boolean released;

    public GdtSdkNativeAdapterImpl(MediaAdSdk mediaAdSdk, TkBean bean, NativeMediaADData adData, int interactionType) {
        super(mediaAdSdk, bean, interactionType);
        nativeAdData = adData;
    }

    @Override
    public int getShowMode() {
        int showMode;
        // GDT pattern 2 gives show mode 13 and pattern 3 gives 12; any other pattern, for example
        // 1, falls to default and gives 10.
        switch (nativeAdData.getAdPatternType()) {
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
    public void onAdShowed(View view, boolean isVideoReplay, int playEndTime) {
        // keep the developer's click listener unless it belongs to the openadsdk
        if (view instanceof ViewGroup) {
            // getListenerFromView comes from the base class; a null result is only logged.
            View.OnClickListener listenerFromView = getListenerFromView(view);
            if (listenerFromView == null) {
                Logger.debug("DefNativeAdAdapterImpl dev listener is not exist");
            }
            // The listener is matched by its class-name text, so any listener class whose name
            // contains that package string is left unsaved.
            if (listenerFromView != null && !(listenerFromView.getClass().getName().contains("com.bytedance.sdk.openadsdk"))) {
                saveDevViewListener((ViewGroup) view, listenerFromView);
                Logger.debug("DefNativeAdAdapterImpl save dev listener");
            }
        }
        // Base reporting runs before GDT is told of the exposure, and the same order is kept for
        // clicks below.
        super.onAdShowed(view, isVideoReplay, playEndTime);
        nativeAdData.onExposured(view);
    }

    @Override
    public void onAdClick(Activity act, View clickView, int interactionType, ActionCallBack callBack, Point downPoint, Point point) {
        super.onAdClick(act, clickView, interactionType, callBack, downPoint, point);
        nativeAdData.onClicked(clickView);
    }

    @Override
    public int getAPPStatus() {
        int apkStatus = 0;
        // Non-app ads give -1. App statuses map as 1→6, 2→7, 4→1, 8→3 and 16→4, and any other
        // value, such as 0 or 32, keeps the starting 0.
        if (!nativeAdData.isAPP()) {
            apkStatus = -1;
        } else {
            switch (nativeAdData.getAPPStatus()) {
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
                default:
                    break;
            }
        }
        return apkStatus;
    }

    @Override
    public boolean hasVideo() {
        return this.nativeAdData.getAdPatternType() == 2;
    }

    @Override
    public View getVideoView(Activity activity, boolean autoPlay, boolean isMute) {
        // Non-video ads return null and leave activityRef and the views untouched.
        if (!hasVideo()) {
            return null;
        }
        activityRef = new WeakReference<>(activity);
        // The views are built once with the application context and reused on later calls, so
        // every caller gets the same VisibleView instance.
        if (mediaView == null) {
            mediaView = new MediaView(AppContext.getContext());
            visibleView = new VisibleView(AppContext.getContext());
            visibleView.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return visibleView;
    }

    @Override
    public void onAdClosed(int interactionType) {
        super.onAdClosed(interactionType);
        // Both close overloads run the base close first and then release, so the video is stopped
        // and destroyed once the ad is closed.
        release();
    }

    @Override
    public void onAdClosed(int closedType, String source, int interactionType) {
        super.onAdClosed(closedType, source,interactionType);
        release();
    }

    // plays the video while attached and stops it once detached
    private class VisibleView extends FrameLayout {

        public VisibleView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!hasVideo()) {
                return;
            }
            // Binding and playback start on every attach. The lifecycle callback is created and
            // registered once, while the activity is still reachable.
            nativeAdData.bindView(mediaView, true);
            nativeAdData.play();
            // If the activity is already gone on the first attach, no callback is registered and
            // playback will not follow pause or resume.
            if (activityRef != null && activityRef.get() != null) {
                if (lifecycleCallback == null) {
                    lifecycleCallback = new LifeCycleCallback(GdtSdkNativeAdapterImpl.this);
                    activityRef.get().getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
                }
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // A detach only stops playback, so a later attach can play again. Closing the ad or
            // destroying its activity releases it.
            if (hasVideo() && nativeAdData.isPlaying()) {
                nativeAdData.stop();
            }
        }
    }

    /**
     * The flag is set before any work, so re-entry from a second close or the activity callback
     * returns at once. The order is: unregister the callback, detach the view, then stop and
     * destroy the video.
     */
    private void release() {
        if (released) {
            return;
        }
        released = true;
        // When the activity has been collected, the callback stays registered, but it holds the
        // adapter only weakly.
        if (activityRef != null && activityRef.get() != null && lifecycleCallback != null) {
            activityRef.get().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
        }
        // Taking the view out of its parent fires onDetachedFromWindow, which may stop the video
        // before the explicit stop below.
        if (visibleView != null && visibleView.getParent() != null) {
            ((ViewGroup) visibleView.getParent()).removeView(visibleView);
        }
        if (hasVideo() && nativeAdData != null) {
            if (nativeAdData.isPlaying()) {
                nativeAdData.stop();
            }
            nativeAdData.destroy();
        }
    }

    /**
     * Static, and holding the adapter through a WeakReference, so registering it with the
     * Application does not keep the adapter reachable.
     */
    static class LifeCycleCallback implements Application.ActivityLifecycleCallbacks {
        private WeakReference<GdtSdkNativeAdapterImpl> adapterRef;

        public LifeCycleCallback(GdtSdkNativeAdapterImpl adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Acts only for the activity the video was requested from, only while both the
            // adapter and that activity are still reachable, and only while the video is attached.
            if (adapterRef == null || adapterRef.get() == null
                    || !adapterRef.get().hasVideo()
                    || adapterRef.get().activityRef == null
                    || adapterRef.get().activityRef.get() == null
                    || adapterRef.get().activityRef.get() != activity
                    || !adapterRef.get().visibleView.isAttachedToWindow()) {
                return;
            }
            adapterRef.get().nativeAdData.resume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Unlike resume, pausing does not check attachment, so the video is stopped even while
            // detached.
            if (adapterRef == null || adapterRef.get() == null
                    || !adapterRef.get().hasVideo()
                    || adapterRef.get().activityRef == null
                    || adapterRef.get().activityRef.get() == null
                    || adapterRef.get().activityRef.get() != activity) {
                return;
            }
            adapterRef.get().nativeAdData.stop();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (adapterRef == null || adapterRef.get() == null
                    || !adapterRef.get().hasVideo()
                    || adapterRef.get().activityRef == null
                    || adapterRef.get().activityRef.get() == null
                    || adapterRef.get().activityRef.get() != activity) {
                return;
            }
            // Destroying the matching activity releases the adapter; release then unregisters this
            // callback only if the activity is still reachable.
            adapterRef.get().release();
        }
    }
}
