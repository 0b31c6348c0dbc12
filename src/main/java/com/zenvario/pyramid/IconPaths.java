/*
 * Builds a fixed set of vector outlines as Android Path commands, mostly on a 100-unit box and a
 * few on larger scales up to about 250: a rosette badge, a round rectangle that can grow, thirteen
 * rank glyphs and assorted icons. Each drawX method clears the Path it is given, appends that
 * outline's subpaths and returns the same Path, so a caller may pass its own Path. Each getX
 * method runs a drawX call on the one static sharedPath and hands that object back. Every getX
 * result is therefore the same instance, and the next getX call wipes what an earlier caller
 * holds.
 */
package com.zenvario.pyramid;

import android.graphics.Path;

/**
 * Builds icon and glyph outlines into one shared Path instance.
 */
final class IconPaths {

    /**
     * The double-brace initializer subclasses Path anonymously only to call setFillType once when
     * the class loads. Path.reset in the draw methods keeps the fill type, so EVEN_ODD stays in
     * force for every redraw. Under it, a region covered by an even number of subpaths is left
     * unfilled.
     */
    static Path sharedPath = new Path() {{
        setFillType(Path.FillType.EVEN_ODD);
    }};

    /**
     * Every getter follows this pattern, so a caller must finish drawing or copying the returned
     * path before any other getter runs.
     */
    static Path getBadge() {
        // The local is only another reference to sharedPath, so drawBadge mutates the shared
        // object itself.
        Path path = sharedPath;
        drawBadge(path);
        return path;
    }
    /**
     * Passes scaleX and scaleY straight to drawRoundRect; 0, 0 gives the same outline as
     * getZeroRoundRect.
     */
    static Path getRoundRect(float scaleX, float scaleY) {
        Path path = sharedPath;
        drawRoundRect(path, scaleX, scaleY);
        return path;
    }
    /**
     * Accepts any int; drawRankGlyph folds it into 1..13 or leaves the path empty.
     */
    static Path getRankGlyph(int rank) {
        Path path = sharedPath;
        drawRankGlyph(path, rank);
        return path;
    }

    /* package-private */ static Path drawBadge(Path path) {
        // Four subpaths follow: two ribbon tails, a jagged 24-point rosette and a circle inside
        // it. The hole in the middle relies on the target Path already being EVEN_ODD, as
        // sharedPath is, because reset does not set the fill type.
        path.reset();

        // Left tail. The closing cubicTo puts its first control point on the current point and its
        // second on the end point, which draws the same straight edge as lineTo; later subpaths
        // reuse that form.
        path.moveTo(40.8631f, 71.4600f);
        path.lineTo(49.8414f, 67.2852f);
        path.lineTo(38.9953f, 98.3459f);
        path.lineTo(25.4822f, 85.0525f);
        path.lineTo(36.2244f, 64.9414f);
        path.cubicTo(36.2244f, 64.9414f, 40.8631f, 71.4600f, 40.8631f, 71.4600f);
        path.close();
        // Right tail, the mirror of the left one about x = 50: 74.5178 pairs with 25.4822, and
        // 61.0047 with 38.9953.
        path.moveTo(74.5178f, 85.0525f);
        path.lineTo(61.0047f, 98.3459f);
        path.lineTo(50.1588f, 67.2852f);
        path.lineTo(59.1369f, 71.4600f);
        path.lineTo(63.7756f, 64.9414f);
        path.cubicTo(63.7756f, 64.9414f, 74.5178f, 85.0525f, 74.5178f, 85.0525f);
        path.close();
        // Rosette of 24 vertices around (50, 36.72) that alternate between radius 32.5 and radius
        // 27.5. For example, (81.39, 28.31) lies 32.5 from the centre and (77.5, 36.72) lies 27.5
        // from it.
        path.moveTo(63.7498f, 12.9028f);
        path.lineTo(72.9807f, 13.7375f);
        path.lineTo(73.8152f, 22.9682f);
        path.lineTo(81.3924f, 28.3062f);
        path.lineTo(77.5000f, 36.7178f);
        path.lineTo(81.3930f, 45.1289f);
        path.lineTo(73.8164f, 50.4674f);
        path.lineTo(72.9824f, 59.6982f);
        path.lineTo(63.7518f, 60.5336f);
        path.lineTo(58.4141f, 68.1107f);
        path.lineTo(50.0023f, 64.2188f);
        path.lineTo(41.5912f, 68.1121f);
        path.lineTo(36.2523f, 60.5357f);
        path.lineTo(27.0215f, 59.7023f);
        path.lineTo(26.1859f, 50.4715f);
        path.lineTo(18.6085f, 45.1344f);
        path.lineTo(22.4998f, 36.7225f);
        path.lineTo(18.6062f, 28.3115f);
        path.lineTo(26.1822f, 22.9723f);
        path.lineTo(27.0156f, 13.7413f);
        path.lineTo(36.2461f, 12.9053f);
        path.lineTo(41.5832f, 5.32779f);
        path.lineTo(49.9951f, 9.21879f);
        path.lineTo(58.4115f, 5.32607f);
        path.cubicTo(58.4115f, 5.32607f, 63.7498f, 12.9028f, 63.7498f, 12.9028f);
        path.close();
        // Circle of radius 17.97 centred on (50, 36.72), built from four quarter cubics. It lies
        // wholly inside the rosette's 27.5 inner radius, so even-odd filling makes it a hole.
        path.moveTo(50.0f, 18.75f);
        path.cubicTo(59.9239f, 18.75f, 67.9688f, 26.7949f, 67.9688f, 36.7188f);
        path.cubicTo(67.9688f, 46.6427f, 59.9239f, 54.6875f, 50.0f, 54.6875f);
        path.cubicTo(40.0761f, 54.6875f, 32.0313f, 46.6427f, 32.0313f, 36.7188f);
        path.cubicTo(32.0313f, 26.7949f, 40.0761f, 18.75f, 50.0f, 18.75f);
        path.close();
        return path;
    }

