package com.tordevel.mzmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stub.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class MZViewabilityTest {
    private ReportServer server;
    private Activity activity;
    private FrameLayout content;

    @Before
    public void setUp() throws Exception {
        server = new ReportServer();
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        content = new FrameLayout(activity);
        activity.setContentView(content);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View addView(int width, int height, int left, int top) {
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        content.addView(view, params);
        // Runs layout so the view has its final position before tracking reads it.
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * Moves the main looper's clock forward and runs all work that falls due, so timers fire
     * without real waiting.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private List<ReportServer.Request> received(int count) throws InterruptedException {
        // Waits up to 5 s for count requests and returns whatever arrived, possibly fewer; the
        // video case relies on that.
        return server.await(count, 5000);
    }

    @Test
    public void visibleViewSendsVx1AndHiddenViewSendsVx4AtTimeout() throws Exception {
        View shown = addView(200, 100, 0, 0);
        View hidden = addView(200, 100, 0, 200);
        hidden.setVisibility(View.INVISIBLE);
        MZMonitor.startViewability(activity, shown, server.url("/mz"), "ev1", false);
        MZMonitor.startViewability(activity, hidden, server.url("/mz"), "ev2", false);

        // 1.5 s passes the 1000 ms threshold, so only the visible view has reported.
        idle(1500);
        List<ReportServer.Request> requests = received(1);
        assertEquals(1, requests.size());
        String query = requests.get(0).query;
        assertTrue(query, query.startsWith("event=vx1&eventid=ev1&threshold=1000&video=0"));
        assertTrue(query, query.contains("%22percentage%22%3A100"));

        // The invisible view never qualifies, and within the further 120 s it ends with vx4.
        idle(120000);
        requests = received(2);
        assertEquals(2, requests.size());
        assertTrue(requests.get(1).query, requests.get(1).query.startsWith("event=vx4&eventid=ev2"));
    }

    private static int firstPercentage(View view) {
        MZViewability tracker = new MZViewability(view.getContext(), view, "http://127.0.0.1/mz", "p", false);
        // Starting takes the first sample at once, and stopping right away leaves that single
        // status to read.
        MZViewability.stopTrackTimer(tracker.startTrackTimer());
        return tracker.getStatusList().get(0).getPercentage();
    }

    @Test
    public void visiblePercentageIsClampedToTheScreenAndZeroForEmptyViews() {
        // the content starts below the 56 px action bar of a 320*470 screen
        assertEquals(100, firstPercentage(addView(200, 100, 0, 0)));
        // The content is 470 - 56 = 414 px high, so a 100 px view at top 364 shows rows 364 to
        // 414, which is 50 %. At left 400 the view lies beyond the 320 px width.
        assertEquals(50, firstPercentage(addView(200, 100, 0, 364)));
        assertEquals(0, firstPercentage(addView(200, 100, 400, 0)));
        // A zero-size view gives 0.
        assertEquals(0, firstPercentage(addView(0, 0, 0, 0)));
    }

    @Test
    public void configOverridesThresholdAndAreaAndStopEndsTrackingWithVx4() throws Exception {
        View partly = addView(200, 100, 0, 354); // 60 % on screen
        // Takes the port from server.url, which is element 2 after splitting on ":", and puts the
        // same server under the localhost host so the other settings apply.
        String configured = "http://localhost:" + server.url("").split(":")[2] + "/mz";
        assertEquals(2000, new MZViewability(activity, partly, configured, "c", false).getTimeThreshold());
        assertEquals(1000, new MZViewability(activity, partly, server.url("/mz"), "d", false).getTimeThreshold());

        long handle = MZMonitor.startViewability(activity, partly, configured, "area80", false);
        // 127.0.0.1's area of 100 is outside 1-99, so the default 50 % applies
        MZMonitor.startViewability(activity, partly, server.url("/mz"), "area50", false);
        // 3000 ms passes both thresholds, but only the 50 % tracker fires, because 60 % falls
        // short of what the localhost tracker needs.
        idle(3000);
        List<ReportServer.Request> requests = received(1);
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).query.startsWith("event=vx1&eventid=area50"));

        // Stopping the localhost tracker sends its vx4 without waiting for a timeout.
        MZMonitor.stopViewability(handle);
        idle(100);
        requests = received(2);
        assertEquals(2, requests.size());
        assertTrue(requests.get(1).query.startsWith("event=vx4&eventid=area80"));
    }

    @Test
    public void videoSendsMidAndEndPointsOnce() throws Exception {
        View shown = addView(200, 100, 0, 0);
        String configured = "http://localhost:" + server.url("").split(":")[2] + "/mz";
        MZMonitor.startViewability(activity, shown, configured, "v", true);
        idle(10000);
        List<ReportServer.Request> requests = received(4);
        // Four requests are awaited, but only three arrive within 10 s, so each point is sent
        // once.
        assertEquals(3, requests.size());
        StringBuilder events = new StringBuilder();
        for (ReportServer.Request request : requests) {
            // The first nine characters of each query are "event=vx" plus the point's digit.
            events.append(request.query, 0, 9).append(' ');
        }
        assertEquals("event=vx2 event=vx1 event=vx3 ", events.toString());
    }
}
