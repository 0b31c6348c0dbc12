package com.zenvario.pyramid;

/**
 * The queen's figure for each suit: a purple placeholder, the same for all four (see
 * FigurePlaceholder).
 */
final class QueenFigure {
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
     * those queens alike.
     */
    static void drawFace(CardRenderer.CanvasPainter painter) {
        FigurePlaceholder.fill(painter, "queen", 0.6f, 0.05f, 0.6f);
    }
}
