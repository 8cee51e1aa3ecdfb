package com.ak.torch.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The view that holds an ad's media, such as its video. */
public class TorchNativeMediaView extends FrameLayout {
    public TorchNativeMediaView(Context context) {
        super(context);
    }
}
