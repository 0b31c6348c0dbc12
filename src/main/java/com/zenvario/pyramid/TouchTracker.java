/*
 * Records one pointer's timestamped positions, from which a caller can ask for the recent velocity
 * or whether the gesture was a tap.
 */
package com.zenvario.pyramid;

import java.util.ArrayList;
import java.util.List;

class TouchTracker {
    public List<Vec2> points = new ArrayList<>();
    public List<Long> times = new ArrayList<>();
    /**
     * Static and mutable, so one value governs the tap test of every tracker.
     */
    public static float minDistance = 50;
    int pointerId;

    TouchTracker(int _pointerId, long dateStamp, float x, float y) {
        pointerId = _pointerId;

        times.add(dateStamp);
        points.add(new Vec2(x, y));
    }

    Vec2 computeVelocity() {
        Vec2 result = new Vec2();
        long nSteps = 0L;
        // Only steps that start within 200 ms of the newest sample count. Their summed
        // displacement is divided by their summed time, at least 50 ms, and scaled to per second.
        // One 30-px step over 20 ms gives 30 × 1000 / 50 = 600 px/s.
        for (int i = points.size() - 2; i >= 0; --i) {
            if (times.get(i) >= times.get(times.size() - 1) - 200) {
                result.add(points.get(i + 1).minus(points.get(i)));
                nSteps += (times.get(i + 1) - times.get(i));
            }
        }
        if (nSteps < 50)
            nSteps = 50;
        result.scale(1000.0f / nSteps);
        return result;
    }

    public void addSample(long dateStamp, float x, float y) {
        times.add(dateStamp);
        points.add(new Vec2(x, y));
    }

    public boolean isTap() {
        if (points.size() < 2)
            return true;

        long lifetime = times.get(times.size() - 1) - times.get(0);

        // Up to 100 ms is always a tap and 250 ms or more never is; in between, the end must lie
        // within minDistance of the start.
        if (lifetime <= 100)
            return true;

        if (lifetime >= 250)
            return false;

        return points.get(points.size() - 1).distance(points.get(0)) < minDistance;
    }

    float getLastX() {
        // points is public, so the guard covers a list emptied from outside; the constructor
        // always adds one sample.
        return points.size() == 0 ? 0 : points.get(points.size() - 1).x;
    }

    float getLastY() {
        return points.size() == 0 ? 0 : points.get(points.size() - 1).y;
    }
}
