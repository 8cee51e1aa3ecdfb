/*
 * Drives CSJDownloadListener through the SDK's download callbacks for one tracking bean keyed k1.
 * It checks two outputs: the calls forwarded to the ApkListener registered on Core as component
 * 101, recorded by name and plain arguments, and the reports posted to the report server with
 * their event codes. It also covers the per-kind one-second debounce, and a host listener
 * registered after the first events still getting the later ones.
 */
package com.ak.torch.plcsjsdk.adapter.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.ak.torch.ReportingTest;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CSJDownloadListenerTest extends ReportingTest {
    private final List<String> calls = new ArrayList<>();
    private CSJDownloadListener listener;

    /**
     * The recorder proxy appends every host call to calls, so the order of that list is the order
     * the listener forwarded them.
     */
    private final ApkListener apkListener = recorder(ApkListener.class, calls);

    @Before
    public void setUp() throws Exception {
        // Clears component 101, so each test decides whether a host listener exists and when it
        // appears.
        Core.getInstance().registerComponent(101, null);
        TkBean bean = TkBean.from(new AdConfig(new MediaAdSdk("media"), "space", "code")).setKey("k1");
        listener = new CSJDownloadListener(bean);
        // the debounce lets a first event through once the clock reads above 1000 ms
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
    }

    private JSONObject report(int index) throws Exception {
        // Waits up to five seconds until index plus one requests have arrived, then parses the
        // body of the one at that position in arrival order.
        return new JSONObject(server.await(index + 1, 5000).get(index).body);
    }

    @Test
    public void downloadCallbacksReachTheHostAndTheReportServer() throws Exception {
        Core.getInstance().registerComponent(101, apkListener);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        installed.versionName = "1.2";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        // The callback passes total before current, and the forwarded call reverses them:
        // active(100, 40) reaches the host as "downloading k1 40 100". The zero-total first call
        // becomes the plain "download" start.
        listener.onDownloadActive(0, 0, "game.apk", "Game");
        listener.onDownloadActive(100, 40, "game.apk", "Game");
        listener.onDownloadActive(100, 80, "game.apk", "Game");
        listener.onDownloadPaused(100, 80, "game.apk", "Game");
        listener.onDownloadFailed(100, 80, "game.apk", "Game");
        listener.onDownloadFinished(100, "game.apk", "Game");
        listener.onInstalled("com.example.game", "Game");
        // Runs whatever is queued on the main looper so the host calls have landed. No entry
        // carries the off-main mark, so every forwarded call ran on the main thread.
        ShadowLooper.idleMainLooper();

        assertEquals("[download k1, downloading k1 40 100, downloading k1 80 100, pause k1, failed k1, completed k1, "
                + "installApk k1 {\"packageName\":\"com.example.game\",\"versionName\":\"1.2\",\"versionCode\":0}]",
                calls.toString());
        // Seven host calls produce four reports: 42, then pause 44 with state and mode 2, failure
        // 47, and finish 43.
        assertEquals(4, server.await(4, 5000).size());
        assertEquals(42, report(0).getInt("event"));
        assertEquals("k1", report(0).getJSONObject("tk").getString("key"));
        JSONObject paused = report(1);
        assertEquals(44, paused.getInt("event"));
        assertEquals(2, paused.getInt("state"));
        assertEquals(2, paused.getInt("mode"));
        JSONObject failed = report(2);
        assertEquals(47, failed.getInt("event"));
        // The error message joins a fixed prefix with the app name passed to the callback, not
        // with the file name.
        assertEquals("csj_download_error:Game", failed.getString("error_msg"));
        assertEquals(43, report(3).getInt("event"));
        // A short wait for a fifth report still finds four, so the install and the remaining
        // callbacks send nothing more.
        assertEquals(4, server.await(5, 500).size());
    }

    @Test
    public void eachKindIsDebouncedForOneSecond() throws Exception {
        Core.getInstance().registerComponent(101, apkListener);
        // The second finish falls within a second of the first and is dropped. The pause still
        // passes because each kind keeps its own clock. After the clock moves 1001 ms, a third
        // finish passes, and the reports mirror the host calls.
        listener.onDownloadFinished(100, "a.apk", "A");
        listener.onDownloadFinished(100, "a.apk", "A");
        listener.onDownloadPaused(100, 50, "a.apk", "A");
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
        listener.onDownloadFinished(100, "a.apk", "A");
        ShadowLooper.idleMainLooper();

        assertEquals("[completed k1, pause k1, completed k1]", calls.toString());
        assertEquals(Arrays.asList(43, 44, 43), reportedEvents(3));
    }

    @Test
    public void withoutAHostListenerNothingIsSent() throws Exception {
        // With no listener registered, these two events give neither host calls nor reports.
        // reportedEvents(1) waits briefly for a second report and finds only the finish.
        listener.onDownloadActive(0, 0, "a.apk", "A");
        listener.onDownloadFailed(100, 1, "a.apk", "A");
        // found lazily: a listener registered later gets the next events
        Core.getInstance().registerComponent(101, apkListener);
        listener.onDownloadFinished(100, "a.apk", "A");
        ShadowLooper.idleMainLooper();

        assertEquals("[completed k1]", calls.toString());
        assertEquals(Collections.singletonList(43), reportedEvents(1));
    }
}
