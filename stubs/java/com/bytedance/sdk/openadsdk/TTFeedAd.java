package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Stand-in for a CSJ feed ad: holds the material it is built with. Registering views wires their
 * clicks to the listener and reports the show.
 */
public class TTFeedAd implements TTNativeAd {
    private final Context context;
    private final String title;
    private final String description;
    private final String buttonText;
    private final int imageMode;
    private final int interactionType;
    private final TTImage icon;
    private final List<TTImage> imageList;
    private View adView;
    private TTAppDownloadListener downloadListener;
    private VideoAdListener videoAdListener;
    private TTImage videoCoverImage;
    private DownloadStatusController downloadStatusController;

    public TTFeedAd(Context context, String title, String description, String buttonText, int imageMode,
                    int interactionType, TTImage icon, List<TTImage> imageList) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.imageMode = imageMode;
        this.interactionType = interactionType;
        this.icon = icon;
        this.imageList = imageList;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public TTImage getIcon() {
        return icon;
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    public int getImageMode() {
        return imageMode;
    }

    public int getInteractionType() {
        return interactionType;
    }

    /** The ad's own media view, made once. */
    public View getAdView() {
        if (adView == null) {
            adView = new FrameLayout(context);
        }
        return adView;
    }

    /**
     * This stub only stores the download listener and never calls it, while the real SDK reports
     * an app ad's download progress through it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * This stub stores the video listener without calling it, while the real SDK reports video
     * load, start, pause and errors through it.
     */
    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    public TTImage getVideoCoverImage() {
        return videoCoverImage;
    }

    /** Stand-in only: the video's cover image. */
    public void setVideoCoverImage(TTImage image) {
        videoCoverImage = image;
    }

    public DownloadStatusController getDownloadStatusController() {
        return downloadStatusController;
    }

    /** Stand-in only: the ad's download control; null for ads without one. */
    public void setDownloadStatusController(DownloadStatusController controller) {
        downloadStatusController = controller;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTFeedAd.this);
                }
            });
        }
        for (View view : creativeViews) {
            if (!clickViews.contains(view)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdCreativeClick(v, TTFeedAd.this);
                    }
                });
            }
        }
        // This stub reports the show as soon as the views are registered, while the real SDK
        // reports it once the ad is actually exposed on screen.
        listener.onAdShow(this);
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);
    }
}
