package com.ak.torch.base.util;

import android.graphics.Color;
import android.view.Gravity;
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
