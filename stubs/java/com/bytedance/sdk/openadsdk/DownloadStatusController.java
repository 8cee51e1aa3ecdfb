package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ SDK's control of an ad's app download. */
public interface DownloadStatusController {
    /** Pauses a running download, resumes a paused one. */
    void changeDownloadStatus();
}
