/*
 * Forwards the ad SDK's download callbacks for one ad to the host's ApkListener and to event
 * reporting. Each callback first lazily fetches the ApkListener from Core. For start, pause,
 * failure, finish and install, a call within 1000 of the last accepted call of the same kind is
 * only logged, and each kind keeps its own timestamp. Listener calls are posted to the main
 * thread, while EventReport is sent on the calling thread, and no report is sent while the
 * ApkListener is still null. Progress updates with a positive total size skip throttling.
 */
package com.ak.torch.plcsjsdk.adapter.act;

import com.ak.base.app.AppContext;
import com.ak.base.log.Logger;
import com.ak.base.utils.PackageUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.report.EventReport;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import java.util.HashSet;
import java.util.Set;

public class CSJDownloadListener implements TTAppDownloadListener {

    /**
     * Per-kind timestamps from TimeUtils.now; keeping them separate means a pause never suppresses
     * a failure or finish that follows it soon after.
     */
    private long lastActiveTime = 0;
    private long lastInstalledTime = 0;
    private long lastFinishedTime = 0;
    private long lastPausedTime = 0;
    private long lastFailedTime = 0;
    Set<String> downloadKeys;
    ApkListener apkListener;
    TkBean adBean;

    public CSJDownloadListener(TkBean bean) {
        this.adBean = bean;
        this.downloadKeys = new HashSet<>();
        downloadKeys.add(bean.getKey());
    }


    @Override
    public void onIdle() {
        initApkListener();
    }

    @Override
    public void onDownloadActive(final long totalBytes, final long currBytes, String fileName, String appName) {

        initApkListener();

        // A non-positive total size is treated as the download starting rather than as progress;
        // e.g. a call at 5000 after an accepted one at 4500 is only 500 apart and is logged, not
        // forwarded.
        if (totalBytes <= 0) {
            long nowtime = TimeUtils.now();
            if (nowtime - lastActiveTime > 1000) {
                lastActiveTime = nowtime;
                if (apkListener != null) {
                    AppContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            apkListener.download(adBean.getPackageName(), adBean.getKey());
                        }
                    });
                    new EventReport(adBean, 42, 10000,0).send();
                }
            } else {
                Logger.info("onDownloadStart < 1000");
            }
        } else {
            // Progress is not throttled, so every update with a known size is forwarded with the
            // current and total bytes.
            if (apkListener != null)
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        apkListener.downloading(adBean.getPackageName(), adBean.getKey(), currBytes, totalBytes);
                    }
                });
        }
    }

    @Override
    public void onDownloadPaused(final long totalBytes, final long currBytes, String fileName, String appName) {

        initApkListener();
        long nowtime = TimeUtils.now();
        if (nowtime - lastPausedTime > 1000) {
            lastPausedTime = nowtime;
            if (apkListener != null) {
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        apkListener.pause(adBean.getPackageName(), adBean.getKey());
                    }
                });
                // Pause is reported with event 44 and an explicit state and mode, unlike the other
                // reports here.
                new EventReport(adBean, 44, 0,0).setState(2).setMode(2).send();
            }
        } else {
            Logger.info("onDownloadPaused < 1000");
        }
    }

    @Override
    public void onDownloadFailed(final long totalBytes, final long currBytes, String fileName, String appName) {
        initApkListener();
        long nowtime = TimeUtils.now();
        if (nowtime - lastFailedTime > 1000) {
            lastFailedTime = nowtime;
            if (apkListener != null) {
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        apkListener.failed(adBean.getPackageName(), adBean.getKey());
                    }
                });
                // The failure report carries a fixed error code plus the app name the SDK passed
                // in.
                new EventReport(adBean, 47, 10000,0).setError(11090000,"csj_download_error:"+appName).send();
            }
        } else {
            Logger.info("onDownloadFailed < 1000");
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

        initApkListener();
        long nowtime = TimeUtils.now();
        if (nowtime - lastFinishedTime > 1000) {
            lastFinishedTime = nowtime;
            if (apkListener != null) {
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        apkListener.completed(adBean.getPackageName(), adBean.getKey());
                    }
                });
                new EventReport(adBean, 43, 10000,0).send();
            }
        } else {
            Logger.info("onDownloadFinished < 1000");
        }
    }

    @Override
    public void onInstalled(String packageName, String appName) {

        initApkListener();
        long nowtime = TimeUtils.now();
        if (nowtime - lastInstalledTime > 1000) {
            lastInstalledTime = nowtime;
            if (apkListener != null) {
                // App info is looked up on the callback thread before posting; installs send no
                // EventReport, only the main-thread callback.
                String appInfo = PackageUtils.getAppInfo(packageName);
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        apkListener.installApk(adBean.getKey(), adBean.getPackageName(), appInfo);
                    }
                });
            }
        } else {
            Logger.info("onInstalled < 1000");
        }
    }

    /**
     * Fetches component 101 from Core on first need; if Core returns null, the lookup repeats on
     * each later callback and that callback forwards nothing.
     */
    private void initApkListener() {
        if (apkListener == null) {
            Logger.info("apklistener null, init.");
            apkListener = (ApkListener) Core.getInstance().getComponent(new Object[]{101});
        }
    }
}
