package com.bytedance.sdk.openadsdk;

/** Stand-in for an image of a CSJ ad. */
public class TTImage {
    private final String imageUrl;
    private final int width;
    private final int height;

    public TTImage(int width, int height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Valid when it has a URL and a size. */
    public boolean isValid() {
        return imageUrl != null && !imageUrl.isEmpty() && width > 0 && height > 0;
    }
}
