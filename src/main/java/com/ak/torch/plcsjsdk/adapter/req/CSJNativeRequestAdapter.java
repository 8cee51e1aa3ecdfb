/*
 * Requests feed ads from the ad SDK and turns each one into a TorchNativeAd that carries a filled
 * NativeAdBean and a tracking TkBean. request() calls loadFeedAd with this object as the callback.
 * onFeedAdLoad copies text, images, icon and interaction type into a bean for each ad, builds a
 * per-ad key and TkBean, and wraps the SDK ad in a CSJNativeAdapterImpl. Both the success path and
 * the error path hand the listener call to AsyncJob.run when they are reached on the main looper,
 * and call the listener directly otherwise.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import android.os.Looper;
import android.text.TextUtils;

import com.ak.async.job.AsyncJob;
import com.ak.async.job.JobContinuation;
import com.ak.base.app.AppContext;
import com.ak.base.log.Logger;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.bean.NativeAdBean;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.key.AdKeyGenerator;
import com.ak.torch.core.request.RequestAdapter;
import com.ak.torch.core.request.RequestListener;
import com.ak.torch.plcsjsdk.adapter.act.CSJNativeAdapterImpl;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 穿山甲 信息流请求
 */

public class CSJNativeRequestAdapter implements RequestAdapter, TTAdNative.FeedAdListener {
    AdConfig adConfig;
    RequestListener<List<TorchNativeAd>> listener;
    TTAdNative adNative;

    public CSJNativeRequestAdapter(AdConfig adConfig, RequestListener<List<TorchNativeAd>> listener) {
        this.adConfig = adConfig;
        this.listener = listener;
    }

