package com.ak.torch.base.bean;

/** The ad network's own slot for an ad space. */
public class PlatformSpace {
    private final String codeId;

    public PlatformSpace(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }
}