    /* package-private */ static Path drawRoundRect(Path path, float scaleX, float scaleY) {
        // Half of each scale is subtracted from left and top coordinates and added to right and
        // bottom ones, so the outline grows by scaleX in width and scaleY in height, centred on
        // (50, 50). With scaleX = 10, halfX = 5 moves the left edge from x = 18 to 13 and the
        // right edge from 82 to 87, giving a width of 74 instead of 64. Negative scales shrink it,
        // and below -64 in x or -72 in y the edges pass each other.
        final float halfX = scaleX * 0.5f;
        final float halfY = scaleY * 0.5f;
        path.reset();
        final float x0 = 18f - halfX;
        final float y0 = 29f - halfY;
        path.moveTo(x0, y0);
        // Corner cubic from (18, 29) to (33, 14), a 15-unit corner. Both ends move with the
        // halves, so the corners shift with their edges without changing size.
        path.cubicTo(x0, 20.7157f - halfY, 24.7157f - halfX, 14f - halfY, 33f - halfX, 14f - halfY);
        path.lineTo(97f + halfX, 14f - halfY);
        final float x1 = 82f + halfX;
        path.cubicTo(88.7157f + halfX, 14f - halfY, x1, 20.7157f - halfY, x1, 29f - halfY);
        // The right edge runs from the top corner down to y = 71 + halfY, so its length grows by
        // scaleY along with the left edge.
        path.lineTo(x1, 71f + halfY);
        final float y1 = 79.2843f + halfY;
        final float y2 = 86f + halfY;
        path.cubicTo(x1, y1, 75.2843f + halfX, y2, 67f + halfX, y2);
        path.lineTo(3f - halfX, y2);
        path.cubicTo(11.2843f - halfX, y2, x0, y1, x0, 71f + halfY);
        path.lineTo(x0, y0);
        path.close();
        return path;
    }

