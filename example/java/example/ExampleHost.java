package example;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ak.base.app.AppContext;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;
import com.ak.torch.plcsjsdk.CSJConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tordevel.mzmonitor.MZMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.ReportServer;

/**
 * The example host: plays the host app's part under Robolectric and prints each step. Run it with
 * mvn -B test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    private static void step(String text) {
        System.out.println("[host] " + text);
    }

    @Test
    public void run() throws Exception {
        ReportServer server = new ReportServer();
        step("stand-in report server at " + server.url("/"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);

        step("viewability: one visible ad view and one hidden");
        View visible = new View(activity);
        content.addView(visible, new FrameLayout.LayoutParams(300, 150));
        View hidden = new View(activity);
        hidden.setVisibility(View.GONE);
        content.addView(hidden, new FrameLayout.LayoutParams(300, 150));
        ShadowLooper.idleMainLooper();
        MZMonitor.startViewability(activity, visible, server.url("/mz"), "visible-ad", false);
        MZMonitor.startViewability(activity, hidden, server.url("/mz"), "hidden-ad", false);
        step("letting the clock run 2 minutes");
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        for (ReportServer.Request request : server.await(2, 5000)) {
            step("server received " + request);
        }

        step("SDK start: context, report URL, the host's ApkListener, CSJ init");
        AppContext.init(activity);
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
        server.stop();
    }
}
