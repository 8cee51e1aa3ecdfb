package com.ak.torch.common.presenter;

/** The host's listener for app downloads started from ads; registered in Core as component 101. */
public interface ApkListener {
    void download(String packageName, String key);

    void downloading(String packageName, String key, long currentBytes, long totalBytes);

    void pause(String packageName, String key);

    void failed(String packageName, String key);

    void completed(String packageName, String key);

    void installApk(String key, String packageName, String appInfo);
}