    /* package-private */ static Path drawRankGlyph(Path path, int displayRank) {
        // Cases draw mostly open subpaths, built from moveTo, lineTo and cubicTo; only cases 10
        // and 12 call close. Where a glyph needs separate strokes, it starts each one with its own
        // moveTo.
        path.reset();
        // Folds the rank so glyphs repeat every 13: 14 → (13 % 13) + 1 = 1, 26 → 13, 27 → 1.
        // Java's % keeps the dividend's sign, so for displayRank ≤ 0 the value lies in -11..1. For
        // example, -12 gives (-13 % 13) + 1 = 1. But 0 gives (-1 % 13) + 1 = 0, which matches no
        // case and leaves the path empty after reset.
        switch ((displayRank - 1) % 13 + 1) {
            // Two legs meeting at a flat top 6 units wide, then separate 15-unit foot strokes at y
            // = 87 near each leg's end, then the crossbar.
            case 1:
                path.moveTo(32f, 85f); // ^
                path.lineTo(47f, 12f);
                path.lineTo(53f, 12f);
                path.lineTo(68f, 85f);
                path.moveTo(25f, 87f);
                path.lineTo(40f, 87f);
                path.moveTo(60f, 87f);
                path.lineTo(75f, 87f);
                path.moveTo(40f, 64f); // crossbar
                path.lineTo(60f, 64f);
                break;
            // Starts at the top of a short upright on the right, runs down to the y = 87 baseline
            // and left along it, then climbs through cubics to end at (32, 28) without closing.
            case 2:
                path.moveTo(69f, 77f);
                path.lineTo(69f, 87f);
                path.lineTo(31f, 87f);
                path.cubicTo(31f, 75f, 35f, 66f, 47f, 59f);
                path.cubicTo(57.9941f, 52.5868f, 69f, 46f, 69f, 34f);
                path.cubicTo(69f, 22.402f, 60.4934f, 13f, 50f, 13f);
                path.cubicTo(42.8203f, 13f, 34.7614f, 19.7157f, 32f, 28f);
                break;
            // A top bar with a tick down its left end and a diagonal to (39, 42), then a separate
            // subpath for the lower bowl starting at (43, 41).
            case 3:
                path.moveTo(34f, 24f);
                path.lineTo(34f, 13f);
                path.lineTo(66f, 13f);
                path.lineTo(66f, 16f);
                path.lineTo(39f, 42f);
                path.moveTo(43f, 41f);
                path.cubicTo(45f, 40f, 49f, 40f, 53f, 40f);
                path.cubicTo(61.2843f, 40f, 68f, 50.7452f, 68f, 64f);
                path.cubicTo(68f, 76.7025f, 59.9411f, 87f, 50f, 87f);
                path.cubicTo(42.5442f, 87f, 34.0376f, 82.0751f, 31f, 76f);
                break;
            // Crossbar and diagonal form one stroke that stops at (54, 15). The upright at x = 56
            // and its foot are separate subpaths, so the diagonal does not join the upright's top
            // at (56, 13).
            case 4:
                path.moveTo(66f, 66f);
                path.lineTo(27f, 66f);
                path.lineTo(27f, 62f);
                path.lineTo(54f, 15f);
                path.moveTo(56f, 13f);
                path.lineTo(56f, 86f);
                path.moveTo(64f, 87f);
                path.lineTo(48f, 87f);
                break;
            // Top bar and short left drop form one stroke. The bowl is a second subpath from (30,
            // 69) that curves round and ends back near the drop at (40, 39).
            case 5:
                path.moveTo(66f, 13f);
                path.lineTo(37f, 13f);
                path.lineTo(36f, 41f);
                path.moveTo(30f, 69f);
                path.cubicTo(32f, 79f, 41.2178f, 87f, 49f, 87f);
                path.cubicTo(60.598f, 87f, 70f, 74.9117f, 70f, 60f);
                path.cubicTo(70f, 46.7452f, 61.0457f, 36f, 50f, 36f);
                path.cubicTo(42.9289f, 36f, 42f, 37f, 40f, 39f);
                break;
            // Starts on the lower loop at (33, 52), goes round it, then up the tall left curve to
            // a hook ending at (69, 23).
            case 6:
                path.moveTo(33f, 52f);
                path.cubicTo(35f, 47f, 41f, 41f, 51f, 41f);
                path.cubicTo(64f, 41f, 71f, 55f, 71f, 64f);
                path.cubicTo(71f, 73f, 64f, 87f, 51f, 87f);
                path.cubicTo(38f, 87f, 30f, 72f, 30f, 50f);
                path.cubicTo(30f, 27f, 38f, 13f, 51f, 13f);
                path.cubicTo(61f, 13f, 66f, 19f, 69f, 23f);
                break;
            // A top bar with a left tick, then one diagonal from (68, 18) down to (44, 87).
            case 7:
                path.moveTo(34f, 25f);
                path.lineTo(34f, 13f);
                path.lineTo(68f, 13f);
                path.lineTo(68f, 18f);
                path.lineTo(44f, 87f);
                break;
            // Two stacked ellipses drawn as one continuous subpath through their shared point (50,
            // 46). The lower one spans x 28..72 and y 46..87; the upper one spans x 33..67 and y
            // 13..46.
            case 8:
                path.moveTo(50f, 46f);
                path.cubicTo(62.1503f, 46f, 72f, 55.1782f, 72f, 66.5f);
                path.cubicTo(72f, 77.8218f, 62.1503f, 87f, 50f, 87f);
                path.cubicTo(37.8497f, 87f, 28f, 77.8218f, 28f, 66.5f);
                path.cubicTo(28f, 55.1782f, 37.8497f, 46f, 50f, 46f);
                path.cubicTo(59.3888f, 46f, 67f, 38.6127f, 67f, 29.5f);
                path.cubicTo(67f, 20.3873f, 59.3888f, 13f, 50f, 13f);
                path.cubicTo(40.6112f, 13f, 33f, 20.3873f, 33f, 29.5f);
                path.cubicTo(33f, 38.6127f, 40.6112f, 46f, 50f, 46f);
                break;
            // Each point is case 6's point mapped to (100 - x, 100 - y); for example, (33, 52)
            // becomes (67, 48) and (69, 23) becomes (31, 77). This glyph is therefore case 6
            // turned half a turn about (50, 50).
            case 9:
                path.moveTo(67f, 48f);
                path.cubicTo(65f, 53f, 59f, 59f, 49f, 59f);
                path.cubicTo(36f, 59f, 29f, 45f, 29f, 36f);
                path.cubicTo(29f, 27f, 36f, 13f, 49f, 13f);
                path.cubicTo(62f, 13f, 70f, 28f, 70f, 50f);
                path.cubicTo(70f, 73f, 62f, 87f, 49f, 87f);
                path.cubicTo(39f, 87f, 34f, 81f, 31f, 77f);
                break;
            // A vertical stroke at x = 27, then a separate closed oval spanning x 41..77 and y
            // 13..87.
            case 10:
                path.moveTo(27f, 13f);
                path.lineTo(27f, 87f);
                path.moveTo(59f, 13f);
                path.cubicTo(72f, 13f, 77f, 26f, 77f, 50f);
                path.cubicTo(77f, 74f, 72f, 87f, 59f, 87f);
                path.cubicTo(46f, 87f, 41f, 74f, 41f, 50f);
                path.cubicTo(41f, 26f, 46f, 13f, 59f, 13f);
                path.close();
                break;
            // A hooked stem from (64, 14) down and round to (32, 61), then two separate serif
            // strokes: one across the stem top at y = 13 and one at y = 60 beside the hook end.
            case 11:
                path.moveTo(64f, 14f);
                path.lineTo(64f, 73f);
                path.cubicTo(64f, 80.732f, 56.8366f, 87f, 48f, 87f);
                path.cubicTo(39.1634f, 87f, 32f, 81.1797f, 32f, 74f);
                path.lineTo(32f, 61f);
                path.moveTo(56f, 13f);
                path.lineTo(72f, 13f);
                path.moveTo(25f, 60f);
                path.lineTo(39f, 60f);
                break;
            // A closed rounded oval from y = 13 to 87, then an open tail stroke from (54, 55)
            // curving out to (73, 85).
            case 12:
                path.moveTo(50f, 13f);
                path.cubicTo(39.5066f, 13f, 31f, 20.268f, 31f, 28f);
                path.lineTo(31f, 72f);
                path.cubicTo(31f, 79.732f, 39.5066f, 87f, 50f, 87f);
                path.cubicTo(59.9411f, 87f, 68f, 79.732f, 68f, 72f);
                path.lineTo(69f, 28f);
                path.cubicTo(69f, 20.268f, 60.4934f, 13f, 50f, 13f);
                path.close();
                path.moveTo(54f, 55f);
                path.cubicTo(59f, 56f, 62f, 63f, 63f, 69f);
                path.cubicTo(63.9864f, 74.9184f, 69f, 84f, 73f, 85f);
                break;
            // A stem at x ≈ 33 with serif strokes at y = 13 and 87, two more right-hand serifs,
            // and two diagonals. Each of the seven strokes starts with its own moveTo.
            case 13:
                path.moveTo(34f, 14f);
                path.lineTo(33f, 86f);
                path.moveTo(26f, 87f);
                path.lineTo(40f, 87f);
                path.moveTo(26f, 13f);
                path.lineTo(42f, 13f);
                path.moveTo(60f, 87f);
                path.lineTo(76f, 87f);
                path.moveTo(56f, 13f);
                path.lineTo(72f, 13f);
                path.moveTo(67f, 16f);
                path.lineTo(36f, 53f);
                path.moveTo(68f, 82f);
                path.lineTo(46f, 45f);
                break;
        }
        return path;
    }

    /**
     * This outline uses a 256-unit box, unlike the 100-unit badge and rank glyphs.
     */
    static Path getCloseIcon() {
        Path path = sharedPath;
        drawCloseIcon(path);
        return path;
    }

    /* package-private */ static Path drawCloseIcon(Path path) {
        // One closed subpath tracing an X. Its four inner corners (128, 100), (156, 128), (128,
        // 156) and (100, 128) sit 28 units from the centre (128, 128). Each arm tip is two small
        // cubics joined by a 14-unit diagonal edge, so the tips are rounded.
        path.reset();
        // Coordinates in a 256x256 box
        path.moveTo(79f, 50f);
        path.lineTo(128f, 100f);
        path.lineTo(177f, 50f);
        path.cubicTo(180.905f, 46.0948f, 188.095f, 46.0948f, 192f, 50f);
        path.lineTo(206f, 64f);
        path.cubicTo(209.905f, 67.9052f, 209.905f, 75.0948f, 206f, 79f);
        path.lineTo(156f, 128f);
        path.lineTo(206f, 177f);
        path.cubicTo(209.905f, 180.905f, 209.905f, 188.095f, 206f, 192f);
        path.lineTo(192f, 206f);
        path.cubicTo(188.095f, 209.905f, 180.905f, 209.905f, 177f, 206f);
        path.lineTo(128f, 156f);
        path.lineTo(79f, 206f);
        path.cubicTo(75.0948f, 209.905f, 67.9052f, 209.905f, 64f, 206f);
        path.lineTo(50f, 192f);
        path.cubicTo(46.0948f, 188.095f, 46.0948f, 180.905f, 50f, 177f);
        path.lineTo(100f, 128f);
        path.lineTo(50f, 79f);
        path.cubicTo(46.0948f, 75.0948f, 46.0948f, 67.9052f, 50f, 64f);
        path.lineTo(64f, 50f);
        path.cubicTo(67.9052f, 46.0948f, 75.0948f, 46.0948f, 79f, 50f);
        path.close();
        return path;
    }

