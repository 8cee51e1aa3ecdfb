package com.ak.base.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ak.base.log.Logger;

/** The application context the host hands in once, and the main thread. */
public class AppContext {
    private static Context context;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** True when every permission is granted; the missing ones are logged under tag. */
    public static boolean checkPermissions(String tag, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                Logger.info(tag + " lacks " + permission);
                granted = false;
            }
        }
        return granted;
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
