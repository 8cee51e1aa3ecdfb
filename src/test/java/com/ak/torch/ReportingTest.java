package com.ak.torch;

import android.app.Activity;
import android.os.Looper;

import com.ak.async.job.AsyncJob;
import com.ak.base.app.AppContext;
import com.ak.torch.base.config.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.ReportServer;

/** A test whose SDK runs in an Activity and sends its reports to the stand-in report server. */
public abstract class ReportingTest {
    protected ReportServer server;
    protected Activity activity;

    @Before
    public void startHost() throws Exception {
        server = new ReportServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity);
        SdkConfig.reportUrl = server.url("/report");
    }

    @After
    public void stopServer() throws Exception {
        // a report still in flight when the server stops would wait for its answer
        settle();
        server.stop();
    }

    /** The events of the reports received: waits for the expected count, then briefly for one more. */
    protected List<Integer> reportedEvents(int expected) throws Exception {
        server.await(expected, 5000);
        List<Integer> reported = new ArrayList<>();
        for (ReportServer.Request request : server.await(expected + 1, 300)) {
            reported.add(new JSONObject(request.body).getInt("event"));
        }
        return reported;
    }

    /**
     * A host listener of type that records each call in events: the method's name and its plain
     * arguments (strings and numbers), marked when the call came off the main thread.
     */
    public static <T> T recorder(Class<T> type, final List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof String || arg instanceof Number) {
                    call.append(' ').append(arg);
                }
            }
            events.add(call + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
            return null;
        }));
    }

    /** Lets the SDK's background jobs and the paused main looper run until both are quiet. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper();
            final CountDownLatch done = new CountDownLatch(1);
            AsyncJob.run(() -> {
                done.countDown();
                return null;
            });
            if (!done.await(5, TimeUnit.SECONDS)) {
                throw new AssertionError("background jobs did not finish");
            }
        }
    }
}
