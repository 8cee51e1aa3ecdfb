package com.ak.torch.base.util;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Views the SDK adds to the host's ad views. */
public class AkInsertViewUtil {
    private static final String SOURCE_TAG = "torch_source_tag";

    /** Adds one small label naming the ad source to root, unless it already has one. */
    public static void insertSourceTag(ViewGroup root, int sourceId) {
        if (root.findViewWithTag(SOURCE_TAG) != null) {
            return;
        }
        TextView label = new TextView(root.getContext());
        label.setTag(SOURCE_TAG);
        label.setText(sourceName(sourceId));
        label.setTextSize(10);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x99000000);
        root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    /**
     * Adds view over root's content, full size. A ViewGroup takes root's children in first, so it
     * then holds all of the content.
     */
    public static void insertView(ViewGroup root, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            while (root.getChildCount() > 0) {
                View child = root.getChildAt(0);
                root.removeViewAt(0);
                group.addView(child);
            }
        }
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removes the GDT logo that an earlier bind left in container. */
    public static void resetContainer(ViewGroup container) {
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i).getLayoutParams() instanceof GdtSdkLogoLayoutParams) {
                container.removeViewAt(i);
            }
        }
    }

    /** Where the GDT logo goes: a small box at the bottom right. */
    public static class GdtSdkLogoLayoutParams extends FrameLayout.LayoutParams {
        public GdtSdkLogoLayoutParams() {
            super(46, 14, Gravity.BOTTOM | Gravity.END);
        }
    }

    private static String sourceName(int sourceId) {
        switch (sourceId) {
            case 6:
                return "\u5e7f\u70b9\u901a";
            case 9:
                return "\u7a7f\u5c71\u7532";
            default:
                return "AD";
        }
    }
}
