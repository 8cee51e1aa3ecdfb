/*
 * Writes SDK messages to the Android log at info, debug or error level, always with the tag
 * "TorchSdk".
 */
package com.ak.base.log;

import android.util.Log;

/** The SDK's log, under one tag. */
public class Logger {
    private static final String TAG = "TorchSdk";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
