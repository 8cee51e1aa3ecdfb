package com.tordevel.mzmonitor;

import android.content.Context;

/** Default tracking settings, used where the config gives none. */
class MZSdkProfile {
	static int getViewabilityDisplayThreshold(Context context) {
		return 1000;
	}

	static int getViewabilityVideoThreshold(Context context) {
		return 2000;
	}

	static int getViewabilityIntervalTime(Context context) {
		return 100;
	}

	static int getViewabilityArea(Context context) {
		return 50;
	}

	/** In seconds. */
	static int getViewabilityTrackerTimeout(Context context) {
		return 120;
	}
}
