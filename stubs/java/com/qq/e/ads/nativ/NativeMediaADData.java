package com.qq.e.ads.nativ;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a GDT native media ad: holds what it is built with and records what is done to it. */
public class NativeMediaADData {
    private final int adPatternType;
    private final boolean app;
    private final int appStatus;
    private boolean playing;
    private final List<String> history = new ArrayList<>();

    public NativeMediaADData(int adPatternType, boolean app, int appStatus) {
        this.adPatternType = adPatternType;
        this.app = app;
        this.appStatus = appStatus;
    }

    /** Stand-in only: what was done to the ad, in order. */
    public List<String> getHistory() {
        return history;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public boolean isAPP() {
        return app;
    }

    public int getAPPStatus() {
        return appStatus;
    }

    public void onExposured(View view) {
        history.add("exposed");
    }

    public void onClicked(View view) {
        history.add("clicked");
    }

    public void bindView(MediaView mediaView, boolean autoPlay) {
        history.add("bound");
    }

    public void play() {
        playing = true;
        history.add("play");
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
        history.add("stop");
    }

    public void resume() {
        playing = true;
        history.add("resume");
    }

    public void destroy() {
        history.add("destroy");
    }
}
