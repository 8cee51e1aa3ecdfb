package com.ak.torch.plcsjsdk.adapter.req;

import static com.ak.torch.Settle.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.app.AppContext;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.request.RequestListener;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class CSJExpressRequestAdapterTest {
    private ReportServer server;
    private Activity activity;
    private List<TorchExpressAd> loaded;
    private String failure;
    private final List<String> events = new ArrayList<>();

    private final RequestListener<List<TorchExpressAd>> listener = new RequestListener<List<TorchExpressAd>>() {
        public void onRequestSuccess(Result<List<TorchExpressAd>> result) { loaded = result.getData(); }

        public void onRequestFailed(int code, String message) { failure = code + " " + message; }
    };

    private final TorchExpressInteractionListener<TorchExpressAd> hostListener =
            new TorchExpressInteractionListener<TorchExpressAd>() {
                public void onAdShow(TorchExpressAd ad) { events.add("show"); }

                public void onAdClick(TorchExpressAd ad) { events.add("click"); }

                public void onAdClose(TorchExpressAd ad) { events.add("close"); }

                public void onAdRenderSuccess(TorchExpressAd ad, View view) { events.add("rendered"); }

                public void onAdRenderFailed(int code, String message) { events.add("failed " + code); }
            };

    @Before
    public void setUp() throws Exception {
        server = new ReportServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity);
        SdkConfig.reportUrl = server.url("/report");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void load(String codeId, Object... ads) throws Exception {
        TTAdSdk.serve(codeId, ads);
        AdConfig config = new AdConfig(new MediaAdSdk("media"), "space", codeId)
                .setExpressAdSize(new ExpressAdSize(300, 200));
        new CSJExpressRequestAdapter(activity, config, listener).request();
        settle();
    }

    private int reportedEvent(int index) throws Exception {
        return new JSONObject(server.await(index + 1, 5000).get(index).body).getInt("event");
    }

    @Test
    public void expressAdRendersShowsAndClicks() throws Exception {
        load("express", new TTNativeExpressAd(activity, 300, 200));
        assertEquals(1, loaded.size());
        TorchExpressAd ad = loaded.get(0);
        ad.setAdInteractionListener(hostListener);
        assertNull(ad.getAdView());

        ad.render();
        ViewGroup root = (ViewGroup) ad.getAdView();
        activity.setContentView(root);
        root.getChildAt(0).performClick();
        settle();

        assertEquals("[rendered, show, click]", events.toString());
        assertEquals(143, reportedEvent(0));
        assertEquals(1, reportedEvent(1));
        assertEquals(2, reportedEvent(2));
    }

    @Test
    public void renderFailureTellsTheListenerAndReports144() throws Exception {
        load("express-fail", new TTNativeExpressAd(activity, 300, 200));
        TorchExpressAd ad = loaded.get(0);
        ad.setAdInteractionListener(hostListener);
        ad.destroy();
        ad.render();

        assertEquals("[failed 101]", events.toString());
        assertEquals(144, reportedEvent(0));
    }

    @Test
    public void emptyCodeIdOrNoAdFails() throws Exception {
        load("");
        assertEquals(11090000, Integer.parseInt(failure.split(" ")[0]));
        load("nothing-served");
        assertEquals("20001 no ad", failure);
        assertNull(loaded);
    }
}
