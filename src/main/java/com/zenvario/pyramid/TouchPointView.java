/*
 * Turns Android multi-touch events into per-pointer TouchTracker objects kept in a SparseArray
 * keyed by pointer id, and reports them to registered listeners. A down creates a fresh tracker;
 * moves and ups add a sample to it and then notify listeners; an up removes the tracker after the
 * listeners have seen its final sample. Events for an id with no tracker are ignored. Every event
 * claims the gesture and requests a redraw.
 */
package com.zenvario.pyramid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TouchPointView extends View {
    /**
     * addListener keeps this list free of duplicates, and its order decides which listener can
     * claim a down first.
     */
    private List<TouchListener> listeners = new ArrayList<>();
    /**
     * Holds only pointers that are currently down; subclasses can read it.
     */
    protected SparseArray<TouchTracker> pointers = new SparseArray<>();

    public TouchPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPointerUp(int pointerId, float x, float y, long time) {
        // Ignores ups for ids with no tracker, such as a pointer already ended.
        if (pointers.get(pointerId) == null) {
            return;
        }

        pointers.get(pointerId).addSample(time, x, y);

        for (TouchListener l : listeners) {
            l.onTouchUp(pointers.get(pointerId));
        }

        // Removal comes after notification, so listeners still see the tracker with its final
        // sample.
        pointers.remove(pointerId);
    }

    public void addListener(TouchListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onPointerMove(int pointerId, float x, float y, long time) {
        if (pointers.get(pointerId) == null) {
            return;
        }

        pointers.get(pointerId).addSample(time, x, y);

        for (TouchListener l : listeners) {
            l.onTouchMove(pointers.get(pointerId));
        }
    }

    public void onPointerDown(int pointerId, float x, float y, long time) {
        // A repeated down for the same id drops the old tracker, so no samples carry over from it.
        if (pointers.get(pointerId) != null) {
            pointers.remove(pointerId);
        }

        pointers.put(pointerId, new TouchTracker(pointerId, time, x, y));

        // the first listener that accepts the touch stops the dispatch
        for (TouchListener l : listeners) {
            // Only down dispatch stops early; moves and ups always reach every listener.
            if (l.onTouchDown(pointers.get(pointerId))) {
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Masking strips the pointer index bits so that secondary pointer downs and ups match
        // their constants.
        int actionCode = action & MotionEvent.ACTION_MASK;

        int pointerIndex;

        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // A primary down or up involves a single pointer, so index 0 is the one that
                // changed.
                pointerIndex = 0;
                onPointerDown(event.getPointerId(pointerIndex), event.getX(pointerIndex), event.getY(pointerIndex), event.getEventTime());
                break;

            case MotionEvent.ACTION_UP:
                pointerIndex = 0;
                onPointerUp(event.getPointerId(pointerIndex), event.getX(pointerIndex), event.getY(pointerIndex), event.getEventTime());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The action index identifies the secondary pointer that went down or up.
                pointerIndex = event.getActionIndex();
                onPointerDown(event.getPointerId(pointerIndex), event.getX(pointerIndex), event.getY(pointerIndex), event.getEventTime());
                break;

            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);

                onPointerUp(pointerId, event.getX(pointerIndex), event.getY(pointerIndex), event.getEventTime());
                break;

            case MotionEvent.ACTION_MOVE:
                // One move carries every pointer, each sampled at the event's time; batched
                // historical positions are not read.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    pointerIndex = i;
                    onPointerMove(event.getPointerId(pointerIndex), event.getX(pointerIndex), event.getY(pointerIndex), event.getEventTime());
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends every pointer as an up, so no tracker or press is left.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    onPointerUp(event.getPointerId(i), event.getX(i), event.getY(i), event.getEventTime());
                }
                break;
        }

        // Requests a redraw after each event so the current touch state can be shown.
        postInvalidate();
        // Returning true claims the gesture, so later moves and ups keep arriving at this view.
        return true;
    }
}
