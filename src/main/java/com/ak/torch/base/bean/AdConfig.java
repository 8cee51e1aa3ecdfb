/*
 * Holds one request's settings. The media SDK, the ad space id and a PlatformSpace wrapping the
 * code id are fixed in the constructor. The count, express size and two JSON extras are optional
 * and set through chained setters that each return this. Unset optional fields stay null, or 0 for
 * the count.
 */
package com.ak.torch.base.bean;

import com.ak.torch.base.sdk.media.MediaAdSdk;

import org.json.JSONObject;

/** One ad request's settings, built by the host: the ad space, the network's slot and extras. */
public class AdConfig {
    private final MediaAdSdk mediaAdSdk;
    private final String adSpaceId;
    private final PlatformSpace platformSpace;
    private int adCount;
    private ExpressAdSize expressAdSize;
    private JSONObject spaceExtra;
    private JSONObject requestExtra;

    public AdConfig(MediaAdSdk mediaAdSdk, String adSpaceId, String codeId) {
        this.mediaAdSdk = mediaAdSdk;
        this.adSpaceId = adSpaceId;
        this.platformSpace = new PlatformSpace(codeId);
    }

    public MediaAdSdk getMediaAdSdk() {
        return mediaAdSdk;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public PlatformSpace getPlatformSpace() {
        return platformSpace;
    }

    /** The number of ads to load, or dflt when none was set. */
    public int getAdCount(int dflt) {
        // Any count of 0 or less falls back to the caller's value: with no call or setAdCount(-2),
        // getAdCount(3) gives 3, and after setAdCount(5) it gives 5.
        return adCount > 0 ? adCount : dflt;
    }

    public AdConfig setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public ExpressAdSize getExpressAdSize() {
        return expressAdSize;
    }

    public AdConfig setExpressAdSize(ExpressAdSize expressAdSize) {
        this.expressAdSize = expressAdSize;
        return this;
    }

    public JSONObject getSpaceExtra() {
        return spaceExtra;
    }

    /**
     * The extras are stored by reference, so later changes to the same JSONObject show through to
     * whoever reads them.
     */
    public AdConfig setSpaceExtra(JSONObject spaceExtra) {
        this.spaceExtra = spaceExtra;
        return this;
    }

    public JSONObject getRequestExtra() {
        return requestExtra;
    }

    public AdConfig setRequestExtra(JSONObject requestExtra) {
        this.requestExtra = requestExtra;
        return this;
    }
}
