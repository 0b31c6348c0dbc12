/*
 * Draws playing card faces into bitmaps and caches them in a static SparseArray keyed by rank,
 * suit and highlight state. render folds the card number into a rank from 1 to 13 and returns a
 * cached bitmap when one exists. Otherwise drawCard paints a shadow outline, the face, suit
 * symbols laid out from a per-rank table, corner pips and rank glyphs. For ranks 11 to 13 it then
 * hands a CanvasPainter to the JackFigure, QueenFigure or KingFigure method for the suit. The
 * painter's matrices map a 200 by 300 box onto the card, and it shares one Paint and one scratch
 * Path across every fill and stroke.
 */
package com.zenvario.pyramid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.SparseArray;

public class CardRenderer extends BitmapRenderer {
    /**
     * Chooses the alternate suit colours in drawCard and, for suits 2 and 3, a separate cache slot
     * in render.
     */
    private boolean highlighted = false;

    /**
     * Each fill or stroke draws the path through matrix, and again through mirrorMatrix when
     * mirrorEnabled is set and that matrix exists.
     */
    static class CanvasPainter {
        /**
         * Scratch path that each transform overwrites, so the caller's source paths stay unchanged
         * between draws.
         */
        Path evenOddPath;
        Paint paint;
        /**
         * Starts false, so only the primary matrix is used until a caller turns mirroring on.
         */
        boolean mirrorEnabled = false;
        private Canvas canvas;
        private Matrix matrix;
        private Matrix mirrorMatrix;

        {
            evenOddPath = new Path()
            {{
                    setFillType(FillType.EVEN_ODD);
            }};

            paint = new Paint();
            {
                paint.setAntiAlias(true);
            }
        }

        CanvasPainter(Canvas canvas, Matrix matrix, Matrix mirrorMatrix) {
            this.canvas = canvas;
            this.matrix = matrix;
            this.mirrorMatrix = mirrorMatrix;
        }

        /**
         * Converts linear 0..1 channels with a 1/2.2 gamma curve; for example r = 0.5 gives
         * 0.5^0.4545 ≈ 0.730, and 255 × 0.730 + 0.5 truncates to 186.
         */
        int toArgb(float r, float g, float b, float a) {
            float gamma = 0.45454544f;

            int rv = (int)(0.5f + 0xff * Math.pow(r, gamma));
            int rg = (int)(0.5f + 0xff * Math.pow(g, gamma));
            int rb = (int)(0.5f + 0xff * Math.pow(b, gamma));
            // Alpha is scaled linearly without gamma, so a = 0.5 gives 128.
            int alp = (int)(.5f + 0xff * a);

            // Each input must lie in 0..1 so that every channel fits its own 8 bits of the packed
            // ARGB value.
            return (alp << 24) | (rv << 16) | (rg << 8) | rb;
        }

        void fillPath(String name, Path path, float r, float g, float b, float a) {
            path.transform(matrix, evenOddPath);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(evenOddPath, applyColor(r,g,b,a));

            // The mirrored draw reuses the paint already coloured and styled by applyColor, so no
            // second colour call is needed.
            if (mirrorEnabled && mirrorMatrix != null) {
                path.transform(mirrorMatrix, evenOddPath);
                canvas.drawPath(evenOddPath, paint);
            }
        }

        void strokePath(String name, Path path, float strokeWidth, float r, float g, float b, float a) {
            path.transform(matrix, evenOddPath);

            // Style and width are set on every call because fillPath shares this paint and
            // switches it back to FILL.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            // The path is mapped before drawing and the canvas carries only a translation, so
            // strokeWidth is measured in bitmap pixels, not 200 by 300 box units.
            canvas.drawPath(evenOddPath, applyColor(r,g,b,a));

            if (mirrorEnabled && mirrorMatrix != null) {
            path.transform(mirrorMatrix, evenOddPath);
                canvas.drawPath(evenOddPath, paint);
            }
        }

        /**
         * Returns the shared paint so the colour can be applied inline inside a drawPath call.
         */
        Paint applyColor(float r, float g, float b, float a) {
            paint.setColor(toArgb(r,g,b,a));

            return paint;
        }
    }

