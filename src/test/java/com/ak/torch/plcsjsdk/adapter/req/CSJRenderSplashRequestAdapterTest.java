/*
 * Requests a rendered splash through CSJRenderSplashRequestAdapter and follows it: where the
 * splash view is placed, the host view listener's show, click and close calls with their reports,
 * and the failures for a missing Activity or no ad in time. load queues an ad only when one is
 * given, so a null ad leaves the code id with nothing served.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.torch.ReportingTest;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.request.RequestListener;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CSJRenderSplashRequestAdapterTest extends ReportingTest {
    private TorchNativeSplashAd loaded;
    private String failure;
    private final List<String> events = new ArrayList<>();

    private final RequestListener<TorchNativeSplashAd> listener = new RequestListener<TorchNativeSplashAd>() {
        public void onRequestSuccess(Result<TorchNativeSplashAd> result) { loaded = result.getData(); }

        public void onRequestFailed(int code, String message) { failure = code + " " + message; }
    };

    private final TorchAdViewListener viewListener = recorder(TorchAdViewListener.class, events);

    private void load(Activity host, ViewGroup container, String codeId, TTSplashAd ad) throws Exception {
        if (ad != null) {
            TTAdSdk.serve(codeId, ad);
        }
        AdConfig config = new AdConfig(new MediaAdSdk("media"), "space", codeId);
        new CSJRenderSplashRequestAdapter(config, host, container, listener, viewListener).request();
        settle();
    }

    @Test
    public void splashShowsInItsContainerAndClosesOnce() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        TTSplashAd ad = new TTSplashAd(activity, "tag-1");
        load(activity, container, "splash", ad);

        assertEquals("tag-1", loaded.getTk().toJson().getString("tag"));
        // The splash view becomes the container's first child.
        ViewGroup splashView = (ViewGroup) container.getChildAt(0);
        splashView.performClick();
        // Five seconds of main-looper time close the splash on its own. The later click on its
        // first child adds no second close, so the host sees one close and the reports are show 1,
        // click 2, close 3.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        splashView.getChildAt(0).performClick(); // skip after the time-over closes nothing more
        settle();

        assertEquals("[onAdShow, onAdClick, onAdClose]", events.toString());
        assertEquals(Arrays.asList(1, 2, 3), reportedEvents(3));
    }

    @Test
    public void withoutContainerTheSplashGoesToTheContentAndAnUnreadableTagIsEmpty() throws Exception {
        // The empty anonymous subclass is what yields the empty tag in the bean. Without a
        // container, the splash lands in the Activity's content view.
        load(activity, null, "splash-content", new TTSplashAd(activity, "hidden") {
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals("", loaded.getTk().toJson().getString("tag"));
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Clicking the splash's first child closes it without a click event, and the following
        // five seconds add no second close.
        assertEquals("[onAdShow, onAdClose]", events.toString());
    }

    @Test
    public void noActivityOrNoAdInTimeFails() throws Exception {
        load(null, null, "splash", null);
        // A null Activity fails at once with code 11090000 and a fixed message.
        assertEquals("11090000 穿山甲渲染开屏 Activity = null", failure);
        failure = null;

        load(activity, null, "nothing-served", null);
        // With nothing served, no failure is reported until two seconds of main-looper time pass.
        // Then a timeout failure with the same code arrives, and no ad is ever delivered.
        assertNull(failure);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("11090000 穿山甲 开屏请求超时", failure);
        assertNull(loaded);
    }
}
