package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for a GDT express ad's view: render() puts the creative in, destroy() takes it out. */
public class NativeExpressADView extends FrameLayout {
    private final AdData boundData;

    public NativeExpressADView(Context context, int ecpm) {
        super(context);
        boundData = new AdData(ecpm);
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void render() {
        removeAllViews();
        addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        removeAllViews();
    }

    /** The ad data bound to the view. */
    public static class AdData {
        private final int ecpm;

        AdData(int ecpm) {
            this.ecpm = ecpm;
        }

        public int getECPM() {
            return ecpm;
        }
    }
}
