/*
 * Draws playing-card faces onto bitmaps and keeps each finished bitmap in a static cache that all
 * instances share. render folds a card number into a rank from 1 to 13, looks up the cache by rank
 * and suit, and on a miss paints a new 204×304 bitmap through drawCard. drawCard works in a frame
 * centred on the card. It draws an outline and a face, the suit icon large and small, then the
 * rank glyph small and large, each path scaled from a 100-unit box. suitColor and suitAccentColor
 * supply the ink for the normal and dimmed looks.
 */
package com.zenvario.pyramid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.SparseArray;

public class CardRenderer2 extends BitmapRenderer {
    CardRenderer2() {
        width = 204;
        height = 304;
    }

    private static SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    /**
     * Maps a suit from 1 to 4 to an ARGB ink; highlight changes only suits 2 and 3, and any other
     * suit value gets opaque black.
     */
    static int suitColor(int suit, boolean highlight) {
        switch (suit) {
            case 1:
                return 0xFFBB121A;
            case 2:
                return highlight ? 0xFF3E7625 : 0xFF0B0000;
            case 3:
                return highlight ? 0xFFC37617 : 0xFFBB121A;
            case 4:
                return 0xFF0B0000;
            default:
                return 0xFF000000;
        }
    }

    /**
     * Same cases as suitColor with other values; drawCard uses it in place of suitColor when the
     * card is dimmed.
     */
    static int suitAccentColor(int suit, boolean highlight) {
        switch (suit) {
            case 1:
                return 0xFF8C0D13;
            case 2:
                return highlight ? 0xFF2D561B : 0xFF080000;
            case 3:
                return highlight ? 0xFF925912 : 0xFF8C0D13;
            case 4:
                return 0xFF080000;
            default:
                return 0xFF000000;
        }
    }

    static void drawCard(Canvas canvas, int rank, int suit, float width, float height,
                         boolean dimmed) {
        Paint p = new Paint();
        Path path;

        // Moves the origin to the card centre, so every later offset is measured from the middle;
        // nothing restores this shift, so the canvas stays translated after the call.
        canvas.translate(width * 0.5f, height * 0.5f);
        // The card is drawn at 97.5% of the given size, about 198.9×296.4 for a 204×304 bitmap,
        // leaving a small margin around it for the outline.
        width *= 0.975f;
        height *= 0.975f;

        p.setAntiAlias(true);
        p.setColor(0x7F000000);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(height * 0.02f);
        // Outline first, then the face fill on the same shape, so the fill covers the inner half
        // of the stroke and only the outer half shows as a border.
        canvas.drawRoundRect(new RectF(-width * 0.5f, -height * 0.5f, width * 0.5f,
                height * 0.5f), width * 0.075f, width * 0.075f, p);

        p.setColor(dimmed ? 0xFFBBB3A1 : 0xFFF3EAD6);
        p.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(-width * 0.5f, -height * 0.5f, width * 0.5f,
                height * 0.5f), width * 0.075f, width * 0.075f, p);

        // Suits 1 and 3 are odd (red), 2 and 4 even (black): 1 heart, 2 club, 3 diamond, 4 figure.
        if (suit <= 2) {
            if ((suit & 1) == 0) {
                path = IconPaths.getClub();
            } else {
                path = IconPaths.getHeart();
            }
        } else if ((suit & 1) == 0) {
            path = IconPaths.getFigure();
        } else {
            path = IconPaths.getDiamond();
        }

        p.setColor(dimmed ? suitAccentColor(suit, false) : suitColor(suit, false));
        canvas.save();
        canvas.translate(0.18f * width, -0.19f * width);
        // Each icon is scaled and then shifted by -50, so path point (50,50) lands on the chosen
        // centre; here the suit spans 53% of the width, a scale of about 1.05 at width 198.9.
        float sc = width * 0.53f / 100;
        canvas.scale(sc, sc);
        canvas.translate(-50, -50);
        canvas.drawPath(path, p);
        canvas.restore();

        canvas.save();
        // Small suit beside the corner rank glyph: both centres sit 10% of the height below the
        // top edge, the rank at 0.09 and the suit at 0.22 heights from the left edge.
        canvas.translate(-width * 0.5f + 0.22f * height, -height * 0.5f + 0.1f * height);
        sc = height * 0.13f / 100;
        canvas.scale(sc, sc);
        canvas.translate(-50, -50);
        canvas.drawPath(path, p);
        canvas.restore();

        path = IconPaths.getRankGlyph(rank);
        // The rank glyph is stroked in the same suit colour; width 10 is in path units and scales
        // with the glyph, about 4.7 px in the corner (scale 0.474) and about 13.5 px for the large
        // one.
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(10);
        p.setStrokeJoin(Paint.Join.MITER);
        p.setStrokeCap(Paint.Cap.SQUARE);

        canvas.save();
        canvas.translate(-width * 0.5f + height * 0.09f, -height * 0.5f + 0.1f * height);
        sc = height * 0.16f / 100;
        canvas.scale(sc, sc);
        canvas.translate(-50, -50);
        canvas.drawPath(path, p);
        canvas.restore();

        canvas.save();
        canvas.translate(-0.2f * width, 0.3f * width);
        sc = width * 0.68f / 100;
        canvas.scale(sc, sc);
        canvas.translate(-50, -50);
        canvas.drawPath(path, p);
        canvas.restore();
    }

    @Override
    Bitmap render(int card, int suit) {
        // Card numbers wrap every 13, so 1, 14, 27 and 40 all give rank 1, and 25 gives rank 12.
        final int rank = 1 + (card - 1) % 13;

        // Suits 1 to 4 and ranks 1 to 13 fill slots 0 to 51; card 25 in suit 2 gives 1 + 4 × 11 =
        // 45.
        int index = (suit - 1) + (4 * (rank - 1));
        Bitmap result = bitmapCache.get(index);
        // A cached bitmap is returned as is, so all callers share one bitmap per rank and suit.
        if (result != null) {
            return result;
        }

        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // render always passes dimmed as false, so only the plain face is cached.
        drawCard(canvas, rank, suit, width, height, false);

        bitmapCache.append(index, result);

        return result;
    }

}
