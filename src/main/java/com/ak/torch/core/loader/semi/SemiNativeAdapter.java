/*
 * Adapts one network's ad object of type T for hosts that lay the ad out in their own views. The
 * constructor registers a lifecycle callback on the Activity's Application, so the adapter hears
 * of Activity resumes and of its own Activity's destruction. bindAdToView gives the host's root
 * view a back reference, so attaching that root to a window calls onAdShow. The host may set the
 * three listeners at any time. Video events read the current video listener and post the call
 * through AppContext.runOnMainThread, while subclasses supply the binding and the ad's material.
 */
package com.ak.torch.core.loader.semi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.ak.base.app.AppContext;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.function.Consumer;

/**
 * A network's ad that the host lays out in its own views: it gives the ad's material, binds the
 * host's views, and tells the host's listeners of interactions, downloads and video.
 */
public abstract class SemiNativeAdapter<T> {
    protected final AdConfig adConfig;
    /**
     * Held weakly so the adapter does not keep the Activity alive; get() may return null once the
     * Activity is collected.
     */
    protected final WeakReference<Activity> activityRef;
    protected final T ad;
    protected final TorchVideoOption videoOption;
    /**
     * Null until the two-argument bindAdToView runs.
     */
    protected TorchNativeRootView rootView;
    /**
     * The three listeners stay null until the host sets them; notifyVideo checks for null before
     * calling the video listener.
     */
    protected InteractionListener interactionListener;
    protected DownloadListener downloadListener;
    protected VideoListener videoListener;

    public SemiNativeAdapter(AdConfig adConfig, WeakReference<Activity> activityRef, T ad, TorchVideoOption videoOption) {
        this.adConfig = adConfig;
        this.activityRef = activityRef;
        this.ad = ad;
        this.videoOption = videoOption;
        // If the Activity is already gone here, no callback is registered, so neither
        // onActivityResumed nor onActivityDestroyed ever reaches this adapter.
        Activity activity = activityRef.get();
        if (activity != null) {
            // The callback goes on the Application, so it hears of every Activity in the app, not
            // only this one.
            activity.getApplication().registerActivityLifecycleCallbacks(new LifecycleCallback(this, activity));
        }
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /** Binds the ad to the host's root view, which reports the show once attached. */
    public void bindAdToView(TorchNativeRootView root, List<View> views) {
        // The root is stored before the back reference is set. A root that is already attached
        // gets no new onAttachedToWindow, so onAdShow runs only at its next attach.
        rootView = root;
        root.setAdapter(this);
    }

    /**
     * The overload that takes the creative views and the click views as separate lists.
     */
    public abstract void bindAdToView(TorchNativeRootView root, List<View> creativeViews, List<View> clickViews);

    public abstract void bindMediaView(TorchNativeMediaView container);

    /** Called when the bound root view is attached to a window. */
    public abstract void onAdShow(View view);

    public abstract void onAdClosed();

    public abstract void changeDownloadStatus();

    public abstract int getShowMode();

    public abstract List<String> getImageList();

    public abstract String getContentImg();

    public abstract String getButtonText();

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    public abstract String getAdSourceName();

    public abstract String getAdSourceIcon();

    public abstract int getAdSourceId();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract int getAPPStatus();

    public abstract String getAdLogo();

    public abstract int getActionType();

    public abstract TkBean getTk();

    /** The ad's price, -1 when unknown. */
    public int getZjs() {
        // The default for networks that give no price.
        return -1;
    }

    /**
     * Receives each resumed Activity of the application, because LifecycleCallback does not filter
     * resumes by Activity.
     */
    public void onActivityResumed(Activity activity) {
    }

    /**
     * Runs at most once per registered callback: when the Activity that created the adapter is
     * destroyed, after the callback has unregistered itself.
     */
    public abstract void onActivityDestroyed();

    protected void onVideoLoaded() {
        // The media view is always null on this path.
        notifyVideo(listener -> listener.onVideoLoaded(this, null));
    }

    protected void notifyVideoStart() {
        notifyVideo(listener -> listener.onVideoStart(this));
    }

    protected void notifyVideoPause() {
        notifyVideo(listener -> listener.onVideoPause(this));
    }

    protected void notifyVideoResume() {
        notifyVideo(listener -> listener.onVideoResume(this));
    }

    protected void notifyVideoComplete() {
        notifyVideo(listener -> listener.onVideoComplete(this));
    }

    protected void notifyVideoError(int code, String message) {
        notifyVideo(listener -> listener.onVideoError(this, code, message));
    }

    /** Tells the video listener, if any, on the main thread. */
    private void notifyVideo(final Consumer<VideoListener> call) {
        // Copied to a local first, so a later setVideoListener(null) cannot null the listener
        // between the check and the posted call; the posted call uses the listener that was
        // current when notify ran.
        final VideoListener listener = videoListener;
        if (listener != null) {
            AppContext.runOnMainThread(() -> call.accept(listener));
        }
    }

    public interface InteractionListener {
        void onAdExposure(SemiNativeAdapter<?> adapter);

        void onAdClicked(SemiNativeAdapter<?> adapter);
    }

    public interface DownloadListener {
        void onDownloadStart(SemiNativeAdapter<?> adapter);

        void onDownloadUpdate(SemiNativeAdapter<?> adapter, long current, long total);

        void onDownloadPaused(SemiNativeAdapter<?> adapter);

        void onDownloadFailed(SemiNativeAdapter<?> adapter);

        void onDownloadCompleted(SemiNativeAdapter<?> adapter);

        void onInstalled(SemiNativeAdapter<?> adapter, String packageName);
    }

    public interface VideoListener {
        /** mediaView is null where the network gives no view of its own. */
        void onVideoLoaded(SemiNativeAdapter<?> adapter, View mediaView);

        void onVideoStart(SemiNativeAdapter<?> adapter);

        void onVideoPause(SemiNativeAdapter<?> adapter);

        void onVideoResume(SemiNativeAdapter<?> adapter);

        void onVideoComplete(SemiNativeAdapter<?> adapter);

        void onVideoError(SemiNativeAdapter<?> adapter, int code, String message);
    }

    /** Holds the adapter weakly, so following the Activity does not keep the adapter alive. */
    private static class LifecycleCallback implements Application.ActivityLifecycleCallbacks {
        /**
         * Weak as well, so an adapter no one else holds can be collected while its Activity lives;
         * the callback then stays registered but does nothing.
         */
        private final WeakReference<SemiNativeAdapter<?>> adapterRef;
        private final WeakReference<Activity> activityRef;

        LifecycleCallback(SemiNativeAdapter<?> adapter, Activity activity) {
            adapterRef = new WeakReference<SemiNativeAdapter<?>>(adapter);
            // Kept only for the identity check in onActivityDestroyed.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            SemiNativeAdapter<?> adapter = adapterRef.get();
            // After the adapter is collected, resumes are silently dropped.
            if (adapter != null) {
                adapter.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Application callbacks fire for every Activity, so any other Activity's destruction
            // is ignored here.
            if (activity != activityRef.get()) {
                return;
            }
            // Unregisters before notifying, so this callback gets no further events even when the
            // adapter has already been collected.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            SemiNativeAdapter<?> adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onActivityDestroyed();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
