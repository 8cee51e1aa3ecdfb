package com.ak.torch.base.bean;

/** The size an express ad is rendered at, in dp. */
public class ExpressAdSize {
    private final float widthDp;
    private final float heightDp;

    public ExpressAdSize(float widthDp, float heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public float getWidthDp() {
        return widthDp;
    }

    public float getHeightDp() {
        return heightDp;
    }
}
