/*
 * A rounded-rectangle button whose content comes from a pluggable CardPainter, laid out as
 * fractions of its parent's width. Each onDraw recomputes the pixel bounds from the parent group
 * and fills a translucent rounded box. It adds a white outline when the button is pressed or
 * selected, then hands the bounds to the painter. Touches arrive through TouchTarget; onClick
 * flips the selection of a toggleable widget and then reports the click to the parent. CardLabel
 * is the built-in painter and draws an optional icon and a text label.
 */
package com.zenvario.pyramid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class CardWidget extends TouchTarget {
    CardPainter painter = null;
    /**
     * Draws a widget's content into its pixel bounds; border receives the corner radius so content
     * can keep clear of the rounded edges.
     */
    interface CardPainter {
        void paint(Canvas canvas, RectF r, float border);
    }

    /**
     * These paints are static and shared by every CardWidget; strokePaint's width is set again on
     * each draw because it depends on the widget size.
     */
    static Paint fillPaint = new Paint() {{
        setAntiAlias(true);
        setColor(0xE0AAAAAA);
    }},
            strokePaint = new Paint() {{
                setStyle(Paint.Style.STROKE);
                setAntiAlias(true);
                setColor(0xFFFFFFFF);
            }};
    /**
     * Optional outline paint, drawn only while the widget is neither pressed nor selected.
     */
    Paint highlightPaint = null;
    public RectF relativeBounds;
    boolean toggleable = false;
    boolean selected = false;

    static Paint textPaint = new Paint() {{
        setColor(0xFFFFFFFF);
        setTextAlign(Paint.Align.LEFT);
        setShadowLayer(6.0f, 0, 0, 0xFF000000);
    }};

    public CardWidget(int _id, WidgetGroup _parent, RectF _relativeBounds, CardPainter _painter) {
        index = _id;
        parent = _parent;
        painter = _painter;
        // The bounds are copied, so the caller can reuse or change its RectF without moving the
        // widget.
        relativeBounds = new RectF(_relativeBounds);
    }

    /**
     * This form makes the widget toggleable, starting in the given selection state.
     */
    public CardWidget(int _id, WidgetGroup _parent, RectF _relativeBounds, CardPainter _painter, boolean _selected) {
        toggleable = true;
        selected = _selected;
        index = _id;
        parent = _parent;
        painter = _painter;
        relativeBounds = new RectF(_relativeBounds);
    }

    /**
     * This form builds a CardLabel painter from the text and the image id.
     */
    public CardWidget(int _id, WidgetGroup _parent, RectF _relativeBounds, String text, int image_id) {
        index = _id;
        parent = _parent;
        painter = new CardLabel(text, image_id);
        relativeBounds = new RectF(_relativeBounds);
    }

    @Override
    public void onClick() {
        // Selection flips before the parent is told, so onChildClick already sees the new state.
        if (toggleable) {
            selected = !selected;
        }
        if (parent != null)
            parent.onChildClick(index, this);
    }

    @Override
    public boolean onDraw(Canvas canvas, float curtime) {
        int screen_width = canvas.getWidth(), screen_height = canvas.getHeight();

        RectF parentBounds;

        if (parent != null)
            parentBounds = parent.getBounds();
        else
            parentBounds = new RectF(0, 0, screen_width, screen_height);

        // Parent bounds are pixels; relativeBounds are fractions of the parent width, vertical ones
        // included, so layout keeps its aspect on any screen.
        bounds = new RectF(
                parentBounds.left + parentBounds.width() * relativeBounds.left,
                parentBounds.top + parentBounds.width() * relativeBounds.top,
                parentBounds.left + parentBounds.width() * relativeBounds.right,
                parentBounds.top + parentBounds.width() * relativeBounds.bottom);

        // The corner radius follows the screen's shorter side: 2% of 1080 is 21.6 px.
        float corner_radius = Math.min(screen_width, screen_height) * 0.02f;

        RectF full = bounds;
        // Sides on or past the parent's edges are pushed one corner radius beyond them, so the
        // rounded corners on those sides fall outside the parent area. The bottom limit is the
        // screen's height over its width, for example 1920/1080 ≈ 1.78, because vertical fractions
        // count in widths.
        if (relativeBounds.left <= 0 || relativeBounds.top <= 0 || relativeBounds.right >= 1 ||
                relativeBounds.bottom >= screen_height / (float) screen_width) {
            full = new RectF(
                    relativeBounds.left <= 0 ? parentBounds.left - corner_radius : bounds.left,
                    relativeBounds.top <= 0 ? parentBounds.top - corner_radius : bounds.top,
                    relativeBounds.right >= 1 ? parentBounds.right + corner_radius : bounds.right,
                    relativeBounds.bottom >= screen_height / (float) screen_width ? parentBounds.bottom + corner_radius : bounds.bottom);
        }

        canvas.drawRoundRect(full, corner_radius, corner_radius, fillPaint);

        if (pressed || selected) {
            canvas.save();
            // Pressed uses a stroke of 8% of the shorter side and selected uses 4%; when both
            // hold, pressed wins.
            strokePaint.setStrokeWidth(Math.min(bounds.height(), bounds.width()) * (pressed ? 0.08f : 0.04f));
            canvas.drawRoundRect(full, corner_radius, corner_radius, strokePaint);
            canvas.restore();
        } else if (highlightPaint != null) {
            canvas.save();
            strokePaint.setStrokeWidth(Math.min(bounds.height(), bounds.width()) * 0.04f);
            canvas.drawRoundRect(full, corner_radius, corner_radius, highlightPaint);
            canvas.restore();
        }

        // The painter gets bounds, not the widened full rectangle, so content stays within the
        // widget's own area.
        painter.paint(canvas, bounds, corner_radius);

        return false;
    }

    /**
     * Painter that draws an optional icon at the left and a single-line label.
     */
    static class CardLabel implements CardPainter {
        String label;
        /**
         * An id of zero or below means no icon.
         */
        int iconId = -1;

        public CardLabel(String text, int image_id) {
            label = text;
            iconId = image_id;
        }

        @Override
        public void paint(Canvas canvas, RectF bounds, float corner_radius) {
            if (iconId > 0) {
                Bitmap bitmap = ResourceLoader.getInstance().getBitmap(iconId);
                Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

                // square icon area at the left edge, aligned to the bottom
                RectF dest = new RectF(bounds);
                // Each side of the square then moves in by 0.75 of the corner radius: bounds
                // 400×100 with radius 20 give a 70×70 box from 15 to 85 px in from the left and
                // bottom edges.
                float square = Math.min(dest.width(), dest.height());
                dest.right = dest.left + square;
                dest.top = dest.bottom - square;
                dest.left += corner_radius * 0.75f;
                dest.right -= corner_radius * 0.75f;
                dest.top += corner_radius * 0.75f;
                dest.bottom -= corner_radius * 0.75f;

                canvas.drawBitmap(bitmap, source, dest, null);
            }

            if (!label.isEmpty()) {
                canvas.save();

                if (iconId > 0) {
                    // textPaint is shared by all labels, so alignment and size are set again
                    // before every draw.
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    textPaint.setTextSize(bounds.height() * 0.5f);

                    // Text starts one height in from the left to clear the icon square, except for
                    // icon id 1, which starts it at 0.1 height; the text may run to 0.3 height
                    // short of the right edge.
                    float left = bounds.left + bounds.height() * (iconId > 1 ? 1f : 0.1f),
                            maxWidth = bounds.right - bounds.height() * 0.3f - left;

                    // The text shrinks by 10% per step until it fits; with no room left at all it
                    // keeps its size.
                    while (maxWidth > 0 && textPaint.measureText(label) > maxWidth)
                        textPaint.setTextSize(textPaint.getTextSize() * 0.9f);

                    // The baseline sits at mid-height plus 40% of the final text size, so the
                    // smaller text set by the loop stays near the vertical middle.
                    canvas.drawText(label, left, bounds.top + bounds.height() * 0.5f + textPaint.getTextSize() * 0.4f, textPaint);
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(bounds.height() * 0.5f);
                    // Without an icon the label is centred horizontally, with its baseline at 68%
                    // of the height and no shrinking.
                    canvas.drawText(label, bounds.left + bounds.width() * 0.5f, bounds.top + bounds.height() * 0.68f, textPaint);
                }

                canvas.restore();
            }
        }
    }
}
