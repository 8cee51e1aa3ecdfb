/*
 * Carries the per-ad tracking data that toJson writes into each report. from() copies only the
 * space id and app id out of an AdConfig; the config's extras are not copied and need
 * setSpaceExtra and setRequestExtra. The key, price, interaction type and native material come
 * through setters that return this. setAppStatus and setTagBean return void, so they cannot be
 * chained.
 */
package com.ak.torch.base.bean;

import com.ak.base.utils.JsonUtils;

import org.json.JSONObject;

/** The tracking bean: what every report sends about one ad. */
public class TkBean {
    private String adSpaceId;
    private String appId;
    private String key;
    private String packageName;
    private NativeAdBean nativeBean;
    private JSONObject spaceExtra;
    private JSONObject requestExtra;
    /**
     * Starts at -1, so an ad whose price was never set reports zjs as -1.
     */
    private int zjs = -1;
    private int interactionType;
    private int appStatus;
    private AdTagBean tagBean;

    /**
     * config.getMediaAdSdk() must not be null, because its app id is read here.
     */
    public static TkBean from(AdConfig config) {
        TkBean bean = new TkBean();
        bean.adSpaceId = config.getAdSpaceId();
        bean.appId = config.getMediaAdSdk().getAppId();
        return bean;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public String getKey() {
        return key;
    }

    public TkBean setKey(String key) {
        this.key = key;
        return this;
    }

    /** The package of the app the ad offers, when it offers one. */
    public String getPackageName() {
        return packageName;
    }

    public NativeAdBean getNativeBean() {
        return nativeBean;
    }

    public TkBean setNativeBean(NativeAdBean nativeBean) {
        this.nativeBean = nativeBean;
        return this;
    }

    public TkBean setSpaceExtra(JSONObject spaceExtra) {
        this.spaceExtra = spaceExtra;
        return this;
    }

    public TkBean setRequestExtra(JSONObject requestExtra) {
        this.requestExtra = requestExtra;
        return this;
    }

    /** The ad's price, -1 when unknown. */
    public TkBean setZjs(int zjs) {
        this.zjs = zjs;
        return this;
    }

    public TkBean setInteractionType(int interactionType) {
        this.interactionType = interactionType;
        return this;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public void setTagBean(AdTagBean tagBean) {
        this.tagBean = tagBean;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "space_id", adSpaceId);
        JsonUtils.put(json, "app_id", appId);
        JsonUtils.put(json, "key", key);
        JsonUtils.put(json, "package_name", packageName);
        JsonUtils.put(json, "zjs", zjs);
        JsonUtils.put(json, "interaction_type", interactionType);
        JsonUtils.put(json, "app_status", appStatus);
        // A missing tagBean and a bean whose tag is null both leave out the "tag" key, because
        // org.json removes a key put with null.
        JsonUtils.put(json, "tag", tagBean == null ? null : tagBean.tag);
        JsonUtils.put(json, "space_extra", spaceExtra);
        JsonUtils.put(json, "request_extra", requestExtra);
        // Nests NativeAdBean.toJson, and the key is absent when no bean was set.
        JsonUtils.put(json, "material", nativeBean == null ? null : nativeBean.toJson());
        return json;
    }
}
