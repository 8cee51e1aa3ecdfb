/*
 * Entry point of the viewability monitor. startViewability builds an MZViewability and returns the
 * handle from its startTrackTimer; stopViewability passes that handle back to
 * MZViewability.stopTrackTimer. sendRequest builds a GET URL from an MZCacheDescriptor and runs
 * the request on one shared single-thread executor, so events go out one at a time in the order
 * they were submitted. LOG controls whether a successful send is logged.
 */
package com.tordevel.mzmonitor;

import android.content.Context;
import android.util.Log;
import android.view.View;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the viewability monitor: starts and stops trackers and sends their events to the
 * tracking URL.
 */
public class MZMonitor {
	public static boolean DEBUG = false;
	public static boolean LOG = true;

	/**
	 * Created when the class loads and shared by all sends; one thread keeps the requests in
	 * order.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	/** Starts tracking adView and returns the handle that stopViewability takes. */
	public static long startViewability(Context context, View adView, String url, String eventId,
			boolean isVideo) {
		return new MZViewability(context, adView, url, eventId, isVideo).startTrackTimer();
	}

	public static void stopViewability(long handleId) {
		MZViewability.stopTrackTimer(handleId);
	}

	/** Sends the event as an HTTP GET to its tracking URL, off the main thread. */
	static void sendRequest(Context context, MZCacheDescriptor descriptor) {
		// The URL is built on the caller's thread, so the tracker's status list is read at call
		// time, not when the request runs.
		final String requestUrl = buildUrl(descriptor);
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					// Reads the reply body to its end before closing the stream.
					while (in.read() != -1) {
					}
					in.close();
					if (LOG) {
						Log.d("MZSDK:20180210", " Info: sent " + requestUrl + " " + conn.getResponseCode());
					}
					conn.disconnect();
				} catch (Exception e) {
					// Failures are logged and dropped; the event is not retried.
					Log.e("MZSDK:20180210", " Error: sending " + requestUrl, e);
				}
			}
		});
	}

	private static String buildUrl(MZCacheDescriptor descriptor) {
		StringBuilder sb = new StringBuilder(descriptor.getUrl());
		// Picks '&' when the URL already has a query. For example, a URL with "?a=1", event vx1
		// and id "e 1" becomes "...?a=1&event=vx1&eventid=e+1".
		sb.append(descriptor.getUrl().contains("?") ? '&' : '?');
		sb.append("event=").append(descriptor.getEvent());
		sb.append("&eventid=").append(encode(descriptor.getEventId()));
		MZViewability tracker = descriptor.getTracker();
		// Without a tracker, only the event and its id are added.
		if (tracker != null) {
			JSONArray statuses = new JSONArray();
			for (MZViewStatus status : tracker.getStatusList()) {
				statuses.put(status.toJson());
			}
			sb.append("&threshold=").append(tracker.getTimeThreshold());
			sb.append("&video=").append(tracker.isVideo() ? 1 : 0);
			sb.append("&playtype=").append(tracker.getVideoPlayType());
			// The statuses go as one URL-encoded JSON array.
			sb.append("&status=").append(encode(statuses.toString()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// String.valueOf turns null into the text "null"; if encoding fails, the value is sent
			// as empty.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
