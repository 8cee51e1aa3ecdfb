package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the CSJ ad SDK's entry point: init keeps the config it is given, and loads are
 * answered with the ads that serve queued for the code id.
 */
public class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager adManager = new TTAdManager();
    private static final Map<String, ArrayDeque<Object>> served = new HashMap<>();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    /** Stand-in only: the config the last init received, or null. */
    public static TTAdConfig getConfig() {
        return config;
    }

    /** Stand-in only: queues ads for the next loads of codeId. */
    public static synchronized void serve(String codeId, Object... ads) {
        ArrayDeque<Object> queue = served.computeIfAbsent(codeId, k -> new ArrayDeque<>());
        for (Object ad : ads) {
            queue.add(ad);
        }
    }

    /** The first ad of type queued for codeId, removed from the queue, or null. */
    static synchronized <T> T takeServed(String codeId, Class<T> type) {
        ArrayDeque<Object> queue = served.get(codeId);
        if (queue != null) {
            for (Iterator<Object> it = queue.iterator(); it.hasNext(); ) {
                Object ad = it.next();
                if (type.isInstance(ad)) {
                    it.remove();
                    return type.cast(ad);
                }
            }
        }
        return null;
    }
}
