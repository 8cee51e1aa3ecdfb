/*
 * Drives the SDK under Robolectric the way a host app would, printing each step and the reports
 * that a local ReportServer receives. It first checks viewability on one visible and one hidden
 * view. It then initialises the SDK and runs one section per ad type: each loads or builds an ad,
 * shows or binds it, clicks it, and prints the reports that arrived during that section. settle()
 * follows each action, so work queued on the AsyncJob executor and the main looper has run before
 * results are read. The shared seen counter is taken again after each section, so printReports
 * skips requests already printed.
 */
package example;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ak.async.job.AsyncJob;
import com.ak.base.app.AppContext;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.ad.RewardAdController;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.loader.semi.SemiNativeAdapter;
import com.ak.torch.core.loader.view.reward.RewardVideoResult;
import com.ak.torch.core.request.RequestListener;
import com.ak.torch.plcsjsdk.adapter.req.CSJExpressRequestAdapter;
import com.ak.torch.plcsjsdk.adapter.req.CSJNativeRequestAdapter;
import com.ak.torch.plcsjsdk.adapter.req.CSJRenderSplashRequestAdapter;
import com.ak.torch.plcsjsdk.adapter.req.CSJRewardVideoRequestAdapter;
import com.ak.torch.plgdtsdk.adapter.act.GDTExpressActAdapter;
import com.ak.torch.plgdtsdk.adapter.act.GdtSdkNativeAdapterImpl;
import com.ak.torch.plgdtsdk.adapter.act.GdtSdkSemiNativeActAdapter;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.plcsjsdk.CSJConfig;
import com.ak.torch.plcsjsdk.adapter.act.CSJSemiNativeActAdapter;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tordevel.mzmonitor.MZMonitor;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.ReportServer;

