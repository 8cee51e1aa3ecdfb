package com.ak.torch.plcsjsdk.adapter.act;

import static com.ak.torch.Settle.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ak.base.app.AppContext;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.loader.semi.SemiNativeAdapter;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class CSJSemiNativeActAdapterTest {
    private ReportServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    /** The host's listeners: each call is recorded, marked when it came off the main thread. */
    private class HostListeners implements SemiNativeAdapter.InteractionListener, SemiNativeAdapter.DownloadListener,
            SemiNativeAdapter.VideoListener {
        private void record(String event) {
            events.add(event + (android.os.Looper.myLooper() == android.os.Looper.getMainLooper() ? "" : " off main"));
        }

        public void onAdExposure(SemiNativeAdapter<?> adapter) { record("exposure"); }
        public void onAdClicked(SemiNativeAdapter<?> adapter) { record("click"); }
        public void onDownloadStart(SemiNativeAdapter<?> adapter) { record("download start"); }
        public void onDownloadUpdate(SemiNativeAdapter<?> adapter, long current, long total) { record("update " + current + "/" + total); }
        public void onDownloadPaused(SemiNativeAdapter<?> adapter) { record("paused"); }
        public void onDownloadFailed(SemiNativeAdapter<?> adapter) { record("failed"); }
        public void onDownloadCompleted(SemiNativeAdapter<?> adapter) { record("completed"); }
        public void onInstalled(SemiNativeAdapter<?> adapter, String packageName) { record("installed"); }
        public void onVideoLoaded(SemiNativeAdapter<?> adapter, View mediaView) { record("video loaded"); }
        public void onVideoStart(SemiNativeAdapter<?> adapter) { record("video start"); }
        public void onVideoPause(SemiNativeAdapter<?> adapter) { record("video pause"); }
        public void onVideoResume(SemiNativeAdapter<?> adapter) { record("video resume"); }
        public void onVideoComplete(SemiNativeAdapter<?> adapter) { record("video complete"); }
        public void onVideoError(SemiNativeAdapter<?> adapter, int code, String message) { record("video error " + message); }
    }

    @Before
    public void setUp() throws Exception {
        server = new ReportServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity);
        SdkConfig.reportUrl = server.url("/report");
        // the debounce lets a first event through once the clock reads above 1000 ms
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TTFeedAd feedAd(int imageMode, int interactionType, TTImage... images) {
        return new TTFeedAd(activity, "Title", "Desc", "Open", imageMode, interactionType,
                new TTImage(64, 64, "http://img/icon.png"), Arrays.asList(images));
    }

    private CSJSemiNativeActAdapter adapter(TTFeedAd ad) {
        CSJSemiNativeActAdapter adapter = new CSJSemiNativeActAdapter(new AdConfig(new MediaAdSdk("media"), "space",
                "code"), new WeakReference<>(activity), ad, new TorchVideoOption(true, false));
        HostListeners host = new HostListeners();
        adapter.setInteractionListener(host);
        adapter.setDownloadListener(host);
        adapter.setVideoListener(host);
        return adapter;
    }

    private List<Integer> reportedEvents(int expected) throws Exception {
        List<Integer> reported = new ArrayList<>();
        for (ReportServer.Request request : server.await(expected + 1, 1000)) {
            reported.add(new JSONObject(request.body).getInt("event"));
        }
        return reported;
    }

    @Test
    public void semiNativeAdBindsShowsClicksPlaysAndCloses() throws Exception {
        TTImage first = new TTImage(640, 320, "http://img/1.png");
        CSJSemiNativeActAdapter adapter = adapter(feedAd(3, 4, first, new TTImage(640, 320, "http://img/2.png")));
        JSONObject tk = adapter.getTk().toJson();
        JSONObject material = tk.getJSONObject("material");
        assertEquals("Title", material.getString("title"));
        assertEquals("http://img/1.png", material.getString("image_url"));
        assertEquals(2, material.getJSONArray("image_urls").length());
        assertEquals(640, material.getInt("image_width"));
        assertEquals("http://img/icon.png", material.getString("icon_url"));
        assertEquals(9, material.getInt("source_type"));
        assertEquals("Open", material.getString("button_text"));
        assertEquals(2, tk.getInt("interaction_type"));
        assertEquals(32, tk.getString("key").length());

        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView title = new TextView(activity);
        root.addView(title);
        adapter.bindAdToView(root, Collections.singletonList(title));
        adapter.bindAdToView(root, Collections.singletonList(title), Collections.singletonList(root));
        assertEquals(2, root.getChildCount()); // the title and one source tag
        activity.setContentView(root);
        root.performClick();
        adapter.onVideoAdStartPlay(null);
        adapter.onVideoAdPaused(null);
        adapter.onVideoAdContinuePlay(null);
        adapter.onVideoError(3, 7);
        adapter.onAdClosed();
        settle();

        assertEquals("[exposure, exposure, click, video start, video pause, video resume, video error csj videoAd:7]",
                events.toString());
        assertEquals(Arrays.asList(1, 2, 81, 82, 83, 84, 3), reportedEvents(7));
    }

    @Test
    public void imageAndInteractionTypesMap() throws Exception {
        TTImage image = new TTImage(300, 200, "http://img/a.png");
        List<String> mapped = new ArrayList<>();
        int[][] cases = {{3, 2}, {4, 3}, {5, 4}, {2, 5}};
        for (int[] c : cases) {
            TTFeedAd ad = feedAd(c[0], c[1], image);
            ad.setVideoCoverImage(new TTImage(300, 200, "http://img/cover.png"));
            CSJSemiNativeActAdapter adapter = adapter(ad);
            mapped.add(adapter.getShowMode() + " " + adapter.getActionType() + " " + adapter.getContentImg());
        }
        assertEquals(Arrays.asList("10 4 http://img/a.png", "12 1 ", "13 2 http://img/cover.png",
                "11 -1 http://img/a.png"), mapped);
        // one image gives no image list
        assertFalse(adapter(feedAd(3, 4, image)).getTk().toJson().getJSONObject("material").has("image_urls"));
    }

    @Test
    public void downloadsAreDebouncedAndTheInstallReportGoesOnce() throws Exception {
        CSJSemiNativeActAdapter adapter = adapter(feedAd(3, 4, new TTImage(300, 200, "http://img/a.png")));
        adapter.onDownloadActive(0, 0, "a.apk", "A");
        adapter.onDownloadActive(0, 0, "a.apk", "A");
        adapter.onDownloadActive(100, 30, "a.apk", "A");
        adapter.onDownloadPaused(100, 30, "a.apk", "A");
        adapter.onDownloadFailed(100, 30, "a.apk", "A");
        adapter.onDownloadFinished(100, "a.apk", "A");
        adapter.onInstalled("a.apk", "A");
        adapter.onInstalled("a.apk", "A");
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
        adapter.onInstalled("a.apk", "A");
        settle();

        assertEquals("[download start, update 30/100, paused, failed, completed, installed, installed]",
                events.toString());
        assertEquals(Arrays.asList(51, 42, 44, 47, 43), reportedEvents(5));
    }

    @Test
    public void mediaViewHoldsTheSdkViewAloneAndDownloadStatusGoesToTheSdk() {
        TTFeedAd ad = feedAd(5, 4, new TTImage(300, 200, "http://img/a.png"));
        CSJSemiNativeActAdapter adapter = adapter(ad);
        TorchNativeMediaView first = new TorchNativeMediaView(activity);
        first.addView(new View(activity));
        adapter.bindMediaView(first);
        assertEquals(1, first.getChildCount());
        assertSame(ad.getAdView(), first.getChildAt(0));
        TorchNativeMediaView second = new TorchNativeMediaView(activity);
        adapter.bindMediaView(second);
        assertEquals(0, first.getChildCount());
        assertSame(ad.getAdView(), second.getChildAt(0));

        adapter.changeDownloadStatus(); // no controller: nothing to do
        ad.setDownloadStatusController(() -> events.add("status changed"));
        adapter.changeDownloadStatus();
        assertEquals("[status changed]", events.toString());
    }
}
