package com.ak.torch;

import com.ak.async.job.AsyncJob;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Lets the SDK's background jobs and the paused main looper run until both are quiet. */
public class Settle {
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            AsyncJob.run(() -> {
                done.countDown();
                return null;
            });
            if (!done.await(5, TimeUnit.SECONDS)) {
                throw new AssertionError("background jobs did not finish");
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
