package com.ak.torch.base.bean;

/** The network's own tag for an ad, carried in its reports. */
public class AdTagBean {
    public String tag;
}
