/*
 * Container widget that draws its enabled children in list order and routes each touch to them. A
 * press goes to the first enabled child that accepts it, and drags and releases go to the first
 * enabled child that owns that pointer id. The group itself never captures a pointer. The
 * TouchListener methods reduce a tracker to its pointer id and last position. Children report
 * clicks through onChildClick, which subclasses implement.
 */
package com.zenvario.pyramid;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

abstract class WidgetGroup extends TouchTarget implements TouchListener {
    public List<TouchTarget> children = new ArrayList<>();

    abstract void onChildClick(int id, TouchTarget gameWidget);

    @Override
    public boolean onDraw(Canvas canvas, float curtime) {
        if (!isEnabled()) return false;
        // Bounds are set before the children draw, because each child computes its own bounds from
        // getBounds.
        bounds.right = canvas.getWidth();
        bounds.bottom = canvas.getHeight();

        // Later children are drawn on top, yet presses are offered to earlier children first.
        for (int i = 0; i < children.size(); i++) {
            TouchTarget widget = children.get(i);
            if (widget.isEnabled())
                widget.onDraw(canvas, curtime);
        }

        return false;
    }

    @Override
    public boolean onTouchDown(TouchTracker tracker) {
        return onPress(tracker.pointerId, tracker.getLastX(), tracker.getLastY());
    }

    @Override
    public void disable() {
        // Children stay enabled but lose any held pointer; onDrag and onRelease do not test the
        // group's own flag, so clearing the pointers keeps a pending release from clicking.
        enabled = false;
        for (TouchTarget child : children) {
            child.pointerId = -1;
            child.pressed = false;
        }
    }

    @Override
    public boolean onDrag(int ptr, float lastX, float lastY) {
        for (int i = 0; i < children.size(); i++) {
            TouchTarget widget = children.get(i);
            if (widget.isEnabled() && widget.onDrag(ptr, lastX, lastY))
                return true;
        }

        return false;
    }

    @Override
    public void onTouchMove(TouchTracker tracker) {
        onDrag(tracker.pointerId, tracker.getLastX(), tracker.getLastY());
    }

    @Override
    public boolean onRelease(int ptr, float x, float y) {
        for (int i = 0; i < children.size(); i++) {
            TouchTarget widget = children.get(i);
            if (widget.isEnabled() && widget.onRelease(ptr, x, y))
                return true;
        }

        return false;
    }

    @Override
    public void onTouchUp(TouchTracker tracker) {
        onRelease(tracker.pointerId, tracker.getLastX(), tracker.getLastY());
    }

    @Override
    public boolean onPress(int ptr, float x, float y) {

        if (!isEnabled()) {
            return false;
        }

        for (int i = 0; i < children.size(); i++) {
            TouchTarget widget = children.get(i);
            if (widget.isEnabled() && widget.onPress(ptr, x, y))
                return true;
        }

        return false;
    }

    public RectF getBounds() {
        return bounds;
    }
}
