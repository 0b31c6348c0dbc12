/*
 * Group that passes every child click, with its index and widget, to the WidgetListener given at
 * construction.
 */
package com.zenvario.pyramid;

public class ListenerPanel extends WidgetGroup {
    WidgetListener listener;

    public ListenerPanel(WidgetListener _listener) {
        listener = _listener;
    }

    @Override
    void onChildClick(int index, TouchTarget widget) {
        listener.onChildClick(index, widget);
    }
}