    /**
     * Returns sharedPath holding drawFigure's outline.
     */
    static Path getFigure() {
        Path path = sharedPath;
        drawFigure(path);
        return path;
    }
    /* package-private */ static Path drawFigure(Path path) {
        // One closed outline, mirror-symmetric about x = 51.1985; for example, 60.5738 and 41.8232
        // lie 9.3753 either side. A stem 18.75 wide flares to the y = 98.94 base and carries two
        // side lobes and a top lobe. Small cubics near (59.31, 42.55) and (43.09, 42.55) pinch in
        // where the lobes meet.
        path.reset();
        path.moveTo(51.1985f, 98.9362f);
        path.lineTo(60.5738f, 98.9362f);
        path.cubicTo(60.5738f, 98.9362f, 56.6789f, 88.1829f, 55.3972f, 80.7357f);
        path.cubicTo(54.1240f, 73.3377f, 53.6268f, 67.2540f, 53.6268f, 67.2540f);
        path.lineTo(55.7896f, 67.3481f);
        path.cubicTo(56.8837f, 74.9298f, 64.8402f, 81.0760f, 73.5611f, 81.0760f);
        path.cubicTo(85.0899f, 81.0760f, 94.4358f, 72.1093f, 94.4358f, 61.0483f);
        path.cubicTo(94.4358f, 50.3128f, 85.2582f, 41.3040f, 73.9372f, 40.9266f);
        path.cubicTo(69.1126f, 40.7658f, 63.4757f, 42.5046f, 60.2428f, 44.8138f);
        path.cubicTo(58.8465f, 45.8111f, 57.6497f, 43.6170f, 59.3119f, 42.5532f);
        path.cubicTo(66.0925f, 38.2136f, 71.5866f, 28.5196f, 71.5866f, 20.0528f);
        path.cubicTo(71.5866f, 9.4921f, 62.4585f, 0.930851f, 51.1985f, 0.930851f);
        path.cubicTo(39.9385f, 0.930851f, 30.8104f, 9.4921f, 30.8104f, 20.0528f);
        path.cubicTo(30.8104f, 28.5196f, 36.3045f, 38.2136f, 43.0851f, 42.5532f);
        path.cubicTo(44.7473f, 43.6170f, 43.5506f, 45.8111f, 42.1543f, 44.8138f);
        path.cubicTo(38.9214f, 42.5046f, 33.2844f, 40.7658f, 28.4598f, 40.9266f);
        path.cubicTo(17.1388f, 41.3040f, 7.96127f, 50.3128f, 7.96127f, 61.0483f);
        path.cubicTo(7.96127f, 72.1093f, 17.3072f, 81.0760f, 28.8360f, 81.0760f);
        path.cubicTo(37.5569f, 81.0760f, 45.5133f, 74.9298f, 46.6074f, 67.3481f);
        path.lineTo(48.7702f, 67.2540f);
        path.cubicTo(48.7702f, 67.2540f, 48.2730f, 73.3377f, 46.9998f, 80.7357f);
        path.cubicTo(45.7181f, 88.1829f, 41.8232f, 98.9362f, 41.8232f, 98.9362f);
        path.cubicTo(41.8232f, 98.9362f, 51.1985f, 98.9362f, 51.1985f, 98.9362f);
        path.close();
        return path;
    }

