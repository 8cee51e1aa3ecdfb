package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;

/**
 * Stand-in for a CSJ express ad: render() answers with a NativeExpressView whose clicks, and its
 * attachment to a window as the show, go to the listener.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private boolean destroyed;

    public TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        if (destroyed) {
            listener.onRenderFail(null, "ad destroyed", 101);
            return;
        }
        NativeExpressView view = new NativeExpressView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, 2);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, 2);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // This stub answers at once, within render(), with an empty view, while the real SDK
        // renders the creative asynchronously and calls back later.
        listener.onRenderSuccess(view, width, height);
    }

    public void destroy() {
        destroyed = true;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(NativeExpressView view, String msg, int code);

        void onRenderSuccess(NativeExpressView view, float width, float height);
    }
}
