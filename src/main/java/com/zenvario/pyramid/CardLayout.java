/*
 * Computes where the pyramid game's cards, piles, deck, spare card and buttons sit on a board of a
 * given pixel size. layout must run first: it fills the card size, spacing and margin fields that
 * every position method reads. Card positions come back as centres in pixels, while the button
 * rectangles are in units of board width. When mirrored is set, the horizontal placement moves to
 * the opposite side of the board.
 */
package com.zenvario.pyramid;

import android.graphics.RectF;

public class CardLayout {
    float cardWidth;
    float cardHeight;
    float marginTop;
    float spacingX;
    /**
     * Vertical step between pyramid rows, centre to centre; rows overlap when it is smaller than
     * cardHeight.
     */
    float spacingY;
    boolean mirrored = false;
    float boardWidth;
    float boardHeight;
    /**
     * Set by layout to the square root of width times height, a size measure that grows with both
     * board sides.
     */
    float scale;

    /**
     * Units are board widths: x runs 0 to 1 across the board, and the value named top is the
     * board's bottom edge in these units, so it becomes the rectangle's bottom with a height of
     * 0.08. The hint, rules and stats rectangles below use the same scheme.
     */
    RectF getMenuButtonRect() {
        float top = boardHeight / boardWidth;
        float left = mirrored ? 0.9f : 0.02f;
        float right = mirrored ? 0.98f : 0.10f;
        return new RectF(left, top - 0.08f, right, top);
    }

    /**
     * Pixel rectangle whose bottom stays 0.04 board widths below the board while each unit of
     * fromTop lifts its top by 0.12 board widths, so the panel grows upward.
     */
    RectF getStatusRect(float fromTop) {
        float top = boardHeight - 0.08f * boardWidth - fromTop * boardWidth * 0.12f;
        float bottom = boardHeight + boardWidth * 0.04f;
        float left = mirrored ? 0.04f : 0.46f;
        float right = mirrored ? 0.54f : 0.96f;
        return new RectF(left * boardWidth, top, right * boardWidth, bottom);
    }

    /**
     * Centre of a pile's card (pileIndex 0 to 2). Unmirrored, pile 2 sits one spacing from the
     * right edge and lower indices step left by a card plus a spacing; mirrored, pile 0 sits one
     * spacing from the left edge and indices step right.
     */
    Vec2 getPileStart(int pileIndex) {
        float x;
        if (mirrored)
            x = spacingX + cardWidth * 0.5f + (spacingX + cardWidth) * pileIndex;
        else
            x = boardWidth - spacingX - cardWidth * 0.5f - (spacingX + cardWidth) * (2 - pileIndex);
        float y = spacingX + cardHeight * 0.5f;
        return new Vec2(x, y);
    }

    Vec2 getCardPosition(int row, int index) {
        float y = marginTop * 2 + cardHeight * 0.5f + row * spacingY;
        if (mirrored) index = row - index;
        // marginX shrinks by half a card and half a spacing per row, centring each row under the
        // one above: with cardWidth 100 and spacingX 20, row 0 card 0 lands at x 420 and row 1's
        // cards at 360 and 480.
        float marginX = ((7 - row - 1) * cardWidth + spacingX * (6 - row - 1)) * 0.5f;
        float x = marginX + spacingX + index * (spacingX + cardWidth) + cardWidth * 0.5f;
        if (mirrored) x = boardWidth - x;
        Vec2 cardPosition = new Vec2(x, y);
        return cardPosition;
    }

