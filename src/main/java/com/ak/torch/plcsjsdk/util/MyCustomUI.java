package com.ak.torch.plcsjsdk.util;

import com.bytedance.sdk.openadsdk.TTCustomUI;

/** The CSJ SDK's custom UI, with the SDK's defaults. */
public class MyCustomUI extends TTCustomUI {
}
