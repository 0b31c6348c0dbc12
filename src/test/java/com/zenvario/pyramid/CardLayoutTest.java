package com.zenvario.pyramid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardLayoutTest {
    static CardLayout layout(boolean mirrored) {
        CardLayout layout = new CardLayout();
        layout.mirrored = mirrored;
        layout.layout(new CardRenderer2(), 1280, 720);
        return layout;
    }

    static void assertMirror(Vec2 expected, Vec2 mirrored) {
        assertEquals(1280 - expected.x, mirrored.x, 0.01f);
        assertEquals(expected.y, mirrored.y, 0.01f);
    }

    @Test
    public void theLeftHandedLayoutIsAMirrorImage() {
        CardLayout right = layout(false), left = layout(true);
        for (int row = 0; row < 7; ++row) {
            for (int index = 0; index <= row; ++index) {
                assertMirror(right.getCardPosition(row, row - index), left.getCardPosition(row, index));
            }
        }
        for (int pile = 0; pile < 3; ++pile) assertMirror(right.getPileStart(2 - pile), left.getPileStart(pile));
        assertMirror(right.getDeckPosition(), left.getDeckPosition());
        assertMirror(right.getLabelPosition(), left.getLabelPosition());
    }
}
