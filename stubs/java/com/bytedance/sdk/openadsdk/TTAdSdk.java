package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the CSJ ad SDK's entry point: init keeps the config it is given. */
public class TTAdSdk {
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Stand-in only: the config the last init received, or null. */
    public static TTAdConfig getConfig() {
        return config;
    }
}
