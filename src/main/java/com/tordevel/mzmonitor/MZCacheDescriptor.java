package com.tordevel.mzmonitor;

/** One event to send: the tracking URL, the event (vx1 to vx4), its id and the tracker, if any. */
class MZCacheDescriptor {
	private final String url;
	private final String event;
	private final String eventId;
	private MZViewability tracker;

	MZCacheDescriptor(String url, String event, String eventId) {
		this.url = url;
		this.event = event;
		this.eventId = eventId;
	}

	void setTracker(MZViewability tracker) {
		this.tracker = tracker;
	}

	MZViewability getTracker() {
		return tracker;
	}

	String getUrl() {
		return url;
	}

	String getEvent() {
		return event;
	}

	String getEventId() {
		return eventId;
	}
}
