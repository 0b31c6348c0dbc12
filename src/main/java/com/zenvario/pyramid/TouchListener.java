/*
 * Receives a pointer's down, move and up events through its TouchTracker.
 */
package com.zenvario.pyramid;

interface TouchListener {
    boolean onTouchDown(TouchTracker tracker);
    void onTouchUp(TouchTracker tracker);

    void onTouchMove(TouchTracker tracker);
}
