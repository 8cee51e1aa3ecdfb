/*
 * Returns the device maker, as given by Build.MANUFACTURER.
 */
package com.ak.base.utils;

import android.os.Build;

public class DeviceUtils {
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
