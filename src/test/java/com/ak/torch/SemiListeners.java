package com.ak.torch;

import android.os.Looper;
import android.view.View;

import com.ak.torch.core.loader.semi.SemiNativeAdapter;

import java.util.ArrayList;
import java.util.List;

/** The host's semi-native listeners: records each call, marked when it came off the main thread. */
public class SemiListeners implements SemiNativeAdapter.InteractionListener, SemiNativeAdapter.DownloadListener,
        SemiNativeAdapter.VideoListener {
    public final List<String> events = new ArrayList<>();

    /** Sets all three listeners of adapter to this. */
    public SemiListeners listenTo(SemiNativeAdapter<?> adapter) {
        adapter.setInteractionListener(this);
        adapter.setDownloadListener(this);
        adapter.setVideoListener(this);
        return this;
    }

    private void record(String event) {
        events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
    }

    public void onAdExposure(SemiNativeAdapter<?> adapter) { record("exposure"); }
    public void onAdClicked(SemiNativeAdapter<?> adapter) { record("click"); }
    public void onDownloadStart(SemiNativeAdapter<?> adapter) { record("download start"); }
    public void onDownloadUpdate(SemiNativeAdapter<?> adapter, long current, long total) { record("update " + current + "/" + total); }
    public void onDownloadPaused(SemiNativeAdapter<?> adapter) { record("paused"); }
    public void onDownloadFailed(SemiNativeAdapter<?> adapter) { record("failed"); }
    public void onDownloadCompleted(SemiNativeAdapter<?> adapter) { record("completed"); }
    public void onInstalled(SemiNativeAdapter<?> adapter, String packageName) { record("installed"); }
    public void onVideoLoaded(SemiNativeAdapter<?> adapter, View mediaView) { record("video loaded"); }
    public void onVideoStart(SemiNativeAdapter<?> adapter) { record("video start"); }
    public void onVideoPause(SemiNativeAdapter<?> adapter) { record("video pause"); }
    public void onVideoResume(SemiNativeAdapter<?> adapter) { record("video resume"); }
    public void onVideoComplete(SemiNativeAdapter<?> adapter) { record("video complete"); }
    public void onVideoError(SemiNativeAdapter<?> adapter, int code, String message) { record("video error " + message); }
}
