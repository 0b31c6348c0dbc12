package com.zenvario.pyramid;

/**
 * The jack's figure for each suit: a blue placeholder, the same for all four (see
 * FigurePlaceholder).
 */
final class JackFigure {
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
     * those jacks alike.
     */
    static void drawFace(CardRenderer.CanvasPainter painter) {
        FigurePlaceholder.fill(painter, "jack", 0.05f, 0.2f, 0.8f);
    }
}