    /**
     * Returns sharedPath holding the gamepad; the holes it shows depend on sharedPath's EVEN_ODD
     * fill.
     */
    static Path getGamepad() {
        Path path = sharedPath;
        drawGamepad(path);
        return path;
    }
    /* package-private */ static Path drawGamepad(Path path) {
        // The six subpaths after the body all lie inside it, so even-odd filling decides what
        // shows. The ring and the four small circles are covered twice and become holes. The cross
        // sits inside the ring as well as the body, is covered three times and is filled again.
        path.reset();

        // Main gamepad body
        path.moveTo(94.1406f, 36.9141f);
        path.lineTo(97.0703f, 70.3125f);
        path.cubicTo(97.3598f, 73.7861f, 97.2656f, 81.0547f, 91.9922f, 83.7891f);
        path.cubicTo(86.4845f, 86.6449f, 80.4207f, 82.6696f, 78.7109f, 81.0547f);
        path.lineTo(62.3047f, 63.6719f);
        path.lineTo(37.6953f, 63.6719f);
        path.lineTo(21.2891f, 81.0547f);
        path.cubicTo(19.5793f, 82.6696f, 13.5155f, 86.6449f, 8.00781f, 83.7891f);
        path.cubicTo(2.73437f, 81.0547f, 2.64022f, 73.7861f, 2.92969f, 70.3125f);
        path.lineTo(5.85938f, 36.9141f);
        path.cubicTo(6.64063f, 27.5391f, 16.7969f, 18.3594f, 25.9766f, 18.3594f);
        path.lineTo(74.0234f, 18.3594f);
        path.cubicTo(83.2031f, 18.3594f, 93.3594f, 27.5391f, 94.1406f, 36.9141f);
        path.close();
        // Ring around the cross
        path.moveTo(27.7344f, 27.5391f);
        path.cubicTo(34.7458f, 27.5391f, 40.4297f, 33.2230f, 40.4297f, 40.2344f);
        path.cubicTo(40.4297f, 47.2458f, 34.7458f, 52.9297f, 27.7344f, 52.9297f);
        path.cubicTo(20.7230f, 52.9297f, 15.0391f, 47.2458f, 15.0391f, 40.2344f);
        path.cubicTo(15.0391f, 33.2230f, 20.7230f, 27.5391f, 27.7344f, 27.5391f);
        path.close();
        // Bottom button
        path.moveTo(72.2656f, 44.3359f);
        path.cubicTo(74.4230f, 44.3359f, 76.1719f, 46.0848f, 76.1719f, 48.2422f);
        path.cubicTo(76.1719f, 50.3996f, 74.4230f, 52.1484f, 72.2656f, 52.1484f);
        path.cubicTo(70.1082f, 52.1484f, 68.3594f, 50.3996f, 68.3594f, 48.2422f);
        path.cubicTo(68.3594f, 46.0848f, 70.1082f, 44.3359f, 72.2656f, 44.3359f);
        path.close();
        // Cross
        path.moveTo(30.4688f, 37.5f);
        path.lineTo(37.1094f, 37.5f);
        path.lineTo(37.1094f, 42.9688f);
        path.lineTo(30.4688f, 42.9688f);
        path.lineTo(30.4688f, 49.6094f);
        path.lineTo(25.0f, 49.6094f);
        path.lineTo(25.0f, 42.9688f);
        path.lineTo(18.3594f, 42.9688f);
        path.lineTo(18.3594f, 37.5f);
        path.lineTo(25.0f, 37.5f);
        path.lineTo(25.0f, 30.8594f);
        path.lineTo(30.4688f, 30.8594f);
        path.cubicTo(30.4688f, 30.8594f, 30.4688f, 37.5f, 30.4688f, 37.5f);
        path.close();
        // Left, right and top buttons
        path.moveTo(64.4531f, 36.5234f);
        path.cubicTo(66.6105f, 36.5234f, 68.3594f, 38.2723f, 68.3594f, 40.4297f);
        path.cubicTo(68.3594f, 42.5871f, 66.6105f, 44.3359f, 64.4531f, 44.3359f);
        path.cubicTo(62.2957f, 44.3359f, 60.5469f, 42.5871f, 60.5469f, 40.4297f);
        path.cubicTo(60.5469f, 38.2723f, 62.2957f, 36.5234f, 64.4531f, 36.5234f);
        path.close();
        path.moveTo(80.0781f, 36.5234f);
        path.cubicTo(82.2355f, 36.5234f, 83.9844f, 38.2723f, 83.9844f, 40.4297f);
        path.cubicTo(83.9844f, 42.5871f, 82.2355f, 44.3359f, 80.0781f, 44.3359f);
        path.cubicTo(77.9207f, 44.3359f, 76.1719f, 42.5871f, 76.1719f, 40.4297f);
        path.cubicTo(76.1719f, 38.2723f, 77.9207f, 36.5234f, 80.0781f, 36.5234f);
        path.close();
        path.moveTo(72.2656f, 28.7109f);
        path.cubicTo(74.4230f, 28.7109f, 76.1719f, 30.4598f, 76.1719f, 32.6172f);
        path.cubicTo(76.1719f, 34.7746f, 74.4230f, 36.5234f, 72.2656f, 36.5234f);
        path.cubicTo(70.1082f, 36.5234f, 68.3594f, 34.7746f, 68.3594f, 32.6172f);
        path.cubicTo(68.3594f, 30.4598f, 70.1082f, 28.7109f, 72.2656f, 28.7109f);
        path.close();

        return path;
    }

    /**
     * Returns sharedPath holding the diamond, whose points overshoot the 0..100 box.
     */
    static Path getDiamond() {
        Path path = sharedPath;
        drawDiamond(path);
        return path;
    }
    /* package-private */ static Path drawDiamond(Path path) {
        // Four cubics pass through (50, 106.226), (94.83, 50), (50, -6.23) and (5.17, 50), so the
        // shape reaches about 6.2 units past the box at top and bottom. Control points sit inside
        // the straight chords, so the sides bow inward. For example, at x = 61.34 the chord is at
        // y ≈ 92 but the control point is at y = 86.
        path.reset();
        path.moveTo(50f, 106.226f);
        path.cubicTo(61.3429f, 85.9972f, 78.0846f, 65.3702f, 94.8265f, 50f);
        path.cubicTo(78.0846f, 34.6298f, 61.3429f, 14.0024f, 50f, -6.22643f);
        path.cubicTo(38.6571f, 14.0024f, 21.9154f, 34.6298f, 5.17346f, 50f);
        path.cubicTo(21.9154f, 65.3702f, 38.6571f, 85.9972f, 50f, 106.226f);
        path.close();
        return path;
    }

    static Path getHeart() {
        Path path = sharedPath;
        drawHeart(path);
        return path;
    }
    /* package-private */ static Path drawHeart(Path path) {
        // One closed outline, mirror-symmetric about x = 50.515. It runs from the bottom point
        // (50.515, 96.35) up the right side, into the top notch at (50.515, 20.542), and down the
        // left side. The left side's x values are the right side's reflected, for example 92.6986
        // ↔ 8.33135.
        path.reset();
        path.moveTo(50.5150f, 96.3500f);
        path.cubicTo(62.9383f, 88.1810f, 76.4530f, 71.9982f, 81.6371f, 62.3448f);
        path.cubicTo(86.3273f, 53.6110f, 92.7875f, 39.6549f, 92.6986f, 25.3861f);
        path.cubicTo(92.6249f, 13.5644f, 83.4538f, 4.41383f, 71.8366f, 4.11597f);
        path.cubicTo(61.2010f, 3.84328f, 52.8835f, 11.2060f, 50.5150f, 20.5420f);
        path.cubicTo(48.1465f, 11.2060f, 39.8290f, 3.84328f, 29.1934f, 4.11597f);
        path.cubicTo(17.5762f, 4.41383f, 8.40501f, 13.5644f, 8.33135f, 25.3861f);
        path.cubicTo(8.24244f, 39.6549f, 14.7028f, 53.6110f, 19.3930f, 62.3448f);
        path.cubicTo(24.5770f, 71.9982f, 38.0917f, 88.1810f, 50.5150f, 96.3500f);
        path.close();
        return path;
    }

    static Path getCrown() {
        Path path = sharedPath;
        drawCrown(path);
        return path;
    }

