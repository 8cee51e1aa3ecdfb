/*
 * Holds one sample of a view's state (time, alpha, focus and shown values, visible percentage, and
 * three size or point strings) and turns it into a JSON object with fixed keys. Callers fill it
 * through the setters, and toJson reads every field out.
 */
package com.tordevel.mzmonitor;

import org.json.JSONException;
import org.json.JSONObject;

/** A snapshot of the tracked view at one tick. */
class MZViewStatus {
	private long currentTime;
	private float alpha;
	private int focus;
	private int shown;
	private int percentage;
	private String originSize;
	private String visibleSize;
	private String originPoint;

	void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	float getAlpha() {
		return alpha;
	}

	void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	int getFocus() {
		return focus;
	}

	void setFocus(int focus) {
		this.focus = focus;
	}

	int getShown() {
		return shown;
	}

	void setShown(int shown) {
		this.shown = shown;
	}

	int getPercentage() {
		return percentage;
	}

	void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	void setOriginSize(String originSize) {
		this.originSize = originSize;
	}

	void setVisibleSize(String visibleSize) {
		this.visibleSize = visibleSize;
	}

	void setOriginPoint(String originPoint) {
		this.originPoint = originPoint;
	}

	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Each put returns the same object, so the calls chain. A size or point string still
			// null is left out of the result, because org.json removes a key when its value is
			// null rather than storing a null.
			json.put("time", currentTime).put("alpha", (double) alpha).put("focus", focus)
					.put("shown", shown).put("percentage", percentage)
					.put("originSize", originSize).put("visibleSize", visibleSize)
					.put("originPoint", originPoint);
		} catch (JSONException e) {
			// keys are fixed and values plain, so this never happens
		}
		return json;
	}
}
