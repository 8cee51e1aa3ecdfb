/*
 * Requests express ads through CSJExpressRequestAdapter, with ads queued by TTAdSdk.serve under a
 * code id. It then follows a loaded TorchExpressAd through render, show and click, and through
 * render after destroy. It also covers the failures for an empty code id and for a code id with
 * nothing queued. Each load runs settle so the request listener has answered before the asserts.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.ak.torch.ReportingTest;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.request.RequestListener;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CSJExpressRequestAdapterTest extends ReportingTest {
    private List<TorchExpressAd> loaded;
    private String failure;
    private final List<String> events = new ArrayList<>();

    private final RequestListener<List<TorchExpressAd>> listener = new RequestListener<List<TorchExpressAd>>() {
        public void onRequestSuccess(Result<List<TorchExpressAd>> result) { loaded = result.getData(); }

        public void onRequestFailed(int code, String message) { failure = code + " " + message; }
    };

    @SuppressWarnings("unchecked")
    private final TorchExpressInteractionListener<TorchExpressAd> hostListener =
            recorder(TorchExpressInteractionListener.class, events);

    private void load(String codeId, Object... ads) throws Exception {
        TTAdSdk.serve(codeId, ads);
        AdConfig config = new AdConfig(new MediaAdSdk("media"), "space", codeId)
                .setExpressAdSize(new ExpressAdSize(300, 200));
        new CSJExpressRequestAdapter(activity, config, listener).request();
        settle();
    }

    @Test
    public void expressAdRendersShowsAndClicks() throws Exception {
        load("express", new TTNativeExpressAd(activity, 300, 200));
        assertEquals(1, loaded.size());
        TorchExpressAd ad = loaded.get(0);
        ad.setAdInteractionListener(hostListener);
        // The ad has no view until render runs.
        assertNull(ad.getAdView());

        ad.render();
        ViewGroup root = (ViewGroup) ad.getAdView();
        activity.setContentView(root);
        // The click goes to the first child of the rendered root.
        root.getChildAt(0).performClick();
        settle();

        assertEquals("[onAdRenderSuccess, onAdShow, onAdClick]", events.toString());
        // A successful render reports 143 before show 1 and click 2.
        assertEquals(Arrays.asList(143, 1, 2), reportedEvents(3));
    }

    @Test
    public void renderFailureTellsTheListenerAndReports144() throws Exception {
        load("express-fail", new TTNativeExpressAd(activity, 300, 200), new TTNativeExpressAd(activity, 300, 200));
        loaded.get(0).setAdInteractionListener(hostListener);
        // Rendering after destroy fails. Only the first ad reaches a host, with code 101 and its
        // message, but both ads report 144.
        for (TorchExpressAd ad : loaded) { // the second has no listener
            ad.destroy();
            ad.render();
        }

        assertEquals("[onAdRenderFailed 101 ad destroyed]", events.toString());
        assertEquals(Arrays.asList(144, 144), reportedEvents(2));
    }

    @Test
    public void emptyCodeIdOrNoAdFails() throws Exception {
        load("");
        // The empty code id fails with code 11090000; only the code is checked, not the message.
        assertEquals(11090000, Integer.parseInt(failure.split(" ")[0]));
        // failure is not reset, so this assert reads the second call's text. loaded was never set,
        // so it stays null.
        load("nothing-served");
        assertEquals("20001 no ad", failure);
        assertNull(loaded);
    }
}
