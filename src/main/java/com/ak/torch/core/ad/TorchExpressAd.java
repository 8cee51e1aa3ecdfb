package com.ak.torch.core.ad;

import android.view.View;

import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.listener.TorchExpressInteractionListener;

/** An express ad: the network renders it, the host shows the view it gives. */
public interface TorchExpressAd {
    void render();

    void setAdInteractionListener(TorchExpressInteractionListener<TorchExpressAd> listener);

    /** The ad's price, -1 when unknown. */
    int getZjs();

    void destroy();

    /** The rendered view, null until rendering succeeded. */
    View getAdView();

    TkBean getTk();
}
