package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for a CSJ splash ad. Its view reports the show once attached to a window and counts
 * down 5 seconds to the time-over; a click on it is the ad's click, on its one child the skip. The
 * ad's tag is kept at c.l.c.
 */
public class TTSplashAd {
    private final Context context;
    private final Meta c;
    private FrameLayout splashView;
    private AdInteractionListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            listener.onAdTimeOver();
        }
    };

    public TTSplashAd(Context context, String tag) {
        this.context = context;
        this.c = new Meta(tag);
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = new FrameLayout(context);
            splashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, 2);
                }
            });
            // The skip child here is a blank view with no text or countdown, unlike the real SDK's
            // visible skip button.
            View skip = new View(context);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    main.removeCallbacks(timeOver);
                    listener.onAdSkip();
                }
            });
            splashView.addView(skip, new FrameLayout.LayoutParams(100, 50));
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(final View v) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdShow(v, 2);
                        }
                    });
                    main.postDelayed(timeOver, 5000);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    main.removeCallbacks(timeOver);
                }
            });
        }
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    private static class Meta {
        private final Info l;

        Meta(String tag) {
            l = new Info(tag);
        }
    }

    private static class Info {
        private final String c;

        Info(String tag) {
            c = tag;
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
