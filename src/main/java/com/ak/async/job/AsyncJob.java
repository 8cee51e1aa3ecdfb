package com.ak.async.job;

import com.ak.base.log.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work on one shared background executor. It runs one job at a time, in order, so a continuation
 * runs after the job it follows has finished.
 */
public class AsyncJob<T> {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static <T> AsyncJob<T> runInBackground(final Callable<T> callable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callable.call();
                } catch (Exception e) {
                    Logger.error("AsyncJob failed: " + e);
                }
            }
        });
        return new AsyncJob<>();
    }

    public static <T> AsyncJob<T> run(Callable<T> callable) {
        return runInBackground(callable);
    }

    public <R> AsyncJob<R> continueWith(final JobContinuation<T, R> continuation) {
        final AsyncJob<T> job = this;
        return runInBackground(new Callable<R>() {
            @Override
            public R call() {
                return continuation.then(job);
            }
        });
    }
}
