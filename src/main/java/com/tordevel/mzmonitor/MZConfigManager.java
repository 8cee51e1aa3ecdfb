package com.tordevel.mzmonitor;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.Properties;

/**
 * Per-host tracking settings from mzconfig.properties in the main resources: the time threshold in
 * seconds, the area in percent and the video length in seconds. A host without an entry gives 0.
 */
class MZConfigManager {
	private static MZConfigManager instance;
	private final Properties config = new Properties();

	private MZConfigManager() {
		try (InputStream in = MZConfigManager.class.getClassLoader()
				.getResourceAsStream("mzconfig.properties")) {
			if (in != null) {
				config.load(in);
			}
		} catch (Exception e) {
			// no config: every host takes the defaults
		}
	}

	static synchronized MZConfigManager getMZConfigManager(Context context) {
		if (instance == null) {
			instance = new MZConfigManager();
		}
		return instance;
	}

	int getTimeThresholdWithUrl(String url) {
		return get(url, "threshold");
	}

	int getAreaWithUrl(String url) {
		return get(url, "area");
	}

	int getVideoLengthWithUrl(String url) {
		return get(url, "videoLength");
	}

	private int get(String url, String name) {
		String host = url == null ? null : Uri.parse(url).getHost();
		try {
			return Integer.parseInt(config.getProperty(host + "." + name, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
