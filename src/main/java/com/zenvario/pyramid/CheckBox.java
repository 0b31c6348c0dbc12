/*
 * A toggle with a check-mark icon and a text label, placed like CardWidget as fractions of its
 * parent's width. Each onDraw rebuilds the pixel bounds from the parent and draws a translucent
 * rounded box, a white outline while pressed, the checked or unchecked icon and the text. A click
 * flips checked and then reports to the parent group with this widget's index.
 */
package com.zenvario.pyramid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class CheckBox extends TouchTarget {
    RectF relativeBounds;
    /**
     * Public so owners can read or set the state directly; onDraw picks the icon from it on every
     * frame.
     */
    public boolean checked;
    /**
     * Shared by every CheckBox; strokePaint's width is set on each draw from the box height.
     */
    static Paint fillPaint = new Paint() {{
        setAntiAlias(true);
        setColor(0x88FFFFFF);
    }},
            strokePaint = new Paint() {{
                setStyle(Paint.Style.STROKE);
                setAntiAlias(true);
                setColor(0xFFFFFFFF);
            }};

    static Paint textPaint = new Paint() {{
        setColor(0xFFFFFFFF);
        setTextAlign(Paint.Align.LEFT);
        setShadowLayer(6.0f, 0, 0, 0xFF000000);
    }};

    public CheckBox(int _id, WidgetGroup _parent, RectF _relativeBounds, String _text,
                    boolean _checked) {
        index = _id;
        parent = _parent;
        text = _text;
        relativeBounds = new RectF(_relativeBounds);
        checked = _checked;
    }


    @Override
    public void onClick() {
        // The state flips before the parent is notified, so onChildClick reads the new value.
        checked = !checked;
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

        // Top and bottom scale by the parent width too, so the relative coordinates are all width
        // fractions.
        bounds = new RectF(
                parentBounds.left + parentBounds.width() * relativeBounds.left,
                parentBounds.top + parentBounds.width() * relativeBounds.top,
                parentBounds.left + parentBounds.width() * relativeBounds.right,
                parentBounds.top + parentBounds.width() * relativeBounds.bottom);

        // 2% of the screen's shorter side, the same formula CardWidget uses.
        float corner_radius = Math.min(screen_width, screen_height) * 0.02f;

        canvas.drawRoundRect(bounds, corner_radius, corner_radius, fillPaint);

        // The pressed outline is 5% of the box height wide; a CheckBox has no selected or
        // highlight outline.
        if (pressed) {
            strokePaint.setStrokeWidth(bounds.height()*0.05f);
            canvas.drawRoundRect(bounds, corner_radius, corner_radius, strokePaint);
        }

        Bitmap bitmap;
        if (checked)
            bitmap = ResourceLoader.getInstance().getBitmap(R.drawable.iconcheck);
        else
            bitmap = ResourceLoader.getInstance().getBitmap(R.drawable.iconcheckun);

        Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // square icon area at the left edge, aligned to the bottom
        RectF dest = new RectF(bounds);
        // The icon box is a bottom-left square with the shorter bounds side, shrunk by 0.75 of the
        // corner radius on every side.
        float square = Math.min(dest.width(), dest.height());
        dest.right = dest.left + square;
        dest.top = dest.bottom - square;
        dest.left += corner_radius * 0.75f;
        dest.right -= corner_radius * 0.75f;
        dest.top += corner_radius * 0.75f;
        dest.bottom -= corner_radius * 0.75f;

        canvas.drawBitmap(bitmap, source, dest, null);

        // text must not be null here; an empty string draws no label.
        if (!text.isEmpty()) {
            textPaint.setTextSize(bounds.height() * 0.5f);
            // The label starts 1.1 heights from the left, just past the icon square, whose side is
            // at most one height; its baseline sits at 68% of the height.
            canvas.drawText(text, bounds.left + bounds.height() * 1.1f,
                    bounds.top + bounds.height() * 0.68f, textPaint);
        }

        return false;
    }
}