    /* package-private */ static Path drawCrown(Path path) {
        // Two subpaths that do not overlap, so the fill rule creates no holes. The band spans y
        // 75.39..81.64. The crown body ends at y = 71.68, leaving a 3.71-unit gap. Its outline
        // passes round four knobs of radius 5.47 at (10.55, 36.33), (34.96, 16.80), (65.04, 16.80)
        // and (89.45, 36.33), and dips to (50, 48.24) between the middle two.
        path.reset();
        path.moveTo(79.1016f, 81.6406f);
        path.lineTo(20.8984f, 81.6406f);
        path.lineTo(20.8984f, 75.3906f);
        path.lineTo(79.1016f, 75.3906f);
        path.cubicTo(79.1016f, 75.3906f, 79.1016f, 81.6406f, 79.1016f, 81.6406f);
        path.close();
        path.moveTo(70.5078f, 16.7969f);
        path.cubicTo(70.5078f, 19.6084f, 68.3866f, 21.9284f, 65.6570f, 22.2352f);
        path.lineTo(68.9453f, 51.1719f);
        path.lineTo(85.0340f, 39.5268f);
        path.cubicTo(84.3808f, 38.6259f, 83.9844f, 37.5260f, 83.9844f, 36.3281f);
        path.cubicTo(83.9844f, 33.3078f, 86.4328f, 30.8594f, 89.4531f, 30.8594f);
        path.cubicTo(92.4734f, 30.8594f, 94.9219f, 33.3078f, 94.9219f, 36.3281f);
        path.cubicTo(94.9219f, 39.3484f, 92.4734f, 41.7969f, 89.4531f, 41.7969f);
        path.cubicTo(88.9194f, 41.7969f, 88.4035f, 41.7207f, 87.9158f, 41.5781f);
        path.lineTo(79.1016f, 71.6797f);
        path.lineTo(20.8984f, 71.6797f);
        path.lineTo(12.0842f, 41.5781f);
        path.cubicTo(11.5965f, 41.7207f, 11.0806f, 41.7969f, 10.5469f, 41.7969f);
        path.cubicTo(7.52659f, 41.7969f, 5.07813f, 39.3484f, 5.07813f, 36.3281f);
        path.cubicTo(5.07813f, 33.3078f, 7.52659f, 30.8594f, 10.5469f, 30.8594f);
        path.cubicTo(13.5672f, 30.8594f, 16.0156f, 33.3078f, 16.0156f, 36.3281f);
        path.cubicTo(16.0156f, 37.5260f, 15.6192f, 38.6259f, 14.9660f, 39.5268f);
        path.lineTo(31.0547f, 51.1719f);
        path.lineTo(34.3430f, 22.2352f);
        path.cubicTo(31.6134f, 21.9284f, 29.4922f, 19.6084f, 29.4922f, 16.7969f);
        path.cubicTo(29.4922f, 13.7766f, 31.9406f, 11.3281f, 34.9609f, 11.3281f);
        path.cubicTo(37.9812f, 11.3281f, 40.4297f, 13.7766f, 40.4297f, 16.7969f);
        path.cubicTo(40.4297f, 18.9720f, 39.1550f, 20.8403f, 37.3162f, 21.7213f);
        path.lineTo(50.0000f, 48.2422f);
        path.lineTo(62.6838f, 21.7213f);
        path.cubicTo(60.8450f, 20.8403f, 59.5703f, 18.9720f, 59.5703f, 16.7969f);
        path.cubicTo(59.5703f, 13.7766f, 62.0188f, 11.3281f, 65.0391f, 11.3281f);
        path.cubicTo(68.0594f, 11.3281f, 70.5078f, 13.7766f, 70.5078f, 16.7969f);
        path.close();
        return path;
    }

    static Path getLightbulb() {
        Path path = sharedPath;
        drawLightbulb(path);
        return path;
    }

    /* package-private */ static Path drawLightbulb(Path path) {
        // Coordinates run up to 234, on a larger scale than the 100-unit icons, and are
        // mirror-symmetric about x = 133. There are four separate closed subpaths: a tapered cap,
        // two 84-by-14 bars with 6-unit corner curves, and the glass. The glass top is a half
        // circle of radius 68 centred on (133, 85). None of them overlap.
        path.reset();

        // Base
        path.moveTo(160f, 228f);
        path.cubicTo(158f, 231f, 155.314f, 234f, 152f, 234f);
        path.lineTo(114f, 234f);
        path.cubicTo(110.686f, 234f, 108f, 231f, 106f, 228f);
        path.cubicTo(104f, 225f, 102f, 220f, 108f, 220f);
        path.lineTo(158f, 220f);
        path.cubicTo(164f, 220f, 162f, 225f, 160f, 228f);
        path.close();
        path.moveTo(175f, 205f);
        path.lineTo(175f, 207f);
        path.cubicTo(175f, 210.314f, 172.314f, 213f, 169f, 213f);
        path.lineTo(97f, 213f);
        path.cubicTo(93.6863f, 213f, 91f, 210.314f, 91f, 207f);
        path.lineTo(91f, 205f);
        path.cubicTo(91f, 201.686f, 93.6863f, 199f, 97f, 199f);
        path.lineTo(169f, 199f);
        path.cubicTo(172.314f, 199f, 175f, 201.686f, 175f, 205f);
        path.close();
        path.moveTo(175f, 184.5f);
        path.lineTo(175f, 186.5f);
        path.cubicTo(175f, 189.814f, 172.314f, 192.5f, 169f, 192.5f);
        path.lineTo(97f, 192.5f);
        path.cubicTo(93.6863f, 192.5f, 91f, 189.814f, 91f, 186.5f);
        path.lineTo(91f, 184.5f);
        path.cubicTo(91f, 181.186f, 93.6863f, 178.5f, 97f, 178.5f);
        path.lineTo(169f, 178.5f);
        path.cubicTo(172.314f, 178.5f, 175f, 181.186f, 175f, 184.5f);
        path.close();

        // Glass
        path.moveTo(201f, 85f);
        path.cubicTo(201f, 99.7416f, 195.464f, 114.124f, 188.205f, 125.739f);
        path.cubicTo(183.205f, 133.739f, 177.802f, 144.961f, 175f, 167f);
        path.cubicTo(174.48f, 171.09f, 172.5f, 172f, 169f, 172f);
        path.lineTo(97f, 172f);
        path.cubicTo(93.5f, 172f, 91.52f, 171.09f, 91f, 167f);
        path.cubicTo(88.1979f, 144.961f, 82.7951f, 133.739f, 77.7951f, 125.739f);
        path.cubicTo(70.5357f, 114.124f, 65f, 99.7416f, 65f, 85f);
        path.cubicTo(65f, 47.4446f, 95.4446f, 17f, 133f, 17f);
        path.cubicTo(170.555f, 17f, 201f, 47.4446f, 201f, 85f);
        path.close();

        return path;
    }

