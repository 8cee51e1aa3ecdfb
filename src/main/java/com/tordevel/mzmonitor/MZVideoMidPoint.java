package com.tordevel.mzmonitor;

import android.content.Context;

/**
 * Video progress events for hosts whose config gives a video length: vx2 at half of it and vx3 at
 * its end, counted from the tracking start, each sent once.
 */
class MZVideoMidPoint {
	private final Context context;
	private final String url;
	private final String eventId;
	private final long startTime;
	private final int videoLength;
	private boolean midSent = false;
	private boolean endSent = false;

	MZVideoMidPoint(Context context, String url, String eventId, long startTime) {
		this.context = context;
		this.url = url;
		this.eventId = eventId;
		this.startTime = startTime;
		this.videoLength = MZConfigManager.getMZConfigManager(context).getVideoLengthWithUrl(url);
	}

	boolean isMidPointTrackOn() {
		return videoLength > 0;
	}

	boolean isMidPointTrackOver() {
		return midSent && endSent;
	}

	void doMidPointEvent() {
		if (!midSent && elapsed() * 2 >= videoLength) {
			midSent = true;
			MZMonitor.sendRequest(context, new MZCacheDescriptor(url, "vx2", eventId));
		}
	}

	void doEndPointEvent() {
		if (!endSent && elapsed() >= videoLength) {
			endSent = true;
			MZMonitor.sendRequest(context, new MZCacheDescriptor(url, "vx3", eventId));
		}
	}

	private long elapsed() {
		return MZUtility.currentUnixTimestamp() - startTime;
	}
}
