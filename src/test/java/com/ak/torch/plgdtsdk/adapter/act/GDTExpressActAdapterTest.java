package com.ak.torch.plgdtsdk.adapter.act;

import static com.ak.torch.Settle.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.app.AppContext;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.core.ad.TorchExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class GDTExpressActAdapterTest {
    private ReportServer server;
    private Activity activity;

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

    @Test
    public void gdtExpressRendersAndEachInteractionReachesListenerAndReports() throws Exception {
        NativeExpressADView gdtView = new NativeExpressADView(activity, 35);
        GDTExpressActAdapter ad = new GDTExpressActAdapter(new AdConfig(new MediaAdSdk("media"), "space", "code"),
                gdtView, new WeakReference<>(activity));
        final List<String> events = new ArrayList<>();
        ad.setAdInteractionListener(new TorchExpressInteractionListener<TorchExpressAd>() {
            public void onAdShow(TorchExpressAd a) { events.add("show"); }
            public void onAdClick(TorchExpressAd a) { events.add("click"); }
            public void onAdClose(TorchExpressAd a) { events.add("close"); }
            public void onAdRenderSuccess(TorchExpressAd a, View view) { events.add("rendered"); }
            public void onAdRenderFailed(int code, String message) { events.add("failed " + code); }
        });
        ad.render();
        assertEquals(1, gdtView.getChildCount());
        assertEquals(35, ad.getZjs());
        for (int action = 1; action <= 5; action++) {
            ad.executeInteraction(action);
        }
        settle();

        assertEquals("[rendered, failed 11020008, show, click, close]", events.toString());
        assertSame(gdtView, ((ViewGroup) ad.getAdView()).getChildAt(0));
        List<Integer> reported = new ArrayList<>();
        for (ReportServer.Request request : server.await(5, 5000)) {
            reported.add(new JSONObject(request.body).getInt("event"));
        }
        assertEquals(Arrays.asList(143, 144, 1, 2, 3), reported);
        ad.destroy();
        assertEquals(0, gdtView.getChildCount());
    }
}