    static Path getBurst() {
        Path path = sharedPath;
        drawBurst(path);
        return path;
    }

    /* package-private */ static Path drawBurst(Path path) {
        // Four separate closed quadrilateral shards: one low in the middle, one on each side, and
        // a small one near (50, 22..42). Each ends with a straight-line cubicTo back to its start.
        path.reset();
        path.moveTo(68.2070f, 83.2070f);
        path.lineTo(50.0f, 87.0f);
        path.lineTo(35.3652f, 83.9512f);
        path.lineTo(51.0f, 66.0f);
        path.cubicTo(51.0f, 66.0f, 68.2070f, 83.2070f, 68.2070f, 83.2070f);
        path.close();
        path.moveTo(39.0f, 54.0f);
        path.lineTo(17.5342f, 80.2363f);
        path.lineTo(2.0f, 77.0f);
        path.lineTo(29.9609f, 44.9609f);
        path.cubicTo(29.9609f, 44.9609f, 39.0f, 54.0f, 39.0f, 54.0f);
        path.close();
        path.moveTo(98.0f, 77.0f);
        path.lineTo(86.4141f, 79.4141f);
        path.lineTo(61.0f, 54.0f);
        path.lineTo(69.1904f, 43.9893f);
        path.cubicTo(69.1904f, 43.9893f, 98.0f, 77.0f, 98.0f, 77.0f);
        path.close();
        path.moveTo(58.2178f, 31.4160f);
        path.lineTo(49.0f, 42.0f);
        path.lineTo(40.2139f, 33.2139f);
        path.lineTo(50.0f, 22.0f);
        path.cubicTo(50.0f, 22.0f, 58.2178f, 31.4160f, 58.2178f, 31.4160f);
        path.close();

        return path;
    }

    /**
     * Returns sharedPath holding the 100-unit X, as opposed to the 256-unit drawCloseIcon.
     */
    static Path getCrossIcon() {
        Path path = sharedPath;
        drawCrossIcon(path);
        return path;
    }

    /* package-private */ static Path drawCrossIcon(Path path) {
        // One closed X outline whose inner corners (57, 54), (50, 61), (43, 54) and (50, 47)
        // centre it on (50, 54), not on the box centre. Each arm end is a small cubic joined to a
        // 3-unit diagonal edge.
        path.reset();
        path.moveTo(74f, 22f);
        path.lineTo(77f, 25f);
        path.cubicTo(78.2692f, 26.065f, 79.065f, 27.7308f, 78f, 29f);
        path.lineTo(57f, 54f);
        path.lineTo(80f, 77f);
        path.cubicTo(81.1716f, 78.1716f, 81.1716f, 79.8284f, 80f, 81f);
        path.lineTo(77f, 84f);
        path.cubicTo(75.8284f, 85.1716f, 74.1716f, 85.1716f, 73f, 84f);
        path.lineTo(50f, 61f);
        path.lineTo(30f, 86f);
        path.cubicTo(28.935f, 87.2692f, 27.2692f, 87.065f, 26f, 86f);
        path.lineTo(23f, 83f);
        path.cubicTo(21.7308f, 81.935f, 20.935f, 80.2692f, 22f, 79f);
        path.lineTo(43f, 54f);
        path.lineTo(20f, 31f);
        path.cubicTo(18.8284f, 29.8284f, 18.8284f, 28.1716f, 20f, 27f);
        path.lineTo(23f, 24f);
        path.cubicTo(24.1716f, 22.8284f, 25.8284f, 22.8284f, 27f, 24f);
        path.lineTo(50f, 47f);
        path.lineTo(70f, 22f);
        path.cubicTo(71.065f, 20.7308f, 72.7308f, 20.935f, 74f, 22f);
        path.close();
        return path;
    }

    static Path getPieChart() {
        Path path = sharedPath;
        drawPieChart(path);
        return path;
    }

    /* package-private */ static Path drawPieChart(Path path) {
        // Two closed subpaths. The first is a circle of radius 44 centred on (44, 53) with a wedge
        // cut away between (61, 12), the centre and (88, 56). The second is a slice running from
        // (56, 46) out to (73, 5) and round to (100, 46). Its corner lies 12 right of and 7 above
        // the circle centre, so it sits apart from the wedge.
        path.reset();
        path.moveTo(61.0f, 12.0f);
        path.lineTo(44.0f, 53.0f);
        path.lineTo(88.0f, 56.0f);
        path.cubicTo(86.4935f, 78.9357f, 67.3169f, 97f, 44f, 97f);
        path.cubicTo(19.6995f, 97f, 0f, 77.3005f, 0f, 53f);
        path.cubicTo(0f, 28.6995f, 19.6995f, 9f, 44f, 9f);
        path.cubicTo(49.9193f, 9f, 55.8449f, 9.88048f, 61f, 12f);
        path.close();

        path.moveTo(100f, 46f);
        path.cubicTo(100f, 46.9836f, 100.064f, 48.0324f, 100f, 49f);
        path.lineTo(56f, 46f);
        path.lineTo(73f, 5f);
        path.cubicTo(89.008f, 11.5817f, 100f, 27.6188f, 100f, 46f);
        path.close();
        return path;
    }

    /**
     * Draws drawRoundRect's unscaled outline, left edge at x = 18 and top and bottom at y = 14 and
     * 86.
     */
    static Path getZeroRoundRect() {
        Path path = sharedPath;
        drawRoundRect(path, 0, 0);
        return path;
    }

