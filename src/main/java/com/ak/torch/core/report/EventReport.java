/*
 * Builds one JSON report body and posts it. The constructor fills in event, code, reason and the
 * bean's JSON. The setters add optional fields and return this, so calls can be chained before
 * send. send turns the body into bytes on the calling thread and hands an HTTP POST to AsyncJob,
 * so setters called after send do not change what is posted.
 */
package com.ak.torch.core.report;

import com.ak.async.job.AsyncJob;
import com.ak.base.log.Logger;
import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** One event about an ad, posted with its tracking bean to SdkConfig.reportUrl. */
public class EventReport {
    private final JSONObject body = new JSONObject();

    public EventReport(TkBean bean, int event, int code, int reason) {
        JsonUtils.put(body, "event", event);
        JsonUtils.put(body, "code", code);
        JsonUtils.put(body, "reason", reason);
        // bean.toJson() is taken now, so changes made to the bean later do not appear in this
        // report.
        JsonUtils.put(body, "tk", bean.toJson());
    }

    public EventReport setState(int state) {
        JsonUtils.put(body, "state", state);
        return this;
    }

    public EventReport setMode(int mode) {
        JsonUtils.put(body, "mode", mode);
        return this;
    }

    public EventReport setError(int errorCode, String errorMsg) {
        JsonUtils.put(body, "error_code", errorCode);
        JsonUtils.put(body, "error_msg", errorMsg);
        return this;
    }

    /**
     * With no arguments this stores an empty array; calling it again replaces the earlier "rules"
     * value.
     */
    public EventReport setRules(int... rules) {
        JSONArray array = new JSONArray();
        for (int rule : rules) {
            array.put(rule);
        }
        JsonUtils.put(body, "rules", array);
        return this;
    }

    /** Posts the report off the main thread; with no report URL set nothing is sent. */
    public void send() {
        // Read once into a local, so the job posts to the URL that was set when send was called,
        // even if the setting changes later.
        final String reportUrl = SdkConfig.reportUrl;
        if (reportUrl == null) {
            Logger.debug("EventReport no report url: " + body);
            return;
        }
        // Serialized before the hand-off, which fixes the body as of this call.
        final byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        AsyncJob.run(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HttpURLConnection conn = (HttpURLConnection) new URL(reportUrl).openConnection();
                // Connect and read each time out after 10 seconds.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                // try-with-resources closes the stream even if the write throws; exceptions thrown
                // from call go to AsyncJob.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data);
                }
                // getResponseCode waits for the server's reply, which completes the request.
                Logger.debug("EventReport sent " + conn.getResponseCode());
                conn.disconnect();
                return null;
            }
        });
    }
}
