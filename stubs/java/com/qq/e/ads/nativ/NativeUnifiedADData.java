package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * Stand-in for a GDT unified native ad: holds the material it is built with. Binding adds the GDT
 * logo to the container with the given params, wires clicks on the click views to the event
 * listener and reports the exposure once the container is attached; the media binding is recorded.
 */
public class NativeUnifiedADData {
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imgUrl;
    private final List<String> imgList;
    private final int pictureWidth;
    private final int pictureHeight;
    private final boolean appAd;
    private final int adPatternType;
    private final int ecpm;
    private int appStatus;
    private int progress;
    private NativeADEventListener listener;
    private MediaView boundMediaView;
    private VideoOption boundVideoOption;
    private boolean destroyed;

    public NativeUnifiedADData(String title, String desc, String iconUrl, String imgUrl, List<String> imgList,
                               int pictureWidth, int pictureHeight, boolean appAd, int adPatternType, int ecpm) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
        this.imgList = imgList;
        this.pictureWidth = pictureWidth;
        this.pictureHeight = pictureHeight;
        this.appAd = appAd;
        this.adPatternType = adPatternType;
        this.ecpm = ecpm;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public int getECPM() {
        return ecpm;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    /** Stand-in only: the app download moves to appStatus at progress percent. */
    public void changeStatus(int appStatus, int progress) {
        this.appStatus = appStatus;
        this.progress = progress;
        listener.onADStatusChanged();
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, final NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        View logo = new View(context);
        container.addView(logo, logoParams);
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onADClicked();
                }
            });
        }
        final Runnable exposed = new Runnable() {
            @Override
            public void run() {
                listener.onADExposed();
            }
        };
        // Exposure here follows attachment alone, with no check that the container is visible on
        // screen, unlike the real SDK.
        if (container.isAttachedToWindow()) {
            new Handler(Looper.getMainLooper()).post(exposed);
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                container.removeOnAttachStateChangeListener(this);
                new Handler(Looper.getMainLooper()).post(exposed);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * This stub records the binding but plays no video and never calls mediaListener, while the
     * real SDK plays the video in the media view and reports its events there.
     */
    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener mediaListener) {
        boundMediaView = mediaView;
        boundVideoOption = videoOption;
    }

    /** Stand-in only: the media view of the last media binding. */
    public MediaView getBoundMediaView() {
        return boundMediaView;
    }

    /** Stand-in only: the video option of the last media binding. */
    public VideoOption getBoundVideoOption() {
        return boundVideoOption;
    }

    /**
     * This stub does nothing here, while the real SDK resumes the ad's video.
     */
    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }

    /** Stand-in only. */
    public boolean isDestroyed() {
        return destroyed;
    }
}
