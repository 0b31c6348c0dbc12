package com.google.android.gms.common.api;

/** Stand-in for a Play services pending result, not the real library: the result is at hand. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** Hands the result to the callback. */
    public void a(k<R> callback) {
        callback.a(result);
    }
}
