package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the view a CSJ express ad renders into. */
public class NativeExpressView extends FrameLayout {
    public NativeExpressView(Context context) {
        super(context);
    }
}
