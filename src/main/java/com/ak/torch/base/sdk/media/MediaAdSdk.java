package com.ak.torch.base.sdk.media;

/** Who the ads are for: the publisher's app. */
public class MediaAdSdk {
    private final String appId;

    public MediaAdSdk(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
