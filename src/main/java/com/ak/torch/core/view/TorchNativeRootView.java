package com.ak.torch.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The view that holds an ad's views. */
public class TorchNativeRootView extends FrameLayout {
    public TorchNativeRootView(Context context) {
        super(context);
    }
}
