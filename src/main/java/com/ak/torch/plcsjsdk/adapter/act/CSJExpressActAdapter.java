/*
 * Wraps a TTNativeExpressAd as a TorchExpressAd. The constructor builds a TkBean with a freshly
 * generated key and registers this object as the SDK ad's interaction listener. After the caller
 * sets a listener and calls render, the SDK reports render, show and click results back here. Each
 * result goes both to the caller's listener and to a NativeAdAdapter that handles click actions
 * and reporting. A successful render wraps the SDK view in a TorchNativeRootView, which getAdView
 * then returns.
 */
package com.ak.torch.plcsjsdk.adapter.act;

import android.app.Activity;
import android.view.View;

import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.bean.NativeAdBean;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.adapter.NativeAdAdapter;
import com.ak.torch.core.key.AdKeyGenerator;
import com.ak.torch.core.view.TorchNativeRootView;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;

import java.lang.ref.WeakReference;

public class CSJExpressActAdapter implements TorchExpressAd, TTNativeExpressAd.ExpressAdInteractionListener {

    private TTNativeExpressAd expressAd;
    private TkBean adBean;
    private TorchExpressInteractionListener<TorchExpressAd> adListener;
    /**
     * Holds the Activity weakly so the adapter does not keep it alive; the view and click handling
     * read it through get().
     */
    private WeakReference<Activity> activityRef;
    private NativeAdAdapter clickHandler;
    private TorchNativeRootView rootView;

    public CSJExpressActAdapter(AdConfig adConfig, TTNativeExpressAd ttAd, WeakReference<Activity> activity) {

        adBean = TkBean.from(adConfig);
        // The key mixes the ad space id with the current time and -1, so adapters created at
        // different times get different keys.
        adBean.setKey(AdKeyGenerator.generate(adConfig.getAdSpaceId(), String.valueOf(TimeUtils.now()), -1));
        adBean.setZjs(-1);
        adBean.setNativeBean(new NativeAdBean());
        adBean.setRequestExtra(adConfig.getRequestExtra());

        activityRef = activity;
        expressAd = ttAd;
        // Registered in the constructor so render results from a later render call arrive here.
        expressAd.setExpressInteractionListener(this);

        clickHandler = new NativeAdAdapter(adConfig.getMediaAdSdk(),adBean, 0);
    }

    @Override
    public void render(){
        expressAd.render();
    }

    @Override
    public void setAdInteractionListener(TorchExpressInteractionListener<TorchExpressAd> listener) {
        adListener = listener;
    }

    @Override
    public int getZjs() {
        return -1;
    }

    @Override
    public void destroy() {
        expressAd.destroy();
    }

    @Override
    public View getAdView() {
        return rootView;
    }

    @Override
    public TkBean getTk() {
        return adBean;
    }

    @Override
    public void onAdClicked(View view, int type) {
        // The caller's listener is notified before the click handler acts on the click.
        adListener.onAdClick(this);
        clickHandler.onAdClick(activityRef.get(), view);
    }

    @Override
    public void onAdShow(View view, int type) {
        adListener.onAdShow(this);
        clickHandler.onAdShowedOther(view,false, 0);
    }

    @Override
    public void onRenderFail(NativeExpressView view, String msg, int code) {
        if (adListener != null) {
            adListener.onAdRenderFailed(code, msg);
        }
        // Render failure and success are reported to the click handler with codes 144 and 143
        // respectively.
        clickHandler.onAdRenderFailed(view,144, 0);
    }

    @Override
    public void onRenderSuccess(NativeExpressView view, float width, float height) {
        if (adListener != null) {
            // The SDK view is placed inside a root view, so the listener receives the same wrapper
            // that getAdView returns afterwards.
            rootView = new TorchNativeRootView(activityRef.get());
            rootView.addView(view);
            adListener.onAdRenderSuccess(this, rootView);
        }
        clickHandler.onAdRenderSuccess(rootView,143, 0);
    }
}
