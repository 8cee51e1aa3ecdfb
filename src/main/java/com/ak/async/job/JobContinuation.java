/*
 * The callback AsyncJob.continueWith runs after the earlier job, mapping that job to the next
 * result.
 */
package com.ak.async.job;

public interface JobContinuation<T, R> {
    R then(AsyncJob<T> task);
}
