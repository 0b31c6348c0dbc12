package com.google.android.gms.common.api;

/** Stand-in for the Play services result callback, not the real library. */
public interface k<R> {
    void a(R result);
}
