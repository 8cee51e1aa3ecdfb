/*
 * Covers GdtSdkSemiNativeActAdapter, which wraps a stub NativeUnifiedADData. It checks the tk JSON
 * built from the ad material, and how bindAdToView moves host views into a GDT NativeAdContainer
 * with one GdtStubView and one GDT logo. It also checks how bindMediaView fills a
 * TorchNativeMediaView with a MediaView and a VideoOption taken from TorchVideoOption. Finally it
 * checks how video and download callbacks reach the listeners and the report server. Every adapter
 * records its interaction, download and video callbacks into one events list, so their relative
 * order is asserted as a single sequence.
 */
package com.ak.torch.plgdtsdk.adapter.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ak.torch.ReportingTest;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.base.util.AkInsertViewUtil;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.loader.semi.SemiNativeAdapter;
import com.ak.torch.core.view.GdtStubView;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtSdkSemiNativeActAdapterTest extends ReportingTest {
    /**
     * Shared by all three recorded listeners of every adapter built within one test.
     */
    private final List<String> events = new ArrayList<>();

    private NativeUnifiedADData adData() {
        // The last two values, 2 and 42, come back in the tk JSON as interaction_type and zjs, and
        // the two image URLs make the material an image group.
        return new NativeUnifiedADData("Title", "Desc", "http://img/icon.png", "http://img/main.png",
                Arrays.asList("http://img/1.png", "http://img/2.png"), 640, 320, true, 2, 42);
    }

    private GdtSdkSemiNativeActAdapter adapter(NativeUnifiedADData data, boolean autoPlay, boolean sound) {
        GdtSdkSemiNativeActAdapter adapter = new GdtSdkSemiNativeActAdapter(new AdConfig(new MediaAdSdk("media"),
                "space", "code"), new WeakReference<>(activity), data, new TorchVideoOption(autoPlay, sound));
        adapter.setInteractionListener(recorder(SemiNativeAdapter.InteractionListener.class, events));
        adapter.setDownloadListener(recorder(SemiNativeAdapter.DownloadListener.class, events));
        adapter.setVideoListener(recorder(SemiNativeAdapter.VideoListener.class, events));
        return adapter;
    }

    /**
     * Counts the view itself and every descendant that is an instance of type, depth first; a view
     * with no children counts as 0 or 1.
     */
    private static int count(View view, Class<?> type) {
        int found = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += count(((ViewGroup) view).getChildAt(i), type);
            }
        }
        return found;
    }

    @Test
    public void semiNativeAdBindsIntoAGdtContainerAndReportsItsEvents() throws Exception {
        NativeUnifiedADData data = adData();
        GdtSdkSemiNativeActAdapter adapter = adapter(data, true, false);
        JSONObject tk = adapter.getTk().toJson();
        JSONObject material = tk.getJSONObject("material");
        assertEquals(2, material.getJSONArray("image_urls").length());
        assertEquals(228, material.getInt("image_width")); // the size for an image group
        assertEquals(6, material.getInt("source_type"));
        assertEquals(42, tk.getInt("zjs"));
        assertEquals(2, tk.getInt("interaction_type"));
        // The generated key is 32 characters long.
        assertEquals(32, tk.getString("key").length());

        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView title = new TextView(activity);
        root.addView(title);
        adapter.bindAdToView(root, new ArrayList<View>(Arrays.asList(root, title)));
        NativeAdContainer container = (NativeAdContainer) root.getChildAt(0);
        // Binding moves the root's children into a new container that becomes the root's only
        // child. The title then sits inside that container next to exactly one stub view.
        assertEquals(1, root.getChildCount());
        assertSame(container, title.getParent());
        assertEquals(1, count(root, GdtStubView.class));
        activity.setContentView(root);
        // The exposure event, first in the list below, is expected once the attached root has
        // settled.
        settle();
        container.getChildAt(2).performClick(); // after the title and the source tag: the stub for the root
        // These calls are reported as 81 for start, 82 for pause, 83 for resume, 85 for complete,
        // 84 for error and 84 again for stop. Stop reaches no listener.
        adapter.onVideoStart();
        adapter.onVideoPause();
        adapter.onVideoResume();
        adapter.onVideoCompleted();
        // The listener receives code 5 and the message with a "gdt videoAd:" prefix.
        adapter.onVideoError(new AdError(5, "broken"));
        adapter.onVideoStop();
        // Closing is reported as 3, calls no listener and destroys the ad data.
        adapter.onAdClosed();
        settle();

        assertEquals("[onAdExposure, onAdClicked, onVideoStart, onVideoPause, onVideoResume, onVideoComplete, "
                + "onVideoError 5 gdt videoAd:broken]", events.toString());
        assertEquals(Arrays.asList(1, 2, 81, 82, 83, 85, 84, 84, 3), reportedEvents(9));
        assertTrue(data.isDestroyed());
    }

    @Test
    public void aHostContainerIsReusedAndTheStubAndLogoAreNotStacked() {
        TorchNativeRootView hostRoot = new TorchNativeRootView(activity);
        NativeAdContainer hostContainer = new NativeAdContainer(activity);
        hostRoot.addView(hostContainer);
        GdtSdkSemiNativeActAdapter adapter = adapter(adData(), true, false);
        // Binding twice into a root that already holds a NativeAdContainer keeps that container as
        // child 0 and adds no stub view.
        adapter.bindAdToView(hostRoot, new ArrayList<View>(Collections.singletonList(hostRoot)));
        adapter.bindAdToView(hostRoot, new ArrayList<View>(Collections.singletonList(hostRoot)));
        assertSame(hostContainer, hostRoot.getChildAt(0));
        assertEquals(0, count(hostRoot, GdtStubView.class));

        TorchNativeRootView root = new TorchNativeRootView(activity);
        GdtSdkSemiNativeActAdapter second = adapter(adData(), true, false);
        // Without a host container, a second bind reuses what the first one added, leaving one
        // stub and one logo; the logo is found by its GdtSdkLogoLayoutParams.
        second.bindAdToView(root, new ArrayList<View>(Collections.singletonList(root)));
        second.bindAdToView(root, new ArrayList<View>(Collections.singletonList(root)));
        assertEquals(1, count(root, GdtStubView.class));
        int logos = 0;
        ViewGroup container = (ViewGroup) root.getChildAt(0);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getLayoutParams() instanceof AkInsertViewUtil.GdtSdkLogoLayoutParams) {
                logos++;
            }
        }
        assertEquals(1, logos);
    }

    @Test
    public void mediaViewIsReusedAndTheVideoOptionFollowsTheHost() {
        NativeUnifiedADData data = adData();
        TorchNativeMediaView media = new TorchNativeMediaView(activity);
        media.addView(new View(activity));
        // The placeholder child is replaced by a single MediaView, and the data is bound to it.
        // autoPlay true with sound false gives policy 1, muted.
        adapter(data, true, false).bindMediaView(media);
        MediaView mediaView = (MediaView) media.getChildAt(0);
        assertEquals(1, media.getChildCount());
        assertSame(mediaView, data.getBoundMediaView());
        VideoOption option = data.getBoundVideoOption();
        assertEquals(1, option.getAutoPlayPolicy());
        assertTrue(option.getAutoPlayMuted());

        // A second adapter on the same data and media view reuses the MediaView; autoPlay false
        // with sound true gives policy 2, not muted.
        adapter(data, false, true).bindMediaView(media);
        assertSame(mediaView, data.getBoundMediaView());
        assertEquals(2, data.getBoundVideoOption().getAutoPlayPolicy());
        assertFalse(data.getBoundVideoOption().getAutoPlayMuted());
    }

    @Test
    public void statusChangesReachTheDownloadListenerAndReports() throws Exception {
        NativeUnifiedADData data = adData();
        GdtSdkSemiNativeActAdapter adapter = adapter(data, true, false);
        // Each pair is a status and a progress value handed to changeStatus.
        int[][] changes = {{4, 0}, {4, 0}, {4, 50}, {16, 50}, {8, 100}, {32, 60}, {0, 0}};
        for (int[] change : changes) {
            data.changeStatus(change[0], change[1]);
            // Runs the work posted on the main looper before the next change, so each status is
            // handled on its own.
            ShadowLooper.idleMainLooper();
        }
        settle();

        // The seven changes give six download callbacks, with progress given out of 100, and four
        // reports: 42, 47, 43 and 44.
        assertEquals("[onDownloadStart, onDownloadUpdate 0 100, onDownloadUpdate 50 100, onDownloadFailed, "
                + "onDownloadCompleted, onDownloadPaused]", events.toString());
        assertEquals(Arrays.asList(42, 47, 43, 44), reportedEvents(4));
        JSONObject paused = new JSONObject(server.await(4, 1000).get(3).body);
        assertEquals(2, paused.getInt("state"));
        assertEquals(2, paused.getInt("mode"));
    }
}