    /* package-private */ static Path drawClub(Path path) {
        // One closed outline, symmetric about x = 50; 59.3753 and 40.6247 lie 9.3753 either side.
        // It shares drawFigure's 18.75-wide stem and y = 98.9362 base. Its body rises to a single
        // point at (50, 0.93) and swells into two rounded lobes between y ≈ 65 and 84.
        path.reset();
        path.moveTo(50.0000f, 98.9362f);
        path.lineTo(59.3753f, 98.9362f);
        path.cubicTo(59.3753f, 98.9362f, 55.4804f, 88.1829f, 54.1987f, 80.7357f);
        path.cubicTo(52.9255f, 73.3377f, 52.4600f, 65.9574f, 52.4600f, 65.9574f);
        path.lineTo(56.7819f, 65.9574f);
        path.cubicTo(58.2580f, 76.1865f, 63.9000f, 84.2694f, 74.2432f, 84.4609f);
        path.cubicTo(84.3984f, 84.6490f, 92.6730f, 75.5284f, 92.8245f, 65.2028f);
        path.cubicTo(92.9943f, 53.6265f, 83.5522f, 38.6700f, 75.3036f, 26.9679f);
        path.cubicTo(67.3045f, 15.6198f, 59.3864f, 8.20536f, 50.0000f, 0.930851f);
        path.cubicTo(40.6136f, 8.20536f, 32.6955f, 15.6198f, 24.6964f, 26.9679f);
        path.cubicTo(16.4478f, 38.6700f, 7.00569f, 53.6265f, 7.17553f, 65.2028f);
        path.cubicTo(7.32701f, 75.5284f, 15.6016f, 84.6490f, 25.7568f, 84.4609f);
        path.cubicTo(36.1000f, 84.2694f, 41.7420f, 76.1865f, 43.2181f, 65.9574f);
        path.lineTo(47.5400f, 65.9574f);
        path.cubicTo(47.5400f, 65.9574f, 47.0745f, 73.3377f, 45.8013f, 80.7357f);
        path.cubicTo(44.5196f, 88.1829f, 40.6247f, 98.9362f, 40.6247f, 98.9362f);
        path.cubicTo(40.6247f, 98.9362f, 50.0000f, 98.9362f, 50.0000f, 98.9362f);
        path.close();
        return path;
    }

    static Path getClub() {
        Path path = sharedPath;
        drawClub(path);
        return path;
    }

    /* package-private */ static Path drawGear(Path path) {
        // Outer subpath with eight teeth around (128, 128): each tooth has two straight flanks
        // joined by a cubic across its tip, and cubics closer to the centre join the teeth. The
        // second subpath is a circle of radius about 22.07 through (131.832, 106.266) and the
        // opposite point (124.168, 149.734). Even-odd filling turns it into the hub hole.
        path.reset();
        path.moveTo(208.848f, 38.0518f);
        path.lineTo(193.511f, 67.8412f);
        path.cubicTo(198.834f, 73.6285f, 203.319f, 80.0347f, 206.937f, 87.0156f);
        path.lineTo(240.175f, 82.7922f);
        path.cubicTo(245.362f, 95.5463f, 248.397f, 107.986f, 249.066f, 121.335f);
        path.lineTo(215.956f, 131.184f);
        path.cubicTo(215.792f, 135.055f, 215.626f, 139.409f, 214.935f, 143.329f);
        path.cubicTo(214.244f, 147.249f, 212.910f, 151.397f, 211.740f, 155.091f);
        path.lineTo(239.485f, 175.670f);
        path.cubicTo(234.290f, 187.985f, 227.184f, 198.637f, 217.948f, 208.848f);
        path.lineTo(188.159f, 193.511f);
        path.cubicTo(182.372f, 198.834f, 175.965f, 203.319f, 168.984f, 206.937f);
        path.lineTo(173.208f, 240.175f);
        path.cubicTo(160.454f, 245.362f, 148.014f, 248.397f, 134.665f, 249.066f);
        path.lineTo(124.816f, 215.956f);
        path.cubicTo(120.945f, 215.792f, 116.591f, 215.626f, 112.671f, 214.935f);
        path.cubicTo(108.751f, 214.244f, 104.603f, 212.910f, 100.909f, 211.740f);
        path.lineTo(80.3304f, 239.485f);
        path.cubicTo(68.0155f, 234.290f, 57.3634f, 227.184f, 47.1524f, 217.948f);
        path.lineTo(62.4893f, 188.159f);
        path.cubicTo(57.1668f, 182.372f, 52.6811f, 175.965f, 49.0632f, 168.984f);
        path.lineTo(15.8249f, 173.208f);
        path.cubicTo(10.6381f, 160.454f, 7.60389f, 148.014f, 6.93448f, 134.665f);
        path.lineTo(40.0442f, 124.816f);
        path.cubicTo(40.2085f, 120.945f, 40.3742f, 116.591f, 41.0653f, 112.671f);
        path.cubicTo(41.7564f, 108.751f, 43.0902f, 104.603f, 44.2597f, 100.909f);
        path.lineTo(16.5151f, 80.3304f);
        path.cubicTo(21.7097f, 68.0155f, 28.8156f, 57.3634f, 38.0518f, 47.1524f);
        path.lineTo(67.8412f, 62.4893f);
        path.cubicTo(73.6285f, 57.1668f, 80.0347f, 52.6811f, 87.0156f, 49.0632f);
        path.lineTo(82.7922f, 15.8249f);
        path.cubicTo(95.5463f, 10.6381f, 107.986f, 7.60388f, 121.335f, 6.93448f);
        path.lineTo(131.184f, 40.0442f);
        path.cubicTo(135.055f, 40.2085f, 139.409f, 40.3742f, 143.329f, 41.0653f);
        path.cubicTo(147.249f, 41.7564f, 151.397f, 43.0902f, 155.091f, 44.2597f);
        path.lineTo(175.670f, 16.5151f);
        path.cubicTo(187.985f, 21.7097f, 198.637f, 28.8156f, 208.848f, 38.0518f);
        path.close();
        path.moveTo(131.832f, 106.266f);
        path.cubicTo(143.835f, 108.382f, 151.850f, 119.829f, 149.734f, 131.832f);
        path.cubicTo(147.617f, 143.835f, 136.171f, 151.850f, 124.168f, 149.734f);
        path.cubicTo(112.165f, 147.617f, 104.150f, 136.171f, 106.266f, 124.168f);
        path.cubicTo(108.382f, 112.165f, 119.829f, 104.150f, 131.832f, 106.266f);
        path.close();
        return path;
    }

    /**
     * Returns sharedPath holding the gear on its 256-unit scale.
     */
    static Path getGear() {
        Path path = sharedPath;
        drawGear(path);
        return path;
    }
}
