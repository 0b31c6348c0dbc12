/*
 * Renders all 52 faces of every card set the running view holds and compares them by a hash of
 * their pixels. It then samples two fixed pixels of each ace from CardRenderer2 to pin down the
 * suit colours.
 */
package com.zenvario.pyramid;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardSetsTest {
    static int[] pixels(Bitmap bitmap) {
        // The stride equals the width, so every pixel lands in the array once, row by row, and
        // Arrays.hashCode covers the whole face.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void eachSetDrawsFiftyTwoFacesEachDifferentFromTheOthers() {
        GameHost host = new GameHost();
        // Opening the activity is what builds host.view.cardSets, so the loop runs over the sets
        // the app really uses.
        host.open();
        Set<Integer> faces = new HashSet<>();
        for (BitmapRenderer set : host.view.cardSets) {
            for (int suit = 1; suit <= 4; ++suit) {
                for (int rank = 1; rank <= 13; ++rank) {
                    faces.add(Arrays.hashCode(pixels(Card.cardBitmap(set, rank, suit))));
                }
            }
        }
        // Three sets times 52 faces gives 156. A face repeated within a set or across sets (or a
        // hash collision) would leave fewer entries.
        assertEquals(3 * 52, faces.size());
    }

    @Test
    public void theSecondSetDrawsRedHeartsAndDiamondsAndTwoBlackSuits() {
        CardRenderer2 set = new CardRenderer2();
        // The middle of the big suit icon, and a point inside the diamond that the black
        // figure outline does not cover.
        int[] colours = new int[5], diamondPoint = new int[5];
        // The arrays have five slots, so suits 1 to 4 index them directly and slot 0 stays unused.
        for (int suit = 1; suit <= 4; ++suit) {
            Bitmap ace = Card.cardBitmap(set, 1, suit);
            colours[suit] = ace.getPixel(138, 114);
            diamondPoint[suit] = ace.getPixel(159, 93);
        }
        // Suits 1 and 3 share the red and suits 2 and 4 the near-black. At the second point, suit
        // 3 shows the red while suit 4 shows the card's background colour.
        assertEquals(0xFFBB121A, colours[1]);
        assertEquals(0xFF0B0000, colours[2]);
        assertEquals(0xFFBB121A, colours[3]);
        assertEquals(0xFF0B0000, colours[4]);
        assertEquals(0xFFBB121A, diamondPoint[3]);
        assertEquals(0xFFF3EAD6, diamondPoint[4]);
    }
}
