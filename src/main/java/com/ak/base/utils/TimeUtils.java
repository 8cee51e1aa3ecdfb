package com.ak.base.utils;

public class TimeUtils {
    /** The current time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
