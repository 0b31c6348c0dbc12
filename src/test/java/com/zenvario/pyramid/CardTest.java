/*
 * Checks three things on Card: that every suit and rank survive a round trip through the
 * one-character label, that labels outside the set are marked invalid, and that hit testing
 * follows the card's angle. It runs as plain JUnit, with no Android runner.
 */
package com.zenvario.pyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CardTest {
    @Test
    public void everyCardKeepsItsSuitAndRankThroughItsLabel() {
        for (int suit = 1; suit <= 4; ++suit) {
            for (int rank = 1; rank <= 13; ++rank) {
                // Builds the card from suit and rank, then builds a second card from that card's
                // label alone.
                Card card = new Card(new Card(suit, rank).getLabel());
                assertTrue(card.isValid());
                assertEquals(suit, card.suit);
                assertEquals(rank, card.rank);
            }
        }
    }

    @Test
    public void anUnknownLabelGivesAnInvalidCard() {
        // '@' comes just before 'A' and '{' just after 'z', so both sit right outside the letter
        // ranges.
        assertFalse(new Card('@').isValid());
        assertFalse(new Card('{').isValid());
    }

    @Test
    public void aTurnedCardIsHitWhereItLies() {
        Card card = new Card(1, 1);
        card.angle = 90;
        // With a 100x200 card turned 90 degrees, the point (90, 0) hits and (0, 90) misses. At
        // angle 0 the results swap.
        assertTrue(card.hitTest(90, 0, 100, 200, false));
        assertFalse(card.hitTest(0, 90, 100, 200, false));
        card.angle = 0;
        assertFalse(card.hitTest(90, 0, 100, 200, false));
        assertTrue(card.hitTest(0, 90, 100, 200, false));
    }
}
