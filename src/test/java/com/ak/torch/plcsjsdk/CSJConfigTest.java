/*
 * Checks how CSJConfig.initSDK builds the TTAdConfig it hands to TTAdSdk: that it runs once while
 * isCSJInit is set, which app id wins, how lock-screen mode, the notify setting and the download
 * network types shape the config, and that on one manufacturer init waits until two phone
 * permissions are granted. It also checks the module type and version each module config reports.
 * setUp resets every static these tests touch, so each test starts from an uninitialised SDK.
 */
package com.ak.torch.plcsjsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ak.base.app.AppContext;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.core.Core;
import com.ak.torch.plgdtsdk.GdtSdkConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CSJConfigTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // isCSJInit and the SDK's stored config are both static, so a run in one test would
        // otherwise make initSDK return early in the next.
        CSJConfig.isCSJInit = false;
        TTAdSdk.init(app, null);
        SdkConfig.lockScreenMode = 0;
        SdkConfig.allowShowNotify = true;
        // With no network types set on Core, the built config carries the pair 4 and 5, as the
        // first test expects.
        Core.getInstance().setDownloadNetworkTypes((int[]) null);
    }

    @Test
    public void initSdkInitialisesCsjOnceWithTheBuiltConfig() {
        CSJConfig.initSDK("app-1");
        // The second call finds isCSJInit already set and builds nothing, so the stored app id
        // stays app-1.
        CSJConfig.initSDK("app-2");
        TTAdConfig config = TTAdSdk.getConfig();
        assertEquals("app-1", config.getAppId());
        assertArrayEquals(new int[]{4, 5}, config.getDirectDownloadNetworkType());
        assertTrue(config.isAllowShowNotify());
        assertTrue(config.isAllowShowPageWhenScreenLock());
        assertNotNull(config.getCustomUI());
    }

    @Test
    public void modulesAnswerTheirTypeAndVersion() {
        assertEquals(512, new CSJConfig().getModuleType());
        assertEquals(16, new GdtSdkConfig().getModuleType());
        assertEquals("5.11.3137", new CSJConfig().onModuleVersion());
        assertEquals("5.11.3137", new GdtSdkConfig().onModuleVersion());
    }

    @Test
    public void xiaomiWithoutPermissionsWaitsAndRetries() {
        ShadowBuild.setManufacturer("Xiaomi");
        CSJConfig.initSDK("app");
        // Without the two permissions no config is built and the flag stays false, which is what
        // lets the later call retry.
        assertNull(TTAdSdk.getConfig());
        assertFalse(CSJConfig.isCSJInit);

        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        CSJConfig.initSDK("app");
        assertEquals("app", TTAdSdk.getConfig().getAppId());
    }

    @Test
    public void settingsShapeTheConfig() {
        ShadowBuild.setManufacturer("Google");
        // Lock-screen mode 2 turns the lock-screen page off and mode 1 turns it on. A single
        // network type set on Core replaces the default pair, so the config holds only 4.
        SdkConfig.lockScreenMode = 2;
        SdkConfig.allowShowNotify = false;
        Core.getInstance().setDownloadNetworkTypes(4);
        CSJConfig.initSDK("app");
        TTAdConfig config = TTAdSdk.getConfig();
        assertFalse(config.isAllowShowPageWhenScreenLock());
        assertFalse(config.isAllowShowNotify());
        assertArrayEquals(new int[]{4}, config.getDirectDownloadNetworkType());

        // Clearing the flag makes initSDK build a fresh config instead of returning early.
        CSJConfig.isCSJInit = false;
        SdkConfig.lockScreenMode = 1;
        CSJConfig.initSDK("app");
        assertTrue(TTAdSdk.getConfig().isAllowShowPageWhenScreenLock());
    }
}
