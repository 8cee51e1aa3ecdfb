/*
 * Getters cover only some of the stored values; toString prints them all, showing customUI only as
 * present or absent.
 */
package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ SDK's init config: holds what the builder is given. */
public class TTAdConfig {
    private String appId;
    private String appName;
    private boolean useTextureView;
    private boolean allowShowPageWhenScreenLock;
    private boolean debug;
    private boolean supportMultiProcess;
    private boolean allowShowNotify;
    private int[] directDownloadNetworkType;
    private TTCustomUI customUI;

    public String getAppId() {
        return appId;
    }

    public boolean isAllowShowPageWhenScreenLock() {
        return allowShowPageWhenScreenLock;
    }

    public boolean isAllowShowNotify() {
        return allowShowNotify;
    }

    public int[] getDirectDownloadNetworkType() {
        return directDownloadNetworkType;
    }

    public TTCustomUI getCustomUI() {
        return customUI;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " appName=" + appName + " textureView=" + useTextureView
                + " screenLock=" + allowShowPageWhenScreenLock + " debug=" + debug
                + " multiProcess=" + supportMultiProcess + " notify=" + allowShowNotify
                + " networkTypes=" + java.util.Arrays.toString(directDownloadNetworkType)
                + " customUI=" + (customUI != null);
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            config.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            config.allowShowNotify = allow;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder customUI(TTCustomUI customUI) {
            config.customUI = customUI;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
