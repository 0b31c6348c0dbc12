/*
 * Base of every touchable widget: it holds bounds, a parent group and at most one captured
 * pointer. onPress captures a pointer that lands inside the bounds, and onDrag tracks whether it
 * is still inside. onRelease fires onClick only when the pointer lifts inside, then frees the
 * pointer.
 */
package com.zenvario.pyramid;

import android.graphics.Canvas;
import android.graphics.RectF;

public class TouchTarget {
    public boolean enabled = true;
    RectF bounds = new RectF();
    String text;
    int index;
    WidgetGroup parent;

    boolean pressed = false;
    /**
     * -1 means no pointer is held; while one is held, onPress refuses any other.
     */
    int pointerId = -1;

    float downX = 0;

    public boolean onDraw(Canvas canvas, float curtime) {
        // Only right and bottom are set; left and top keep their values, 0 unless changed
        // elsewhere.
        bounds.right = canvas.getWidth();
        bounds.bottom = canvas.getHeight();
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
    }

    public boolean onPress(int ptr, float x, float y) {
        if (pointerId != -1 || !bounds.contains(x, y))
            return false;

        pressed = true;
        pointerId = ptr;
        downX = x;
        return true;
    }

    public boolean onDrag(int ptr, float x, float y) {
        if (pointerId != ptr)
            return false;

        // Sliding off the bounds clears pressed but keeps the pointer, so sliding back in restores
        // pressed.
        pressed = bounds.contains(x, y);
        downX = x;
        return true;
    }

    public boolean onRelease(int ptr, float x, float y) {
        if (pointerId != ptr) {
            return false;
        } else {
            pressed = false;
            if (bounds.contains(x, y)) {
                onClick();
            }
            pointerId = -1;
            downX = 0;
            return true;
        }
    }

    public void onClick() {
    }

    public void disable() {
        enabled = false;
        // A disabled widget gets no release, so the pointer it holds is let go here.
        pointerId = -1;
        pressed = false;
    }
}