    /**
     * Sizes cards from the board and the renderer's aspect ratio (height / width). Each branch
     * guesses a width-based and a height-based card size, keeps the tighter one and recomputes the
     * spacing that depends on it. Example landscape 1000 x 600, aspect 1.5: cardWidth 100, height
     * guess 520 / 2.4 ≈ 216.7; 150 fits, so cardHeight 150, spacingX 20, marginTop 40, spacingY
     * (600 - 100 - 150 - 80) / 6 = 45.
     */
    void layout(BitmapRenderer cardRenderer, float width, float height) {
        scale = (float) Math.sqrt(width * height);
        float cardAspectRatio = (float) cardRenderer.height / cardRenderer.width;
        float margin = 0.1f;
        boardWidth = width;
        boardHeight = height;
        if (boardWidth > boardHeight) { // landscape
            cardWidth = boardWidth / (6 + 4);
            cardHeight = (boardHeight - boardWidth * 0.08f) / (0.6f / cardAspectRatio + 2);
            spacingX = cardWidth * 0.2f; // spacing X
            marginTop = cardHeight * 0.2f;
            {
                if (cardWidth * cardAspectRatio <= cardHeight) {
                    cardHeight = cardWidth * cardAspectRatio;
                    marginTop = spacingX * 2;
                    spacingY = (boardHeight - boardWidth * margin - cardHeight - marginTop * 2) / 6;
                } else {
                    // Height-limited case: narrow the cards to keep the aspect ratio and spread
                    // the leftover width over ten gaps beside eight card widths.
                    cardWidth = cardHeight / cardAspectRatio;
                    spacingX = (boardWidth - cardWidth * 8) / 10;
                    spacingY = (boardHeight - cardHeight * 2) / 6;
                }
            }
        } else { // portrait
            cardWidth = boardWidth / 8.6f;
            cardHeight = boardHeight / (1 / cardAspectRatio + 3);
            spacingX = cardWidth * 0.2f;
            marginTop = cardWidth * 0.2f;
            if (cardWidth * cardAspectRatio <= cardHeight) {
                cardHeight = cardWidth * cardAspectRatio;
                marginTop = (boardHeight * 0.9f - cardHeight * 3) / (1 + 4);
            } else {
                cardWidth = cardHeight / cardAspectRatio;
                spacingX = (boardWidth * 0.9f - cardWidth * 4) / (1 + 4);
            }
            // Rows share what is left of the top 80% of the board after two card heights and two
            // top margins, over six steps.
            spacingY = (boardHeight * 0.8f - cardHeight * 2 - marginTop * 2) / 6;
        }
    }

    RectF getHintButtonRect() {
        float left = mirrored ? 0.8f : 0.12f;
        float right = mirrored ? 0.88f : 0.20f;
        float top = boardHeight / boardWidth;
        return new RectF(left, top - 0.08f, right, top);
    }

    /**
     * Each unit of fromCenter lifts this 0.08-board-width-tall strip by 0.12 board widths,
     * matching getStatusRect's step.
     */
    RectF getStatusTextRect(float fromCenter) {
        float top = boardHeight - fromCenter * boardWidth * 0.12f - boardWidth * 0.08f;
        float left = mirrored ? boardWidth * 0.08f : boardWidth * 0.5f;
        float right = mirrored ? boardWidth * 0.5f : boardWidth * 0.92f;
        return new RectF(left, top, right, boardHeight - fromCenter * boardWidth * 0.12f);
    }

    RectF getRulesButtonRect() {
        float left = mirrored ? 0.6f : 0.32f;
        float right = mirrored ? 0.68f : 0.4f;
        float top = boardHeight / boardWidth;
        return new RectF(left, top - 0.08f, right, top);
    }

    RectF getStatsButtonRect() {
        float left = mirrored ? 0.7f : 0.22f;
        float right = mirrored ? 0.78f : 0.3f;
        float top = boardHeight / boardWidth;
        return new RectF(left, top - 0.08f, right, top);
    }

    /**
     * amount 1 leaves the button at rest; smaller values push it down, up to 0.12 board widths at
     * 0, so amount 0.5 moves it 0.06.
     */
    RectF getEndButtonRect(float amount) {
        float top = boardHeight / boardWidth;
        float left = mirrored ? 0.08f : 0.5f;
        float right = mirrored ? 0.50f : 0.92f;
        float y = (1 - amount) * 0.12f;
        return new RectF(left, top - 0.08f + y, right, top + y);
    }

    Vec2 getDeckPosition() {
        // The deck is inset from its corner by marginTop on both axes.
        float x = mirrored ? boardWidth - marginTop - cardWidth * 0.5f : marginTop + cardWidth * 0.5f;
        return new Vec2(x, marginTop + cardHeight * 0.5f);
    }

    Vec2 getSparePosition() {
        // The spare card sits one spacing in from the right edge, its bottom at 80% of the board
        // height.
        float x = boardWidth - (spacingX + cardWidth) + cardWidth * 0.5f;
        float y = boardHeight * 0.8f - cardHeight * 0.5f;
        if (mirrored) x = boardWidth - x;
        return new Vec2(x, y);
    }
}
