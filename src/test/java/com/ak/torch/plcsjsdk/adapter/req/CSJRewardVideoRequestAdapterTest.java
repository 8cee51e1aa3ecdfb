/*
 * Loads a CSJ reward video through CSJRewardVideoRequestAdapter against the stubbed TTAdSdk, then
 * checks readiness, the callbacks played on show, the orientation put in the slot and the show
 * report that reaches the report server. Each load queues a TTRewardVideoAd under code id "reward"
 * unless the activity is null, runs the adapter's request and settles. On success the request
 * listener captures the controller, attaches the recording reward listener and makes an early show
 * attempt. Callback names from both listeners go into one events list, so their order across the
 * two can be asserted.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ak.torch.ReportingTest;
import com.ak.torch.base.ad.RewardAdController;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.core.loader.view.reward.RewardVideoResult;
import com.ak.torch.core.request.RequestListener;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CSJRewardVideoRequestAdapterTest extends ReportingTest {
    /**
     * Set only by a successful request, so it stays null after a failed one.
     */
    private RewardAdController controller;
    /**
     * Holds "code message" from onRequestFailed; it stays null when the request succeeds.
     */
    private String failure;
    /**
     * Shared by the request listener's own entries and the reward recorder, in call order.
     */
    private final List<String> events = new ArrayList<>();

    private final TorchAdRewardListener rewardListener = recorder(TorchAdRewardListener.class, events);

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

    private TTRewardVideoAd load(Activity activity, boolean verified) throws Exception {
        TTRewardVideoAd ad = new TTRewardVideoAd(verified);
        if (activity != null) {
            // Served under the same code id the AdConfig below names, which is how the stub's
            // loader finds it.
            TTAdSdk.serve("reward", ad);
        }
        new CSJRewardVideoRequestAdapter(new AdConfig(new MediaAdSdk("media"), "space", "reward"), activity, listener)
                .request();
        settle();
        return ad;
    }

    @Test
    public void rewardVideoLoadsCachesAndPlaysThrough() throws Exception {
        TTRewardVideoAd ad = load(activity, true);
        // This is the orientation the adapter put in the AdSlot; the default configuration gives
        // 2.
        assertEquals(2, ad.getOrientation());
        assertTrue(controller.isReady());
        controller.show();
        // Showing consumes the cached ad, so readiness drops back to false.
        assertFalse(controller.isReady());

        assertEquals("[loaded, ready false, onAdShow, onVideoComplete, onReward, onAdClose]", events.toString());
        // The first request the server receives is the show report, tied to this load by the
        // controller's key.
        JSONObject show = new JSONObject(server.await(1, 5000).get(0).body);
        assertEquals(1, show.getInt("event"));
        assertEquals(controller.getKey(), show.getJSONObject("tk").getString("key"));
    }

    @Test
    public void landscapeLoadsWithOneAndAnUnverifiedRewardGivesNoReward() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        TTRewardVideoAd ad = load(Robolectric.buildActivity(Activity.class).setup().get(), false);
        // The activity is built after the qualifier change, so it carries the landscape
        // configuration, which yields 1.
        assertEquals(1, ad.getOrientation());
        controller.show();
        // An ad made with verified false plays through without an onReward entry.
        assertEquals("[loaded, ready false, onAdShow, onVideoComplete, onAdClose]", events.toString());
    }

    @Test
    public void aDestroyedActivityFailsTheRequest() throws Exception {
        // No ad is queued when the activity is null; the failure field then holds the adapter's
        // "code message".
        load(null, true);
        assertEquals("11090000 Activity 被销毁", failure);
    }
}
