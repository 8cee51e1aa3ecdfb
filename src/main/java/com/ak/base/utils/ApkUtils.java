package com.ak.base.utils;

import android.content.pm.PackageInfo;

import com.ak.base.app.AppContext;

public class ApkUtils {
    /** The package name inside the APK file at apkPath, or null when it cannot be read. */
    public static String getPackageName(String apkPath) {
        PackageInfo info = AppContext.getContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }
}
