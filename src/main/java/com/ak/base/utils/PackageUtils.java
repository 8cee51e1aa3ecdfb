/*
 * Reads an installed package's details through the PackageManager of the context stored by
 * AppContext.init. That call must come first, or getContext() returns null. Each field goes in
 * through JsonUtils.put, so a failed put drops only that field.
 */
package com.ak.base.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ak.base.app.AppContext;

import org.json.JSONObject;

public class PackageUtils {
    /** The installed package's name, version name and code as JSON; empty when not installed. */
    public static String getAppInfo(String packageName) {
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            JSONObject json = new JSONObject();
            JsonUtils.put(json, "packageName", info.packageName);
            JsonUtils.put(json, "versionName", info.versionName);
            JsonUtils.put(json, "versionCode", info.getLongVersionCode());
            return json.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
