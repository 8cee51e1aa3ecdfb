/*
 * Presents a GDT express ad view through the TorchExpressAd interface. Each GDT event goes both to
 * an optional listener and to a NativeAdAdapter reporter. The constructor fills a TkBean from the
 * AdConfig, adding an empty NativeAdBean and the request extra, and that one bean backs both getTk
 * and the reporter. executeInteraction takes a numeric action code and turns it into the matching
 * pair of calls. Only a render-success action builds the TorchNativeRootView that getAdView
 * returns, so the view is null before that and is rebuilt on each later success.
 */
package com.ak.torch.plgdtsdk.adapter.act;

import android.app.Activity;
import android.view.View;

import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.NativeAdBean;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.core.adapter.NativeAdAdapter;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.key.AdKeyGenerator;
import com.ak.torch.core.view.TorchNativeRootView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.lang.ref.WeakReference;

public class GDTExpressActAdapter implements TorchExpressAd {

    private NativeExpressADView gdtAdView;
    /**
     * Held weakly, so the activity can be collected while the ad object lives; every use below may
     * therefore get null.
     */
    private WeakReference<Activity> activityRef;
    private TorchExpressInteractionListener<TorchExpressAd> interactionListener;
    private TorchNativeRootView rootView;
    private TkBean adBean;
    private NativeAdAdapter reporter;

    public GDTExpressActAdapter(AdConfig adConfig, NativeExpressADView adView, WeakReference<Activity> ref) {
        gdtAdView = adView;
        adBean = TkBean.from(adConfig);
        // The key is built once, from the space id and the current time, so it stays fixed for the
        // life of this wrapper.
        adBean.setKey(AdKeyGenerator.generate(adConfig.getAdSpaceId(), TimeUtils.now() + "", -1));
        // The material bean stays empty: an express ad draws its own content, so there are no
        // title or image fields to copy.
        adBean.setNativeBean(new NativeAdBean());
        adBean.setRequestExtra(adConfig.getRequestExtra());
        activityRef = ref;
        // Interaction type 0 is passed to the reporter; all reporting for this wrapper goes
        // through this one instance and the adBean built above.
        reporter = new NativeAdAdapter(adConfig.getMediaAdSdk(), adBean, 0);
    }

    public NativeExpressADView getGdtAdView() {
        return gdtAdView;
    }

    @Override
    public void render() {
        gdtAdView.render();
    }

    @Override
    public void setAdInteractionListener(TorchExpressInteractionListener<TorchExpressAd> listener) {
        this.interactionListener = listener;
    }

    @Override
    public int getZjs() {
        // The price comes from the data bound to the GDT view at call time, not from a value
        // stored in adBean.
        return gdtAdView.getBoundData().getECPM();
    }

    @Override
    public void destroy() {
        gdtAdView.destroy();
    }

    @Override
    public View getAdView() {
        // Stays null until executeInteraction(1) has run.
        return rootView;
    }

    @Override
    public TkBean getTk() {
        return adBean;
    }

    // 1: render success, 2: render failed, 3: shown, 4: clicked, 5: closed
    public void executeInteraction(int action) {
        // Codes outside 1 to 5 fall through to default and do nothing, reporting included.
        switch (action) {
            case 1:
                // The root view is built from the weakly held activity, which may already be null
                // at this point.
                rootView = new TorchNativeRootView(activityRef.get());
                rootView.addView(gdtAdView);
                // The listener is optional; the reporter call after each check runs whether or not
                // a listener is set.
                if (interactionListener != null) {
                    interactionListener.onAdRenderSuccess(this, rootView);
                }
                reporter.onAdRenderSuccess(rootView, 143, 0);
                break;
            case 2:
                if (interactionListener != null) {
                    interactionListener.onAdRenderFailed(11020008, "GDTSdkExpressRequestAdapter GDT ad render failed");
                }
                // Render failure reports the bare GDT view, because no root view exists on this
                // path.
                reporter.onAdRenderFailed(gdtAdView, 144, 0);
                break;
            case 3:
                if (interactionListener != null) {
                    interactionListener.onAdShow(this);
                }
                reporter.onAdShowedOther(gdtAdView, false, 0);
                break;
            case 4:
                if (interactionListener != null) {
                    interactionListener.onAdClick(this);
                }
                // The click report takes the activity as it stands now, which may be null if it
                // has been collected.
                reporter.onAdClick(activityRef.get(), gdtAdView);
                break;
            case 5:
                if (interactionListener != null) {
                    interactionListener.onAdClose(this);
                }
                reporter.onAdOtherClosed(0);
                break;
            default:
                break;
        }
    }
}
