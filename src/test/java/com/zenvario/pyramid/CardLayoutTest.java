/*
 * Lays out CardLayout with the second card set on a 1280x720 screen twice, once plain and once
 * mirrored, and requires each mirrored position to be the plain one reflected across the vertical
 * centre line. A second check lays out a 720x1280 screen and tests how far apart the pyramid rows
 * sit and that they stop above the spare slot.
 */
package com.zenvario.pyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardLayoutTest {
    static CardLayout layout(boolean mirrored) {
        CardLayout layout = new CardLayout();
        // The flag is set before layout() runs, so the positions computed there already reflect
        // it.
        layout.mirrored = mirrored;
        layout.layout(new CardRenderer2(), 1280, 720);
        return layout;
    }

    static void assertMirror(Vec2 expected, Vec2 mirrored) {
        // For example, a plain x of 100 must come out as 1180 when mirrored, while y stays the
        // same; the tolerance is 0.01 pixel.
        assertEquals(1280 - expected.x, mirrored.x, 0.01f);
        assertEquals(expected.y, mirrored.y, 0.01f);
    }

    @Test
    public void theLeftHandedLayoutIsAMirrorImage() {
        CardLayout right = layout(false), left = layout(true);
        for (int row = 0; row < 7; ++row) {
            for (int index = 0; index <= row; ++index) {
                // In row r, mirrored index i pairs with plain index r - i. So in row 6, index 0
                // pairs with index 6.
                assertMirror(right.getCardPosition(row, row - index), left.getCardPosition(row, index));
            }
        }
        // The piles swap ends: mirrored pile 0 matches plain pile 2, and pile 1 matches itself.
        for (int pile = 0; pile < 3; ++pile) assertMirror(right.getPileStart(2 - pile), left.getPileStart(pile));
        assertMirror(right.getDeckPosition(), left.getDeckPosition());
        assertMirror(right.getSparePosition(), left.getSparePosition());
    }

    @Test
    public void thePortraitRowsStepDownAboveTheSpareSlot() {
        CardLayout layout = new CardLayout();
        layout.layout(new CardRenderer2(), 720, 1280);
        float top = layout.getCardPosition(0, 0).y, bottom = layout.getCardPosition(6, 0).y;
        // The seventh row must lie more than three card heights below the first.
        assertTrue(bottom > top + layout.cardHeight * 3);
        // The bottom row's cards end where the spare slot begins; half a pixel covers rounding.
        assertTrue(bottom + layout.cardHeight * 0.5f <= layout.getSparePosition().y - layout.cardHeight * 0.5f + 0.5f);
    }
}
