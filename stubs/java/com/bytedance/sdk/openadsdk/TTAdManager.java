package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CSJ SDK's ad manager. Its loaders answer on the main looper with the ads queued
 * for the slot's code id (TTAdSdk.serve), up to the slot's count, or with an error when none is
 * queued.
 */
public class TTAdManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        List<TTFeedAd> ads = take(adSlot, TTFeedAd.class);
                        if (ads.isEmpty()) {
                            listener.onError(20001, "no ad");
                        } else {
                            listener.onFeedAdLoad(ads);
                        }
                    }
                });
            }

            @Override
            public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        List<TTNativeExpressAd> ads = take(adSlot, TTNativeExpressAd.class);
                        if (ads.isEmpty()) {
                            listener.onError(20001, "no ad");
                        } else {
                            listener.onNativeExpressAdLoad(ads);
                        }
                    }
                });
            }
        };
    }

    private static <T> List<T> take(AdSlot adSlot, Class<T> type) {
        List<T> ads = new ArrayList<>();
        while (ads.size() < adSlot.getAdCount()) {
            T ad = TTAdSdk.takeServed(adSlot.getCodeId(), type);
            if (ad == null) {
                break;
            }
            ads.add(ad);
        }
        return ads;
    }
}
