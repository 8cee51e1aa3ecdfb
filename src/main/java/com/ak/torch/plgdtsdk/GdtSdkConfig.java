/*
 * Supplies the module framework with module type 16 and the fixed GDT SDK version string.
 */
package com.ak.torch.plgdtsdk;

import android.support.annotation.Keep;

import com.ak.torch.base.module.ModuleConfig;

@Keep
public class GdtSdkConfig extends ModuleConfig {

    @Override
    public int getModuleType() {
        return 16;
    }

    @Override
    public String onModuleVersion() {
        return "5.11.3137";
    }
}
