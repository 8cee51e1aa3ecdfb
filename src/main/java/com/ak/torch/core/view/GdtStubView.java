package com.ak.torch.core.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A plain full-size click target that stands in for a root view the GDT SDK cannot take. */
public class GdtStubView extends View {
    public GdtStubView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
