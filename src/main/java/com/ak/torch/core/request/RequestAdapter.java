package com.ak.torch.core.request;

/** Loads ads from one network. */
public interface RequestAdapter {
    void request();
}