/**
 * The example host: plays the host app's part under Robolectric and prints each step. Run it with
 * mvn -B test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Every line of the run's trace goes through here with the "[host]" prefix, so it stands apart
     * from the SDK's own log output.
     */
    private static void step(String text) {
        System.out.println("[host] " + text);
    }

    /** Lets the SDK's background jobs and the main looper run. */
    private static void settle() throws Exception {
        // Each round drains the background queue and then the main looper. Four rounds let work
        // that one side queues on the other run as well, up to four hops.
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // AsyncJob runs jobs on one single-thread executor in submission order, so this job
            // runs only after every job queued before it has finished, and its countdown marks
            // that point.
            AsyncJob.run(() -> {
                done.countDown();
                return null;
            });
            // The result of await is ignored: if the countdown has not happened after 5 seconds,
            // the round goes on anyway.
            done.await(5, TimeUnit.SECONDS);
            // Runs the tasks already due on the main looper, such as those posted by
            // AppContext.runOnMainThread, without moving the clock forward.
            ShadowLooper.idleMainLooper();
        }
    }

    /** A request listener that prints the outcome and keeps the result. */
    private static <T> RequestListener<T> printing(String name, Object[] result) {
        // result is a one-element array so the anonymous listener can hand the data back. On
        // failure result[0] stays null, so a later get(0) on it throws NullPointerException.
        return new RequestListener<T>() {
            public void onRequestSuccess(Result<T> r) { step(name + " loaded: " + r.getData()); result[0] = r.getData(); }
            public void onRequestFailed(int code, String message) { step(name + " failed: " + code + " " + message); }
        };
    }

    private static void printReports(ReportServer server, int from) throws Exception {
        List<ReportServer.Request> all = server.await(from + 1, 3000);
        // The slice starts at min(from, size), so when fewer requests than from have arrived it is
        // empty instead of throwing: from 5 with 3 received gives subList(3, 3).
        for (ReportServer.Request request : all.subList(Math.min(from, all.size()), all.size())) {
            step("server received " + request);
        }
    }

    @Test
    public void run() throws Exception {
        // The server is stopped only on the last line, so a section that throws leaves it running.
        ReportServer server = new ReportServer();
        step("stand-in report server at " + server.url("/"));
        // setup() takes the activity through create, start, resume and visible, and the window is
        // marked as focused before any ad view is attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);

        step("viewability: one visible ad view and one hidden");
        View visible = new View(activity);
        content.addView(visible, new FrameLayout.LayoutParams(300, 150));
        View hidden = new View(activity);
        hidden.setVisibility(View.GONE);
        // Both views are 300 by 150 px in the same FrameLayout; the only difference is that the
        // second is GONE.
        content.addView(hidden, new FrameLayout.LayoutParams(300, 150));
        // Idles the looper so both views are attached and laid out before monitoring starts.
        ShadowLooper.idleMainLooper();
        MZMonitor.startViewability(activity, visible, server.url("/mz"), "visible-ad", false);
        MZMonitor.startViewability(activity, hidden, server.url("/mz"), "hidden-ad", false);
        step("letting the clock run 2 minutes");
        // Moves the main looper clock forward 121 seconds and runs every task posted with a delay
        // up to then, so checks timed over two minutes fire without a real wait.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        for (ReportServer.Request request : server.await(2, 5000)) {
            step("server received " + request);
        }

        step("SDK start: context, report URL, the host's ApkListener, CSJ init");
        // Must come before the ad sections: PackageUtils, ApkUtils and AppContext.checkPermissions
        // all read the stored context, which is null until this call.
        AppContext.init(activity);
        // Set before any ad is requested, since SdkConfig sends no reports while reportUrl is
        // null.
        SdkConfig.reportUrl = server.url("/report");
        Core.getInstance().registerComponent(101, new ApkListener() {
            public void download(String pkg, String key) { step("apk download " + key); }
            public void downloading(String pkg, String key, long cur, long total) { step("apk " + cur + "/" + total); }
            public void pause(String pkg, String key) { step("apk paused " + key); }
            public void failed(String pkg, String key) { step("apk failed " + key); }
            public void completed(String pkg, String key) { step("apk completed " + key); }
            public void installApk(String key, String pkg, String info) { step("apk installed " + info); }
        });
        CSJConfig.initSDK("5001121");
        step("stand-in CSJ SDK initialised with: " + TTAdSdk.getConfig());
        // Uses the same app id as the CSJ init; TkBean.from copies it into each report's app_id.
        MediaAdSdk media = new MediaAdSdk("5001121");
        // Counts the requests received so far, the viewability ones, so the feed section prints
        // only what comes after them.
        int seen = server.await(0, 0).size();

        step("CSJ feed: one stand-in ad queued, request, show in a ViewGroup, click");
        // The ad is queued under "feed-code", the same code id that the AdConfig below carries in
        // its PlatformSpace.
        TTAdSdk.serve("feed-code", new TTFeedAd(activity, "A game", "Play now", "Download", 3, 4,
                new TTImage(64, 64, "http://img.example/icon.png"),
                Collections.singletonList(new TTImage(640, 320, "http://img.example/big.png"))));
        Object[] feed = new Object[1];
        new CSJNativeRequestAdapter(new AdConfig(media, "space-feed", "feed-code"), printing("feed", feed)).request();
        settle();
        // An unchecked cast of the loaded list, then the first ad is taken; if the load failed,
        // feed[0] is null and this line throws.
        TorchNativeAd nativeAd = ((List<TorchNativeAd>) feed[0]).get(0);
        step("feed content: " + nativeAd.getContent().toJson());
        FrameLayout adView = new FrameLayout(activity);
        // The host's own listener is set before onAdShowed, so the click below shows whether it
        // still runs once the SDK has the view.
        adView.setOnClickListener(v -> step("host's own click listener called"));
        content.addView(adView);
        nativeAd.onAdShowed(adView);
        adView.performClick();
        settle();
        printReports(server, seen);
        // Counts again so the next section prints only its own reports; every later section
        // repeats this.
        seen = server.await(0, 0).size();

        step("CSJ express: one stand-in ad queued, request, render, show, click");
        // Queued at 300 by 200, the same as the ExpressAdSize given to the request.
        TTAdSdk.serve("express-code", new TTNativeExpressAd(activity, 300, 200));
        Object[] express = new Object[1];
        new CSJExpressRequestAdapter(activity, new AdConfig(media, "space-express", "express-code")
                .setExpressAdSize(new ExpressAdSize(300, 200)), printing("express", express)).request();
        settle();
        TorchExpressAd expressAd = ((List<TorchExpressAd>) express[0]).get(0);
        // The listener is set before render(), so the render success or failure callback reaches
        // it.
        expressAd.setAdInteractionListener(new TorchExpressInteractionListener<TorchExpressAd>() {
            public void onAdShow(TorchExpressAd ad) { step("express shown"); }
            public void onAdClick(TorchExpressAd ad) { step("express clicked"); }
            public void onAdClose(TorchExpressAd ad) { step("express closed"); }
            public void onAdRenderSuccess(TorchExpressAd ad, View view) { step("express rendered: " + view); }
            public void onAdRenderFailed(int code, String message) { step("express render failed " + code); }
        });
        expressAd.render();
        // The ad view is attached before the click, and the click goes to its first child, which
        // needs the ad view to be a ViewGroup with at least one child.
        content.addView(expressAd.getAdView());
        ((android.view.ViewGroup) expressAd.getAdView()).getChildAt(0).performClick();
        settle();
        printReports(server, seen);
        seen = server.await(0, 0).size();

        step("CSJ splash: one stand-in ad queued, request into a container, click, let it time out");
        TTAdSdk.serve("splash-code", new TTSplashAd(activity, "splash-tag"));
        FrameLayout splashContainer = new FrameLayout(activity);
        // The container is attached to the layout before the request, so the splash lands in the
        // activity's view tree.
        content.addView(splashContainer);
        new CSJRenderSplashRequestAdapter(new AdConfig(media, "space-splash", "splash-code"), activity,
                splashContainer, printing("splash", new Object[1]), new TorchAdViewListener() {
            public void onAdShow() { step("splash shown"); }
            public void onAdClick() { step("splash clicked"); }
            public void onAdClose() { step("splash closed"); }
        }).request();
        settle();
        // Clicks the first view the splash put in the container; if none was added, getChildAt
        // gives null and the call throws.
        splashContainer.getChildAt(0).performClick();
        // Moves the clock forward 5 seconds so delayed splash tasks run, then settles for the
        // reports they trigger.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        printReports(server, seen);
        seen = server.await(0, 0).size();

        step("CSJ reward video: one stand-in ad queued, request, show");
        TTAdSdk.serve("reward-code", new TTRewardVideoAd(true));
        Object[] reward = new Object[1];
        new CSJRewardVideoRequestAdapter(new AdConfig(media, "space-reward", "reward-code"), activity,
                printing("reward", reward)).request();
        settle();
        // The success data is cast to RewardVideoResult, and its controller is what the host keeps
        // in order to play the video.
        RewardAdController controller = ((RewardVideoResult) reward[0]).getRewardAdController();
        step("reward ready: " + controller.isReady());
        // The listener is set before show(), which plays only when isReady() is true and otherwise
        // does nothing.
        controller.setRewardAdListener(new TorchAdRewardListener() {
            public void onAdShow() { step("reward video shown"); }
            public void onAdClick() { step("reward video clicked"); }
            public void onAdClose() { step("reward video closed"); }
            public void onVideoComplete() { step("reward video complete"); }
            public void onReward() { step("reward granted"); }
        });
        controller.show();
        settle();
        printReports(server, seen);
        seen = server.await(0, 0).size();

        step("CSJ semi-native: built from a stand-in feed ad as a loader would, bound, clicked");
        // Built directly from the feed ad and a WeakReference to the activity, with no request
        // adapter, so there is no load step to settle before use.
        CSJSemiNativeActAdapter semi = new CSJSemiNativeActAdapter(new AdConfig(media, "space-semi", "semi-code"),
                new WeakReference<>(activity), new TTFeedAd(activity, "Semi title", "Semi text", "Open", 3, 3,
                new TTImage(64, 64, "http://img.example/icon.png"),
                Collections.singletonList(new TTImage(640, 320, "http://img.example/semi.png"))),
                new TorchVideoOption(true, false));
        semi.setInteractionListener(new SemiNativeAdapter.InteractionListener() {
            public void onAdExposure(SemiNativeAdapter<?> adapter) { step("semi-native exposed"); }
            public void onAdClicked(SemiNativeAdapter<?> adapter) { step("semi-native clicked"); }
        });
        // TkBean.toJson puts null when no native bean is set, and org.json drops a key put with
        // null, so getJSONObject("material") throws JSONException unless the adapter set a bean.
        step("semi-native material: " + semi.getTk().toJson().getJSONObject("material"));
        TorchNativeRootView root = new TorchNativeRootView(activity);
        content.addView(root);
        // The root is both the bind target and the only clickable view, so root.performClick below
        // counts as the ad click.
        semi.bindAdToView(root, Collections.singletonList(root));
        root.performClick();
        settle();
        printReports(server, seen);
        seen = server.await(0, 0).size();

        step("GDT express: built from a stand-in view as a loader would, rendered, shown, clicked, closed");
        GDTExpressActAdapter gdtExpress = new GDTExpressActAdapter(new AdConfig(media, "space-gdt-express", "g1"),
                new NativeExpressADView(activity, 35), new WeakReference<>(activity));
        gdtExpress.render();
        // The four actions run once each, in array order, after render().
        for (int action : new int[]{1, 3, 4, 5}) {
            gdtExpress.executeInteraction(action);
        }
        step("GDT express price: " + gdtExpress.getZjs());
        settle();
        printReports(server, seen);
        seen = server.await(0, 0).size();

        step("GDT native media: a stand-in video ad's view attached, then the ad closed");
        NativeMediaADData mediaData = new NativeMediaADData(2, false, 0);
        // TkBean.from sets only the space id and app id and leaves the key null, so the key is set
        // here.
        GdtSdkNativeAdapterImpl gdtNative = new GdtSdkNativeAdapterImpl(media,
                com.ak.torch.base.bean.TkBean.from(new AdConfig(media, "space-gdt-native", "g2")).setKey("gdt-native"),
                mediaData, 0);
        // The video view is attached to content before onAdShowed is told that content is showing
        // the ad.
        content.addView(gdtNative.getVideoView(activity, true, false));
        gdtNative.onAdShowed(content, false, 0);
        gdtNative.onAdClosed(0);
        step("GDT video ad data: " + mediaData.getHistory());
        settle();
        printReports(server, seen);
        seen = server.await(0, 0).size();

        step("GDT semi-native: built from a stand-in ad as a loader would, bound, clicked");
        NativeUnifiedADData unified = new NativeUnifiedADData("GDT title", "GDT text", "http://img.example/gi.png",
                "http://img.example/g.png", Arrays.asList("http://img.example/g1.png", "http://img.example/g2.png"),
                640, 320, true, 1, 50);
        GdtSdkSemiNativeActAdapter gdtSemi = new GdtSdkSemiNativeActAdapter(new AdConfig(media, "space-gdt-semi", "g3"),
                new WeakReference<>(activity), unified, new TorchVideoOption(true, false));
        gdtSemi.setInteractionListener(new SemiNativeAdapter.InteractionListener() {
            public void onAdExposure(SemiNativeAdapter<?> adapter) { step("GDT semi-native exposed"); }
            public void onAdClicked(SemiNativeAdapter<?> adapter) { step("GDT semi-native clicked"); }
        });
        TorchNativeRootView gdtRoot = new TorchNativeRootView(activity);
        content.addView(gdtRoot);
        // The clickable list is passed here as a mutable ArrayList, unlike the singletonList given
        // to the CSJ bind.
        gdtSemi.bindAdToView(gdtRoot, new ArrayList<>(Collections.singletonList(gdtRoot)));
        settle();
        // the root's content is now in the GDT container: the source tag, then the stub that takes the clicks
        ((android.view.ViewGroup) gdtRoot.getChildAt(0)).getChildAt(1).performClick();
        settle();
        printReports(server, seen);
        server.stop();
    }
}
