package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ SDK's custom UI hook; the SDK's defaults apply. */
public class TTCustomUI {
}
