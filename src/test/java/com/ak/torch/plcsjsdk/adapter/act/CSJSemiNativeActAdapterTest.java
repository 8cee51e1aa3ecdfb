/*
 * Exercises CSJSemiNativeActAdapter wrapped around a TTFeedAd. It covers the tracking bean and
 * material built from the feed ad's fields, how image mode and interaction type map to show mode,
 * action type and content image, binding to host and media views, and how click, video, close and
 * download callbacks reach the host listeners and the report server. The three recorder proxies
 * all write into one events list, so its order is the order of the calls across listeners.
 */
package com.ak.torch.plcsjsdk.adapter.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ak.torch.ReportingTest;
import com.ak.torch.core.loader.semi.SemiNativeAdapter;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CSJSemiNativeActAdapterTest extends ReportingTest {
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the debounce lets a first event through once the clock reads above 1000 ms
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
    }

    /**
     * Collects the click list of every registerViewForInteraction call across binds, so two binds
     * give two entries.
     */
    private final List<View> clickViews = new ArrayList<>();

    private TTFeedAd feedAd(int imageMode, int interactionType, TTImage... images) {
        return new TTFeedAd(activity, "Title", "Desc", "Open", imageMode, interactionType,
                new TTImage(64, 64, "http://img/icon.png"), Arrays.asList(images)) {
            @Override
            public void registerViewForInteraction(ViewGroup container, List<View> clicks, List<View> creatives,
                                                   AdInteractionListener listener) {
                clickViews.addAll(clicks);
                // Calling super keeps the SDK's own registration, so clicks on the bound view
                // still reach the adapter's interaction listener.
                super.registerViewForInteraction(container, clicks, creatives, listener);
            }
        };
    }

    private CSJSemiNativeActAdapter adapter(TTFeedAd ad) {
        CSJSemiNativeActAdapter adapter = new CSJSemiNativeActAdapter(new AdConfig(new MediaAdSdk("media"), "space",
                "code"), new WeakReference<>(activity), ad, new TorchVideoOption(true, false));
        adapter.setInteractionListener(recorder(SemiNativeAdapter.InteractionListener.class, events));
        adapter.setDownloadListener(recorder(SemiNativeAdapter.DownloadListener.class, events));
        adapter.setVideoListener(recorder(SemiNativeAdapter.VideoListener.class, events));
        return adapter;
    }

    @Test
    public void semiNativeAdBindsShowsClicksPlaysAndCloses() throws Exception {
        TTImage first = new TTImage(640, 320, "http://img/1.png");
        // The feed ad has image mode 3, interaction type 4 and two images; the first image
        // supplies image_url and image_width.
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
        // The feed ad's interaction type 4 is stored in the bean as 2. The key is generated, so
        // only its length of 32 is checked.
        assertEquals(2, tk.getInt("interaction_type"));
        assertEquals(32, tk.getString("key").length());

        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView title = new TextView(activity);
        root.addView(title);
        adapter.bindAdToView(root, Collections.singletonList(title));
        adapter.bindAdToView(root, Collections.singletonList(title), Collections.singletonList(root));
        // Binding twice still adds a single source tag next to the title. Each registration's
        // click list holds the root alone, not the title the host passed.
        assertEquals(2, root.getChildCount()); // the title and one source tag
        assertEquals(Arrays.asList(root, root), clickViews);
        activity.setContentView(root);
        // The two binds gave two host exposures but a single show report. The events then map in
        // order to the reports: show 1, click 2, video start 81, pause 82, resume 83, error 84,
        // and close 3, which has no host call. The video error keeps code 3 and folds the extra
        // value 7 into its message.
        root.performClick();
        adapter.onVideoAdStartPlay(null);
        adapter.onVideoAdPaused(null);
        adapter.onVideoAdContinuePlay(null);
        adapter.onVideoError(3, 7);
        adapter.onAdClosed();
        // Reports leave from background jobs, so settle runs them before the server is read.
        settle();

        assertEquals("[onAdExposure, onAdExposure, onAdClicked, onVideoStart, onVideoPause, onVideoResume, "
                + "onVideoError 3 csj videoAd:7]",
                events.toString());
        assertEquals(Arrays.asList(1, 2, 81, 82, 83, 84, 3), reportedEvents(7));
    }

    @Test
    public void imageAndInteractionTypesMap() throws Exception {
        TTImage image = new TTImage(300, 200, "http://img/a.png");
        List<String> mapped = new ArrayList<>();
        // Each pair is an image mode and an interaction type. Mode 3 gives show mode 10 and the
        // first image, mode 4 gives 12 and an empty content image, mode 5 gives 13 and the video
        // cover, and mode 2 gives 11. Interaction types 2, 3, 4 and 5 map to action types 4, 1, 2
        // and -1.
        int[][] cases = {{3, 2}, {4, 3}, {5, 4}, {2, 5}};
        for (int[] c : cases) {
            TTFeedAd ad = feedAd(c[0], c[1], image);
            // Every ad gets a cover, but only image mode 5 uses it as the content image.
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
        // The repeated zero-total active call is dropped, so the host sees one start. The second
        // install, within a second of the first, is dropped too. After the clock moves 1001 ms,
        // the third install passes to the host again.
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

        assertEquals("[onDownloadStart, onDownloadUpdate 30 100, onDownloadPaused, onDownloadFailed, "
                + "onDownloadCompleted, onInstalled, onInstalled]",
                events.toString());
        // Five reports arrive although the host saw two installs, and reportedEvents' short wait
        // for a sixth confirms the later install sent no report.
        assertEquals(Arrays.asList(51, 42, 44, 47, 43), reportedEvents(5));
    }

    @Test
    public void mediaViewHoldsTheSdkViewAloneAndDownloadStatusGoesToTheSdk() {
        TTFeedAd ad = feedAd(5, 4, new TTImage(300, 200, "http://img/a.png"));
        CSJSemiNativeActAdapter adapter = adapter(ad);
        TorchNativeMediaView first = new TorchNativeMediaView(activity);
        first.addView(new View(activity));
        // Binding removes the media view's existing child and puts the SDK's ad view in its place.
        adapter.bindMediaView(first);
        assertEquals(1, first.getChildCount());
        assertSame(ad.getAdView(), first.getChildAt(0));
        TorchNativeMediaView second = new TorchNativeMediaView(activity);
        // Rebinding moves the ad view out of the first container, since a view can have only one
        // parent.
        adapter.bindMediaView(second);
        assertEquals(0, first.getChildCount());
        assertSame(ad.getAdView(), second.getChildAt(0));

        adapter.changeDownloadStatus(); // no controller: nothing to do
        ad.setDownloadStatusController(() -> events.add("status changed"));
        // Once the ad has a download status controller, changeDownloadStatus calls it exactly
        // once.
        adapter.changeDownloadStatus();
        assertEquals("[status changed]", events.toString());
    }
}
