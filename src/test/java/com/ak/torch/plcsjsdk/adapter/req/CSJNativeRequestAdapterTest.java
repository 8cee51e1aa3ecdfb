/*
 * Requests feed ads through CSJNativeRequestAdapter, with ads queued by TTAdSdk.serve under a code
 * id, and checks the TorchNativeAd wrappers. It covers the content each wrapper builds from image
 * mode and images, the show and click reports, how SDK interaction types become the bean's
 * interaction_type, and the failures for an empty code id or nothing served. shownBeans shows
 * every loaded ad and reads the tracking bean from each show report, which is how the material
 * checks see what the adapter built.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.ak.torch.ReportingTest;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.request.RequestListener;
import com.ak.torch.plcsjsdk.adapter.act.CSJNativeAdapterImpl;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class CSJNativeRequestAdapterTest extends ReportingTest {
    private List<TorchNativeAd> loaded;
    private String failure;

    private final RequestListener<List<TorchNativeAd>> listener = new RequestListener<List<TorchNativeAd>>() {
        public void onRequestSuccess(Result<List<TorchNativeAd>> result) { loaded = result.getData(); }

        public void onRequestFailed(int code, String message) { failure = code + " " + message; }
    };

    private TTFeedAd feedAd(int imageMode, int interactionType, TTImage... images) {
        return new TTFeedAd(activity, "Title", "Desc", "Go", imageMode, interactionType,
                new TTImage(64, 64, "http://img/icon.png"), new ArrayList<>(Arrays.asList(images)));
    }

    private void load(String codeId, TTFeedAd... ads) throws Exception {
        TTAdSdk.serve(codeId, (Object[]) ads);
        // The ad count requested equals the number queued, so every served ad loads.
        new CSJNativeRequestAdapter(new AdConfig(new MediaAdSdk("media"), "space", codeId).setAdCount(ads.length),
                listener).request();
        settle();
    }

    /** Shows each ad and returns the tracking beans their show reports carried, in order. */
    private List<JSONObject> shownBeans() throws Exception {
        for (TorchNativeAd ad : loaded) {
            ad.onAdShowed(new FrameLayout(activity));
        }
        List<JSONObject> beans = new ArrayList<>();
        // Waits for one report per loaded ad, each the show report of one ad.
        for (ReportServer.Request request : server.await(loaded.size(), 5000)) {
            beans.add(new JSONObject(request.body).getJSONObject("tk"));
        }
        return beans;
    }

    @Test
    public void feedAdsLoadShowAndClickThroughTheSdk() throws Exception {
        TTFeedAd sdkAd = feedAd(3, 4, new TTImage(640, 320, "http://img/1.png"));
        load("feed", sdkAd);
        assertEquals(1, loaded.size());
        TorchNativeAd ad = loaded.get(0);
        // The wrapper hands back the same SDK object, and its video view is the SDK's own ad view.
        assertSame(sdkAd, ad.getOriginal());
        JSONObject content = ad.getContent().toJson();
        assertEquals("http://img/1.png", content.getString("image_url"));
        assertEquals(640, content.getInt("image_width"));
        assertEquals(9, content.getInt("source_type"));
        assertEquals("http://img/icon.png", content.getString("icon_url"));
        assertSame(sdkAd.getAdView(), ad.getNativeAdVideoView(activity, true, false));

        FrameLayout adView = new FrameLayout(activity);
        List<String> devClicks = new ArrayList<>();
        adView.setOnClickListener(v -> devClicks.add("dev click"));
        ad.onAdShowed(adView);
        // The host's own click listener on the shown view still runs. Reports are show 1 and click
        // 2, and a one-second wait for a third finds none.
        adView.performClick();
        settle();

        assertEquals(Collections.singletonList("dev click"), devClicks);
        List<ReportServer.Request> reports = server.await(3, 1000);
        assertEquals(2, reports.size());
        JSONObject show = new JSONObject(reports.get(0).body);
        assertEquals(1, show.getInt("event"));
        // Interaction type 4 becomes interaction_type 1 here.
        assertEquals(1, show.getJSONObject("tk").getInt("interaction_type"));
        assertEquals(32, show.getJSONObject("tk").getString("key").length());
        assertEquals(2, new JSONObject(reports.get(1).body).getInt("event"));
    }

    @Test
    public void materialFollowsTheImageMode() throws Exception {
        TTImage valid = new TTImage(300, 200, "http://img/a.png");
        TTImage invalid = new TTImage(0, 0, "http://img/bad.png");
        // The four ads are: mode 2 with a 0 by 0 image; mode 4 with that image and two valid ones;
        // mode 4 with two valid images; and mode 5 with none.
        load("modes", feedAd(2, 3, invalid), feedAd(4, 3, invalid, valid, valid), feedAd(4, 3, valid, valid),
                feedAd(5, 3));
        List<JSONObject> beans = shownBeans();

        // With only the invalid image, no image_url is set.
        assertFalse(beans.get(0).getJSONObject("material").has("image_url"));
        JSONObject three = beans.get(1).getJSONObject("material");
        // The 0 by 0 image is left out of the list, leaving two URLs, while image_width reads 0.
        assertEquals(2, three.getJSONArray("image_urls").length());
        assertEquals(0, three.getInt("image_width"));
        // Two valid images alone give no image list in mode 4.
        assertFalse(beans.get(2).getJSONObject("material").has("image_urls"));
        // A mode 5 ad without images carries a hint naming getNativeAdVideoView.
        assertTrue(beans.get(3).getJSONObject("material").getString("video_hint").contains("getNativeAdVideoView"));

        TkBean bean = TkBean.from(new AdConfig(new MediaAdSdk("media"), "space", "modes")).setKey("k");
        List<Integer> showModes = new ArrayList<>();
        for (int imageMode : new int[]{2, 3, 4, 5}) {
            showModes.add(new CSJNativeAdapterImpl(null, bean, 0, feedAd(imageMode, 3)).getShowMode());
        }
        // Image modes 2, 3, 4 and 5 map to show modes 11, 10, 12 and 13, the same as in the
        // semi-native adapter.
        assertEquals(Arrays.asList(11, 10, 12, 13), showModes);
    }

    @Test
    public void interactionTypesMapToTrackingValues() throws Exception {
        load("types", feedAd(2, 0), feedAd(2, 2), feedAd(2, 3), feedAd(2, 4), feedAd(2, 5));
        List<Integer> mapped = new ArrayList<>();
        for (JSONObject bean : shownBeans()) {
            mapped.add(bean.getInt("interaction_type"));
        }
        // SDK interaction types 0, 2, 3, 4 and 5 map to -1, 2, 0, 1 and 0.
        assertEquals(Arrays.asList(-1, 2, 0, 1, 0), mapped);
    }

    @Test
    public void emptyCodeIdOrNoAdFails() throws Exception {
        load("");
        assertEquals(11090000, Integer.parseInt(failure.split(" ")[0]));
        // Reset so the next assert reads only the second load's failure.
        failure = null;
        load("nothing-served");
        assertEquals("20001 no ad", failure);
        assertEquals(null, loaded);
    }
}
