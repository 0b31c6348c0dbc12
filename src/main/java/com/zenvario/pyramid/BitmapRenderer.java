/*
 * Subclasses turn a card and suit into a Bitmap of the public width and height.
 */
package com.zenvario.pyramid;

import android.graphics.Bitmap;

public abstract class BitmapRenderer {
    public int width = 0;
    public int height = 0;

    void onStateChanged(boolean active, ResourceLoader resourceLoader) {
    }

    abstract Bitmap render(int card, int suit);
}
