/*
 * Initializes the TTAdSdk once per process for this module. initSDK does nothing once isCSJInit is
 * set. On devices whose manufacturer matches the checked string, it first requires phone-state and
 * external-storage permissions, and logs and returns without initializing if they are missing.
 * doInit builds a TTAdConfig from the app id, the package name and SdkConfig flags, takes download
 * network types from Core or a default pair, and attaches MyCustomUI only when TTCustomUI can be
 * loaded, then calls TTAdSdk.init and sets the flag.
 */
package com.ak.torch.plcsjsdk;

import com.ak.base.app.AppContext;
import com.ak.base.log.Logger;
import com.ak.base.utils.DeviceUtils;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.module.ModuleConfig;
import com.ak.torch.core.Core;
import com.ak.torch.plcsjsdk.util.MyCustomUI;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class CSJConfig extends ModuleConfig {
    @Override
    public int getModuleType() {
        return 512;
    }

    @Override
    public String onModuleVersion() {
        return "5.11.3137";
    }


    /**
     * Probes for TTCustomUI by reflection so the linked SDK may lack that class; any Throwable,
     * including a linkage error, yields false and the custom UI is skipped.
     */
    private static boolean checkClass() {
        boolean flag = true;
        try {
            Class myclass = Class.forName("com.bytedance.sdk.openadsdk.TTCustomUI");
            if (myclass == null) {
                flag = false;
            }
        } catch (Throwable e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Case-insensitive match on the manufacturer name; only a match makes initSDK demand
     * permissions before initializing.
     */
    private static boolean checkDevice() {
        if (DeviceUtils.getManufacturer().equalsIgnoreCase("xiaomi")) {
            return true;
        } else {
            return false;
        }
    }

    public static void initSDK(String appId) {

        if (!isCSJInit) {

            if (checkDevice()) {
                if (!AppContext.checkPermissions("CSJConfig initSDK", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Logger.info("CSJConfig initSDK Mi phone lack of permission");
                    return;
                }
            }

            doInit(appId);
        }
    }

    private static void doInit(String appId) {
        Logger.info("CSJConfig  doInit");
        TTAdConfig.Builder mBuilder = new TTAdConfig.Builder().appId(appId)
                .useTextureView(true).appName(AppContext.getContext().getPackageName())
                .allowShowPageWhenScreenLock(true).debug(SdkConfig.debug)
                .supportMultiProcess(false);

        // A null list from Core means no types were configured, so the builder falls back to types
        // 4 and 5.
        if (Core.getInstance().getDownloadNetworkTypes() == null) {
            mBuilder.directDownloadNetworkType(4, 5);
        } else {
            mBuilder.directDownloadNetworkType(Core.getInstance().getDownloadNetworkTypes());
        }

        if (SdkConfig.allowShowNotify) {
            mBuilder.allowShowNotify(true);
        } else {
            mBuilder.allowShowNotify(false);
        }

        // Only modes 1 and 2 change the lock-screen setting; any other value keeps the true
        // already set on the builder.
        if (SdkConfig.lockScreenMode == 1) {
            mBuilder.allowShowPageWhenScreenLock(true);
        } else if (SdkConfig.lockScreenMode == 2) {
            mBuilder.allowShowPageWhenScreenLock(false);
        }

        if (checkClass()) {
            Logger.info("CSJ  TTCustomUI exist");
            mBuilder.customUI(new MyCustomUI());
        } else {
            Logger.info("CSJ  TTCustomUI  not exist");
        }

        TTAdSdk.init(AppContext.getContext(), mBuilder.build());
        // Set only after init returns, so an exception from TTAdSdk.init leaves the flag false and
        // a later initSDK call tries again.
        isCSJInit = true;
    }

    public static boolean isCSJInit = false;
}
