/*
 * Ads come only from the TTAdSdk queue and never from the network.
 */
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

            @Override
            public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
                // A splash load takes its ad when called; with none, onTimeout waits the full
                // timeout.
                final TTSplashAd ad = TTAdSdk.takeServed(adSlot.getCodeId(), TTSplashAd.class);
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ad == null) {
                            listener.onTimeout();
                        } else {
                            listener.onSplashAdLoad(ad);
                        }
                    }
                }, ad == null ? timeout : 0);
            }

            @Override
            public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
                final TTRewardVideoAd ad = TTAdSdk.takeServed(adSlot.getCodeId(), TTRewardVideoAd.class);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ad == null) {
                            listener.onError(20001, "no ad");
                            return;
                        }
                        ad.setAdSlot(adSlot);
                        listener.onRewardVideoAdLoad(ad);
                        // Caching is reported in the same posted task as the load, whereas the CSJ
                        // SDK reports it only after the video has downloaded.
                        listener.onRewardVideoCached();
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
