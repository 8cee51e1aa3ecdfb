package com.ak.torch.plcsjsdk.adapter.req;

import static com.ak.torch.Settle.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ak.base.app.AppContext;
import com.ak.torch.base.ad.RewardAdController;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.core.loader.view.reward.RewardVideoResult;
import com.ak.torch.core.request.RequestListener;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class CSJRewardVideoRequestAdapterTest {
    private ReportServer server;
    private RewardAdController controller;
    private String failure;
    private final List<String> events = new ArrayList<>();

    private final TorchAdRewardListener rewardListener = new TorchAdRewardListener() {
        public void onAdShow() { events.add("show"); }

        public void onAdClick() { events.add("click"); }

        public void onAdClose() { events.add("close"); }

        public void onVideoComplete() { events.add("complete"); }

        public void onReward() { events.add("reward"); }
    };

    private final RequestListener<RewardVideoResult> listener = new RequestListener<RewardVideoResult>() {
        public void onRequestSuccess(Result<RewardVideoResult> result) {
            controller = result.getData().getRewardAdController();
            controller.setRewardAdListener(rewardListener);
            // not cached yet: not ready, and show() does nothing
            events.add("loaded, ready " + controller.isReady());
            controller.show();
        }

        public void onRequestFailed(int code, String message) { failure = code + " " + message; }
    };

    @Before
    public void setUp() throws Exception {
        server = new ReportServer();
        AppContext.init(RuntimeEnvironment.getApplication());
        SdkConfig.reportUrl = server.url("/report");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TTRewardVideoAd load(Activity activity, boolean verified) throws Exception {
        TTRewardVideoAd ad = new TTRewardVideoAd(verified);
        if (activity != null) {
            TTAdSdk.serve("reward", ad);
        }
        new CSJRewardVideoRequestAdapter(new AdConfig(new MediaAdSdk("media"), "space", "reward"), activity, listener)
                .request();
        settle();
        return ad;
    }

    @Test
    public void rewardVideoLoadsCachesAndPlaysThrough() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTRewardVideoAd ad = load(activity, true);
        assertEquals(2, ad.getOrientation());
        assertTrue(controller.isReady());
        controller.show();
        assertFalse(controller.isReady());

        assertEquals("[loaded, ready false, show, complete, reward, close]", events.toString());
        JSONObject show = new JSONObject(server.await(1, 5000).get(0).body);
        assertEquals(1, show.getInt("event"));
        assertEquals(controller.getKey(), show.getJSONObject("tk").getString("key"));
    }

    @Test
    public void landscapeLoadsWithOneAndAnUnverifiedRewardGivesNoReward() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        TTRewardVideoAd ad = load(Robolectric.buildActivity(Activity.class).setup().get(), false);
        assertEquals(1, ad.getOrientation());
        controller.show();
        assertEquals("[loaded, ready false, show, complete, close]", events.toString());
    }

    @Test
    public void aDestroyedActivityFailsTheRequest() throws Exception {
        load(null, true);
        assertEquals("11090000 Activity 被销毁", failure);
    }
}
