package com.zenvario.pyramid;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Placeholder for the court-card figure art, which this source does not hold: one solid oval in
 * the middle of the 200x300 figure box, in the colour the jack, queen or king passes.
 */
final class FigurePlaceholder {
    static void fill(CardRenderer.CanvasPainter painter, String name, float r, float g, float b) {
        Path path = new Path();
        // Bounds 55..145 by 85..215 give a 90x130 oval centred on (100, 150), the middle of the
        // 200x300 box.
        path.addOval(new RectF(55, 85, 145, 215), Path.Direction.CW);
        painter.fillPath(name, path, r, g, b, 1);
    }
}
