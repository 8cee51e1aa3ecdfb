package com.ak.torch.base.config;

/** Settings the host sets before it initialises the SDK. */
public class SdkConfig {
    public static boolean debug = false;
    public static boolean allowShowNotify = true;
    /** 1 allows pages over the lock screen, 2 forbids them, anything else keeps the default. */
    public static int lockScreenMode = 0;
    /** Where event reports are sent; null sends none. */
    public static String reportUrl;
}
