/*
 * Tests how TouchTracker tells taps from drags and derives a velocity from timed samples. The
 * touch helper builds a tracker started at 1000 ms with one later sample moved along x.
 */
package com.zenvario.pyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTrackerTest {
    static TouchTracker touch(long ms, float distance) {
        TouchTracker tracker = new TouchTracker(0, 1000, 0, 0);
        tracker.addSample(1000 + ms, distance, 0);
        return tracker;
    }

    @Test
    public void aTapIsShortOrStill() {
        TouchTracker.minDistance = 50;
        assertTrue(new TouchTracker(0, 1000, 0, 0).isTap());
        assertTrue(touch(100, 500).isTap());
        // Held 200 ms, a move of 49 still counts as a tap, but one of 50, equal to minDistance,
        // does not.
        assertTrue(touch(200, 49).isTap());
        assertFalse(touch(200, 50).isTap());
        // Even without moving, a touch held 250 ms is not a tap.
        assertFalse(touch(250, 0).isTap());
    }

    @Test
    public void velocityCountsTheLast200MsOverAtLeast50Ms() {
        TouchTracker tracker = new TouchTracker(0, 1000, 0, 0);
        tracker.addSample(1005, 10, 0);
        // Ten units over 5 ms is measured over the 50 ms floor: 10 / 0.05 s = 200.
        assertEquals(200, tracker.computeVelocity().x, 0.01f);
        tracker.addSample(1300, 10, 0);
        tracker.addSample(1400, 20, 10);
        // Only the samples at 1300 and 1400 lie within 200 ms of the last, giving 10 / 0.1 s = 100
        // on each axis.
        Vec2 velocity = tracker.computeVelocity();
        assertEquals(100, velocity.x, 0.01f);
        assertEquals(100, velocity.y, 0.01f);
    }
}
