package com.zenvario.pyramid;

import android.os.SystemClock;

public class FrameTimer {

    long lastTime = 0;

    /**
     * Returns the seconds since the last call, clamped for simulation.
     */
    public float tick() {
        long now = SystemClock.uptimeMillis();
        float curtime;

        curtime = (now - lastTime) / 1000.0f;
        lastTime = now;
        // The first call, with lastTime 0, also lands here, so the first step is 1 ms.
        if (curtime > 0.5f) { // a long pause counts as a minimal step
            curtime = 0.001f;
        }
        if (curtime > 0.05f)
            curtime = 0.05f; // cap the step at 50 ms

        return curtime;
    }
}
