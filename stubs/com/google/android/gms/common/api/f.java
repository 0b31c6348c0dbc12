package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play services client, not the real library: a connection request succeeds on
 * the next turn of the main looper and tells the registered callbacks. Nothing goes over a network.
 */
public class f {
    /** Connection callbacks: b(cause) when suspended, e(hint) when connected. */
    public interface b_2 {
        void b(int cause);

        void e(Bundle connectionHint);
    }

    /** Connection failure listener. */
    public interface c {
        void a(b.a.b.a.b.b_2 connectionResult);
    }

    /** Builder: takes the API, its scope and the callbacks through a(...), and builds with a(). */
    public static class a_2 {
        private final List<b_2> callbacks = new ArrayList<>();

        public a_2(Context context) {
        }

        public a_2 a(Object part) {
            if (part instanceof b_2) callbacks.add((b_2) part);
            return this;
        }

        public f a() {
            return new f(callbacks);
        }
    }

    private final List<b_2> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected = false, connecting = false;

    private f(List<b_2> callbacks) {
        this.callbacks = callbacks;
    }

    /** Connects. */
    public void a() {
        if (connected || connecting) return;
        connecting = true;
        handler.post(() -> {
            if (!connecting) return;
            connecting = false;
            connected = true;
            for (b_2 callback : callbacks) callback.e(null);
        });
    }

    /** Disconnects, also ending a request that is still under way. */
    public void b() {
        connecting = false;
        connected = false;
    }

    /** Is connected. */
    public boolean d() {
        return connected;
    }

    /** Is connecting. */
    public boolean e() {
        return connecting;
    }
}
