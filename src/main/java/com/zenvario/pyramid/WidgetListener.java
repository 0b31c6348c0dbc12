/*
 * Callback for a click on a child widget, given the child's index and the widget itself.
 */
package com.zenvario.pyramid;

interface WidgetListener {
    void onChildClick(int id, TouchTarget gameWidget);
}
