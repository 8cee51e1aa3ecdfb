/*
 * Exercises GdtSdkNativeAdapterImpl over a stub NativeMediaADData that logs each call made on it
 * into a history list. Show and click must reach both the data and the report server. App status
 * and pattern must map to the adapter's own codes. A pattern-2 video view must bind, play and stop
 * as it is attached and detached and as the activity goes through its lifecycle, and it must be
 * released once.
 */
package com.ak.torch.plgdtsdk.adapter.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ak.torch.ReportingTest;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.qq.e.ads.nativ.NativeMediaADData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtSdkNativeAdapterImplTest extends ReportingTest {
    /**
     * Kept so the tests can drive pause, resume, stop and destroy on the same activity the video
     * view is attached to.
     */
    private ActivityController<Activity> controller;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    private GdtSdkNativeAdapterImpl adapter(NativeMediaADData data) {
        TkBean bean = TkBean.from(new AdConfig(new MediaAdSdk("media"), "space", "code")).setKey("k");
        // Key "k" and the final 0 are the same for every adapter here; only the ad data varies.
        return new GdtSdkNativeAdapterImpl(new MediaAdSdk("media"), bean, data, 0);
    }

    @Test
    public void showAndClickAreReportedAndToldToTheAdData() throws Exception {
        NativeMediaADData data = new NativeMediaADData(1, false, 0);
        GdtSdkNativeAdapterImpl adapter = adapter(data);
        FrameLayout adView = new FrameLayout(activity);
        View.OnClickListener devListener = v -> { };
        adView.setOnClickListener(devListener);
        adapter.onAdShowed(adView, false, 0);
        adapter.onAdClick(activity, adView);
        settle();

        // After showing, the adapter still hands back the click listener the host set on the view.
        assertSame(devListener, adapter.getDevListener(adView));
        assertEquals(Arrays.asList("exposed", "clicked"), data.getHistory());
        assertEquals(Arrays.asList(1, 2), reportedEvents(2));
    }

    @Test
    public void appStatusAndShowModeMap() {
        List<Integer> statuses = new ArrayList<>();
        // With the second argument true, statuses 1, 2, 4, 8, 16 and 32 map to 6, 7, 1, 3, 4 and
        // 0; status 4 with false gives -1.
        for (int status : new int[]{1, 2, 4, 8, 16, 32}) {
            statuses.add(adapter(new NativeMediaADData(1, true, status)).getAPPStatus());
        }
        statuses.add(adapter(new NativeMediaADData(1, false, 4)).getAPPStatus());
        assertEquals(Arrays.asList(6, 7, 1, 3, 4, 0, -1), statuses);

        List<Integer> showModes = new ArrayList<>();
        // Patterns 2, 3 and 1 give show modes 13, 12 and 10.
        for (int pattern : new int[]{2, 3, 1}) {
            showModes.add(adapter(new NativeMediaADData(pattern, false, 0)).getShowMode());
        }
        assertEquals(Arrays.asList(13, 12, 10), showModes);
        // Pattern 1 yields no video view; the pattern-2 data in the later tests does.
        assertNull(adapter(new NativeMediaADData(1, false, 0)).getVideoView(activity, true, false));
    }

    @Test
    public void videoPlaysWhileAttachedFollowsTheActivityAndIsReleasedOnce() {
        NativeMediaADData data = new NativeMediaADData(2, false, 0);
        GdtSdkNativeAdapterImpl adapter = adapter(data);
        View video = adapter.getVideoView(activity, true, false);
        activity.setContentView(video);
        activity.setContentView(new View(activity)); // scrolled away and back
        activity.setContentView(video);
        controller.pause().resume();
        adapter.onAdClosed(0);
        adapter.onAdClosed(0, "host", 0);
        controller.pause().stop().destroy();

        // After both close calls the video has no parent. "destroy" appears only once in the
        // history, although the activity is destroyed afterwards as well.
        assertNull(video.getParent());
        assertEquals(Arrays.asList("bound", "play", "stop", "bound", "play", "stop", "resume", "stop", "destroy"), data.getHistory());
    }

    @Test
    public void destroyingTheActivityReleasesTheVideo() {
        NativeMediaADData data = new NativeMediaADData(2, false, 0);
        activity.setContentView(adapter(data).getVideoView(activity, true, false));
        activity.setContentView(new View(activity)); // scrolled away: not resumed, still released
        controller.pause().resume().pause().stop().destroy();

        // The single "destroy" here comes from the activity's destroy, since no close call is
        // made.
        assertEquals(Arrays.asList("bound", "play", "stop", "stop", "stop", "destroy"), data.getHistory());
    }
}
