package com.zenvario.pyramid;

/**
 * The king's figure for each suit: a gold placeholder, the same for all four (see
 * FigurePlaceholder).
 */
final class KingFigure {
    static void drawHeart(CardRenderer.CanvasPainter painter) {
        drawFace(painter);
    }

    static void drawClub(CardRenderer.CanvasPainter painter) {
        drawFace(painter);
    }

    static void drawDiamond(CardRenderer.CanvasPainter painter) {
        drawFace(painter);
    }

    /**
     * The heart, club and diamond methods all end here, so changing this call changes each of
     * those kings alike.
     */
    static void drawFace(CardRenderer.CanvasPainter painter) {
        FigurePlaceholder.fill(painter, "king", 0.8f, 0.55f, 0.02f);
    }
}