    @Override
    public void request() {
        Logger.debug("CSJNativeRequestAdapter need request");
        AsyncJob.runInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        }).continueWith(new JobContinuation<Void, Object>() {
            @Override
            public Void then(AsyncJob<Void> task) {
                Logger.debug("CSJNativeRequestAdapter request");
                // The SDK client is created before the code id check, so it exists even when the
                // request then fails at once.
                adNative = TTAdSdk.getAdManager().createAdNative(AppContext.getContext());

                String codeId = adConfig.getPlatformSpace().getCodeId();
                if (TextUtils.isEmpty(codeId)) {
                    onError(11090000, "配置请求的广告位为空");
                    return null;
                }
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(640, 320)
                        .setAdCount(adConfig.getAdCount(3))
                        .build();

                adNative.loadFeedAd(adSlot, CSJNativeRequestAdapter.this);
                return null;
            }
        });
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            // On the main looper the failure callback is handed to AsyncJob.run instead of being
            // called inline; on any other thread it is called directly on the current thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                AsyncJob.run(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        listener.onRequestFailed(code, msg);
                        return null;
                    }
                });
            } else {
                listener.onRequestFailed(code, msg);
            }
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        // An empty response reports code 9, unlike the 11090000 used for a missing code id.
        if (list == null || list.isEmpty()) {
            onError(9, "穿山甲 无广告");
            return;
        }

        List<TorchNativeAd> tas = new ArrayList<>();
        for (TTFeedAd tta : list) {
            NativeAdBean nativeBean = new NativeAdBean();
            nativeBean.setButtonText(tta.getButtonText());

            List<TTImage> adImages = tta.getImageList();
            // The image mode decides what is copied: modes 2 and 3 take only the first image with
            // its size, mode 4 needs at least three images, mode 5 sets a video hint instead of
            // images, and any other mode leaves all image fields unset.
            switch (tta.getImageMode()) {
                case 2:
                case 3:
                    // The first image is used only if it is non-null and valid; otherwise the bean
                    // keeps no image URL or size.
                    if (adImages == null || adImages.isEmpty()) {
                        break;
                    }
                    TTImage image = adImages.get(0);
                    if (image != null && image.isValid()) {
                        nativeBean.setImageUrl(image.getImageUrl());
                        nativeBean.setImageWidth(image.getWidth());
                        nativeBean.setImageHeight(image.getHeight());
                    }
                    break;
                case 4:
                    // Fewer than three images leaves imageUrls unset; with three or more, only the
                    // first three are read.
                    if (adImages == null || adImages.isEmpty() || adImages.size() <= 2) {
                        break;
                    }
                    TTImage image1 = adImages.get(0);
                    TTImage image2 = adImages.get(1);
                    TTImage image3 = adImages.get(2);

                    // Each valid image adds one object with a url key and invalid ones are
                    // skipped, so the array holds 0 to 3 entries; width and height come only from
                    // the first image.
                    JSONArray mediaUrls = new JSONArray();
                    if (image1 != null && image1.isValid()) {
                        JSONObject urlObj1 = new JSONObject();
                        JsonUtils.put(urlObj1, "url", image1.getImageUrl());
                        mediaUrls.put(urlObj1);

                        nativeBean.setImageWidth(image1.getWidth());
                        nativeBean.setImageHeight(image1.getHeight());
                    }
                    if (image2 != null && image2.isValid()) {
                        JSONObject urlObj2 = new JSONObject();
                        JsonUtils.put(urlObj2, "url", image2.getImageUrl());
                        mediaUrls.put(urlObj2);
                    }
                    if (image3 != null && image3.isValid()) {
                        JSONObject urlObj3 = new JSONObject();
                        JsonUtils.put(urlObj3, "url", image3.getImageUrl());
                        mediaUrls.put(urlObj3);
                    }
                    nativeBean.setImageUrls(mediaUrls);
                    break;
                case 5:
                    nativeBean.setVideoHint("CSJ视频请使用TorchNativeAd的getNativeAdVideoView接口获取视频播放View");
                    break;
                default:
                    break;
            }

            nativeBean.setDescription(tta.getDescription());
            nativeBean.setSourceName("穿山甲");
            nativeBean.setSourceType(9);
            nativeBean.setTitle(tta.getTitle());
            nativeBean.setLogoUrl("http://p0.cdn.example/d/jh/icon/csj.png");

            // The icon URL is set only for a non-null, valid icon, so it can stay unset while the
            // other fields are filled.
            TTImage icon = tta.getIcon();
            if (icon != null && icon.isValid()) {
                nativeBean.setIconUrl(icon.getImageUrl());
            }

            // Maps the SDK interaction type to the framework value: 0 becomes -1, 2 stays 2, 3
            // becomes 0, 4 becomes 1, and any other value keeps the initial 0.
            int interactionType = 0;
            switch (tta.getInteractionType()) {
                case 0:
                    interactionType = -1;
                    break;
                case 2:
                    interactionType = 2;
                    break;
                case 3:
                    interactionType = 0;
                    break;
                case 4:
                    interactionType = 1;
                    break;
            }
            // The key seed is the description joined to the current time from TimeUtils.now(), so
            // two ads with the same description loaded at different moments get different keys.
            String adKey = AdKeyGenerator.generate(adConfig.getAdSpaceId(),
                    nativeBean.getDescription() + TimeUtils.now(), interactionType);
            // Every ad gets its own TkBean built from the shared config, so key, bean and
            // interaction type are never shared between ads of one response.
            TkBean requestBean = TkBean.from(adConfig);
            requestBean.setSpaceExtra(adConfig.getSpaceExtra());
            requestBean.setKey(adKey).setNativeBean(nativeBean).setRequestExtra(adConfig.getRequestExtra())
                    .setZjs(-1).setInteractionType(interactionType);

            // The raw SDK ad stays reachable in two ways: through the adapter, and through
            // setOriginal on the wrapper.
            CSJNativeAdapterImpl adapter
                    = new CSJNativeAdapterImpl(adConfig.getMediaAdSdk(), requestBean, 0, tta);
            TorchNativeAd torchNativeAd = new TorchNativeAd(adapter);
            torchNativeAd.setOriginal(tta);
            tas.add(torchNativeAd);
        }

        // Success uses the same main-looper hand-off as onError; an empty result list reports code
        // 0 instead.
        if (tas.size() > 0) {
            if (listener != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    AsyncJob.run(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            listener.onRequestSuccess(new RequestListener.Result(tas));
                            return null;
                        }
                    });
                } else {
                    listener.onRequestSuccess(new RequestListener.Result(tas));
                }
            }
        } else {
            onError(0, "穿山甲 无广告");
        }
    }
}