    /**
     * Shared by every CardRenderer instance; render fills it lazily and nothing in this class
     * removes entries, so each key is drawn once.
     */
    private static SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    CardRenderer() {
        // At the 0.975 scale in drawCard the drawn card is about 198.9 by 296.4 pixels.
        width = 204;
        height = 304;
    }

    /**
     * Leaves the canvas translated to its centre, since the first translate has no matching
     * restore, and render's figure matrices rely on that centred origin.
     */
    private static void drawCard(Canvas canvas, int cardNumber, int suit, float width, float height, boolean dimmed, boolean highlighted) {
        // With the origin at the centre, every position below is a signed fraction of the card
        // size.
        canvas.translate(width * 0.5f, height * 0.5f);

        // Shrinks the card to leave a margin for the outline: 204 × 0.975 = 198.9 and 304 × 0.975
        // = 296.4.
        float scale = 0.975f;
        width *= scale;
        height *= scale;

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(0x7f000000);
        paint.setStyle(Paint.Style.STROKE);
        // The outline width follows the height: 0.02 × 296.4 ≈ 5.93 pixels in semi-transparent
        // black.
        paint.setStrokeWidth(0.02f * height);

        RectF rect = new RectF(-width * 0.5f, -height * 0.5f, width * 0.5f, height * 0.5f);
        float roundCorner = 0.075f * width;
        canvas.drawRoundRect(rect, roundCorner, roundCorner, paint);

        // The face is filled after the outline and covers the stroke's inner half, so only its
        // outer half shows as a rim.
        paint.setColor(dimmed ? 0xffbbb3a1 : 0xfff3ead6);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(-width * 0.5f, -height * 0.5f, width * 0.5f, height * 0.5f), roundCorner, roundCorner, paint);

        Path suitPath;

        // Suit 1 maps to the heart, 2 to the club, 4 to the figure path, and 3 or any other value
        // to the diamond.
        if (suit == 1) {
            suitPath = IconPaths.getHeart();
        } else
            if (suit == 2) {
                suitPath = IconPaths.getClub();
            } else
            if (suit == 4) {
                suitPath = IconPaths.getFigure();
            } else {
                suitPath = IconPaths.getDiamond();
            }

        // dimmed swaps in both a darker face colour and the accent suit colour.
        paint.setColor(dimmed ? CardRenderer2.suitAccentColor(suit, highlighted) : CardRenderer2.suitColor(suit, highlighted));

        float[] points;

        // Horizontal offset of the corner pips and rank glyphs as a fraction of the width; figure
        // ranks widen it to 0.415.
        float xs = 0.39f;

        // x, y and rotation of each suit symbol
        switch (cardNumber) {
            case 1:
                points = new float[]{
                        0f, 0f, 0,
                };

                break;

            case 2:
                points = new float[]{
                        0f, -0.32f, 0,
                        0f, 0.32f, 180,
                };

                break;

            case 3:
                points = new float[]{
                        0f, -0.32f, 0,
                        0f, 0f, 0,
                        0f, 0.32f, 180,
                };

                break;

            // The two symbol columns sit at ±0.22 × 198.9 ≈ ±43.8 pixels from the centre.
            case 4:
                points = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, 0.32f, 180,

                        0.22f, -0.32f, 0,
                        0.22f, 0.32f, 180,
                };

                break;

            case 5:
                points = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, 0.32f, 180,

                        0, 0f, 0,

