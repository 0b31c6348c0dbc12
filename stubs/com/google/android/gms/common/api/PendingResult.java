package com.google.android.gms.common.api;

/** Stand-in for a Play services pending result, not the real library: the result is at hand. */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** Hands the result to the callback. */
    public void setResultCallback(ResultCallback<? super R> callback) {
        // Calls back at once; the real one posts it.
        callback.onResult(result);
    }
}
