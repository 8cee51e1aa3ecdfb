package com.tordevel.mzmonitor;

class MZUtility {
	/** The current time in seconds. */
	static long currentUnixTimestamp() {
		return System.currentTimeMillis() / 1000;
	}
}