                        0.22f, -0.32f, 0,
                        0.22f, 0.32f, 180,
                };

                break;

            case 6:
                points = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, 0.32f, 180,

                        -0.22f, 0, 0,
                        0.22f, 0, 0,

                        0.22f, -0.32f, 0,
                        0.22f, 0.32f, 180,
                };

                break;

            case 7:
                points = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, 0.32f, 180,

                        -0.22f, 0, 0,
                        0.22f, 0, 0,

                        0.22f, -0.32f, 0,
                        0.22f, 0.32f, 180,

                        0, 0.16f, 180,
                };

                break;

            case 8:
                points = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, 0.32f, 180,

                        -0.22f, 0, 0,
                        0.22f, 0, 0,

                        0.22f, -0.32f, 0,
                        0.22f, 0.32f, 180,

                        0, 0.16f, 180,
                        0, -0.16f, 0,
                };

                break;

            // The four rows at -0.32, -0.108, 0.108 and 0.32 are spaced almost evenly, with gaps
            // of 0.212, 0.216 and 0.212 of the height.
            case 9:
                points = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, 0.32f, 180,

                        -0.22f, -0.108f, 0,
                        -0.22f, 0.108f, 180,

                        0, 0, 0,

                        0.22f, -0.108f, 0,
                        0.22f, 0.108f, 180,

                        0.22f, -0.32f, 0,
                        0.22f, 0.32f, 180,
                };

                break;

            // Rank 10 replaces the single centre symbol with a pair at ±0.216, one facing each
            // way.
            case 10:
                points = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, 0.32f, 180,

                        -0.22f, -0.108f, 0,
                        -0.22f, 0.108f, 180,

                        0, -0.216f, 0,
                        0, 0.216f, 180,

                        0.22f, -0.108f, 0,
                        0.22f, 0.108f, 180,

                        0.22f, -0.32f, 0,
                        0.22f, 0.32f, 180,
                };

                break;

            // Covers ranks 11 to 13 and any other number, placing two diagonal corner symbols; the
            // queen of suit 3 has them pulled in to ±0.180.
            default:
                xs = 0.415f;
                points = new float[]{
                        ((cardNumber == 12) && (suit == 3)) ? -0.180f : -0.235f, -0.32f, 0,
                        ((cardNumber == 12) && (suit == 3)) ? 0.180f : 0.235f, 0.32f, 180,
                };
        }

        // The table is read as x, y, rotation triples, so its length must be a multiple of 3.
        for (int i = 0; i < points.length; i += 3) {
            canvas.save();

            canvas.translate(points[i + 0] * width, points[i + 1] * height);

            // Symbol paths use a 100 by 100 box, so the scale is iconSize / 100, e.g. 0.23 × 198.9
            // ≈ 45.7 pixels gives 0.457.
            float iconSize = 0.23f * width;
            canvas.scale(iconSize / 100f, iconSize / 100f);
            canvas.rotate(points[i + 2]);
            // Recentring the box after scale and rotate makes the rotation turn each symbol about
            // its own centre rather than its corner.
            canvas.translate(-50, -50);

            canvas.drawPath(suitPath, paint);
            canvas.restore();
        }

        // i % 2 selects left or right and i >> 1 selects top or bottom, so i = 0..3 gives the
        // top-left, top-right, bottom-left and bottom-right pips, with the bottom pair turned 180
        // degrees.
        for (int i = 0; i < 4; i++) {
            canvas.save();

            // For example the top-left pip sits at (-0.39 × 198.9, -0.305 × 296.4) ≈ (-77.6,
            // -90.4).
            canvas.translate((i % 2 * 2 - 1) * xs * width, ((i >> 1) * 2 - 1) * 0.305f * height);

            float iconSize = 0.105f * width;
            canvas.scale(iconSize / 100f, iconSize / 100f);
            canvas.rotate((i >> 1) * 180);
            canvas.translate(-50, -50);

            canvas.drawPath(suitPath, paint);
            canvas.restore();
        }

        Path textPath = IconPaths.getRankGlyph(cardNumber);


        paint.setStyle(Paint.Style.STROKE);
        // The width is in the glyph's 100-unit box; with a scale of 0.14 × 198.9 / 100 ≈ 0.278 it
        // draws about 2.8 pixels wide, in the suit colour still set on the paint.
        paint.setStrokeWidth(10f);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.SQUARE);

        for (int i = 0; i < 4; i++) {
            canvas.save();

            // The glyphs sit at ±0.4 of the height, about ±118.6 pixels, further out than the pips
            // at ±0.305.
            canvas.translate((i % 2 * 2 - 1) * xs * width, ((i >> 1) * 2 - 1) * 0.4f * height);

            float iconSize = 0.14f * width;
            canvas.scale(iconSize / 100f, iconSize / 100f);
            canvas.rotate((i >> 1) * 180);
            canvas.translate(-50, -50);

            canvas.drawPath(textPath, paint);
            canvas.restore();
        }
    }

    @Override
    Bitmap render(int card, int suit) {
        // Card 1..13 repeats every 13, so for example card 14 gives rank 1. The bitmap
        // index packs the rank into steps of 4 plus the suit.
        int rank = ((card - 1) % 13) + 1;
        int bitmapIndex = (rank - 1) * 4 + suit;

        // Plain indexes reach at most 12 × 4 + 4 = 52, so the 0x100 bit keeps highlighted entries
        // apart from plain ones.
        if (highlighted && (suit == 2 || suit == 3)) {
            bitmapIndex |= 0x100;
        }

        // A cache hit returns the same Bitmap object to every caller with that key.
        Bitmap bitmap = bitmapCache.get(bitmapIndex);

        if (bitmap != null) {
            return bitmap;
        }

        bitmap =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);

        // The card must be positive: Java's % keeps the sign, so card 0 would give rank 0 here.
        drawCard(bitmapCanvas, rank, suit, width, height, false, highlighted);

        // The figures paint onto the same canvas, which drawCard left translated to the centre, so
        // the target rect is centred on the origin.
        if (rank >= 11) {
            Matrix svgRightMirrorToViewBox = new Matrix();
            // Mapping 200 by 300 into 204 by 304 with CENTER uses scale min(1.02, 1.0133) = 1.0133
            // and centres the 202.7-pixel width.
            svgRightMirrorToViewBox.setRectToRect(new RectF(0, 0, 200, 300),
                    new RectF(-0.5f * width, -0.5f * height, 0.5f * width, 0.5f * height), Matrix.ScaleToFit.CENTER);

            Matrix svgLeftMirrorToViewBox = new Matrix();
            svgLeftMirrorToViewBox.setRectToRect(new RectF(0,0,200,300),
                    new RectF(-0.5f * width, -0.5f * height, 0.5f * width, 0.5f * height), Matrix.ScaleToFit.CENTER);
            // Rotating half a turn about (100, 150), the centre of the source box, makes the
            // second matrix draw each path point-mirrored through the card centre.
            svgLeftMirrorToViewBox.preRotate(180.0f, 100, 150);

            CanvasPainter canvasPainter = new CanvasPainter(bitmapCanvas, svgRightMirrorToViewBox, svgLeftMirrorToViewBox);

            // A suit outside 1 to 4 gets no figure, but its bitmap is still cached.
            switch (suit) {
                case 1:
                    switch (rank) {
                        case 11:
                            JackFigure.drawHeart(canvasPainter);
                            break;

                        case 12:
                            QueenFigure.drawHeart(canvasPainter);
                            break;

                        case 13:
                            KingFigure.drawHeart(canvasPainter);
                            break;
                    }

                    break;

                case 2:
                    switch (rank) {
                        case 11:
                            JackFigure.drawClub(canvasPainter);
                            break;

                        case 12:
                            QueenFigure.drawClub(canvasPainter);
                            break;

                        case 13:
                            KingFigure.drawClub(canvasPainter);
                            break;
                    }

                    break;

                case 3:
                    switch (rank) {
                        case 11:
                            JackFigure.drawDiamond(canvasPainter);
                            break;

                        case 12:
                            QueenFigure.drawDiamond(canvasPainter);
                            break;

                        case 13:
                            KingFigure.drawDiamond(canvasPainter);
                            break;
                    }

                    break;

                case 4:
                    switch (rank) {
                        case 11:
                            JackFigure.drawFace(canvasPainter);
                            break;

                        case 12:
                            QueenFigure.drawFace(canvasPainter);
                            break;

                        case 13:
                            KingFigure.drawFace(canvasPainter);
                            break;
                    }

                    break;
            }
        }

        // append behaves like put when the key is not larger than every existing key.
        bitmapCache.append(bitmapIndex, bitmap);

        return bitmap;
    }
}
