package com.ak.torch.core.request;

/** Told how a request ended. */
public interface RequestListener<T> {
    void onRequestSuccess(Result<T> result);

    void onRequestFailed(int code, String message);

    /** What a successful request gives. */
    class Result<T> {
        private final T data;

        public Result(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
