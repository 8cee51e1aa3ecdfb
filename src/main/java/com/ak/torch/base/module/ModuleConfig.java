package com.ak.torch.base.module;

/** Identifies one ad-network module to the SDK. */
public abstract class ModuleConfig {
    public abstract int getModuleType();

    public abstract String onModuleVersion();
}
