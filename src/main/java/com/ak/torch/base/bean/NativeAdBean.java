/*
 * Collects an ad's display material through setters and turns it into JSON with toJson, which
 * TkBean nests under "material" in each report. Apart from getDescription there are no getters, so
 * the other fields leave the bean only through toJson. The two int pairs, image size and source
 * type, default to 0 when never set.
 */
package com.ak.torch.base.bean;

import com.ak.base.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** An ad's material, as shown to the user and carried in its reports. */
public class NativeAdBean {
    private String title;
    private String description;
    private String buttonText;
    private String imageUrl;
    /**
     * The extra image URLs are kept as a JSONArray, so toJson can nest them unchanged.
     */
    private JSONArray imageUrls;
    private int imageWidth;
    private int imageHeight;
    private String iconUrl;
    private String logoUrl;
    private String sourceName;
    private int sourceType;
    private String videoHint;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrls(JSONArray imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /** The ad's own icon. */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** The ad network's logo. */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setVideoHint(String videoHint) {
        this.videoHint = videoHint;
    }

    /**
     * Every field goes under a snake_case key. org.json removes a key when the value put is null,
     * so unset strings and the array are left out, while the ints always appear, as 0 when unset.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "title", title);
        JsonUtils.put(json, "description", description);
        JsonUtils.put(json, "button_text", buttonText);
        JsonUtils.put(json, "image_url", imageUrl);
        JsonUtils.put(json, "image_urls", imageUrls);
        JsonUtils.put(json, "image_width", imageWidth);
        JsonUtils.put(json, "image_height", imageHeight);
        JsonUtils.put(json, "icon_url", iconUrl);
        JsonUtils.put(json, "logo_url", logoUrl);
        JsonUtils.put(json, "source_name", sourceName);
        JsonUtils.put(json, "source_type", sourceType);
        JsonUtils.put(json, "video_hint", videoHint);
        return json;
    }
}
