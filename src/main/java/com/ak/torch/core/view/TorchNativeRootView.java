package com.ak.torch.core.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.ak.torch.core.loader.semi.SemiNativeAdapter;

/** The view that holds an ad's views; a semi-native ad bound to it is shown when it is attached. */
public class TorchNativeRootView extends FrameLayout {
    private SemiNativeAdapter<?> adapter;

    public TorchNativeRootView(Context context) {
        super(context);
    }

    public void setAdapter(SemiNativeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) {
            adapter.onAdShow(this);
        }
    }
}
