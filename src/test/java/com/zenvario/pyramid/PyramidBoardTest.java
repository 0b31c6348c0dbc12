/*
 * Unit tests that pin down the pyramid board's rules by dealing or hand-building boards and
 * checking what the board reports. The pyramid is 28 slots indexed from the top, with the bottom
 * row at 21 to 27. The tests rely on slot 15 being covered by 21 and 22. Moves come back as
 * CardPath lists, and findPairs returns them in twos, with null as the partner of a card that goes
 * alone.
 */
package com.zenvario.pyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

public class PyramidBoardTest {
    /**
     * Wraps a pyramid slot index in a CardPath so tests can name cards by position.
     */
    static PyramidBoard.CardPath at(int index) {
        return new PyramidBoard.CardPath(PyramidBoard.Location.pyramida, index);
    }

    /** An empty board with 4 of hearts over 9 of hearts, an ace of hearts beside them. */
    static PyramidBoard fourOverNine() {
        // Only three slots are filled. The 9 at 15 is covered only by the 4 at 21, since 22 stays
        // empty, and 4 + 9 makes 13.
        PyramidBoard board = new PyramidBoard();
        board.pyramid[15] = new Card(1, 9);
        board.pyramid[21] = new Card(1, 4);
        board.pyramid[23] = new Card(1, 1);
        return board;
    }

    @Test
    public void onlyTheBottomRowAndUncoveredCardsAreFree() {
        PyramidBoard board = new PyramidBoard();
        board.deal();
        // The seven bottom-row cards plus three more from the piles.
        assertEquals(7 + 3, board.listMoves().size());
        assertFalse(board.isCardFree(15));
        board.removeCard(at(21));
        assertFalse(board.isCardFree(15));
        board.removeCard(at(22));
        assertTrue(board.isCardFree(15));
        // Slot 16 still sits under 23, which is untouched.
        assertFalse(board.isCardFree(16));
    }

    @Test
    public void pairsSumToThirteenAndKingsGoAlone() {
        PyramidBoard board = new PyramidBoard();
        board.deal();
        board.pyramid[21] = new Card(1, 6);
        board.pyramid[22] = new Card(2, 7);
        board.pyramid[23] = new Card(3, 13);
        for (int i = 24; i < 28; ++i) board.pyramid[i] = new Card(4, 1);
        // With the piles emptied, the bottom row holds the only free cards, so the aces at 24 to
        // 27 find no partner.
        for (List<Card> pile : board.piles) pile.clear();
        List<PyramidBoard.CardPath> pairs = board.findPairs(board.listMoves());
        // the king alone, then 7 with 6 and 6 with 7
        assertEquals(6, pairs.size());
        assertTrue(pairs.get(0).matches(at(23)));
        assertNull(pairs.get(1));
        assertTrue(pairs.get(2).matches(at(22)) && pairs.get(3).matches(at(21)));
    }

    @Test
    public void onlySpareMovesThatOpenAPairAreOffered() {
        PyramidBoard board = fourOverNine();
        // Only the 4 is offered: moving it to the spare uncovers the 9 that pairs with it, while
        // moving the ace opens nothing.
        List<PyramidBoard.CardPath> moves = board.getMoves();
        assertEquals(1, moves.size());
        assertTrue(moves.get(0).matches(at(21)));
        board.moveToSpare(at(23));
        // With the spare taken by the ace, no spare move is offered at all.
        assertTrue(board.getMoves().isEmpty());
    }

    @Test
    public void aBoardIsLostOnlyWithNoPairNoDeckAndNoHelpfulSpareMove() {
        PyramidBoard board = fourOverNine();
        board.moveToSpare(at(23));
        assertTrue(board.isLost());
        board.deck.add(new Card(3, 2));
        assertFalse(board.isLost());
        board.deck.clear();
        // Emptying the spare makes moving the 4 a helpful move again.
        board.spare = null;
        assertFalse(board.isLost());
        board.removeCard(at(15));
        board.removeCard(at(21));
        // Only the ace remains, and the board still does not count as lost.
        assertFalse(board.isLost());
    }

    @Test
    public void aSavedBoardLoadsBackTheSame() {
        PyramidBoard board = new PyramidBoard();
        board.deal();
        board.moveToSpare(at(27));
        // The save follows a spare move and a pile refill, so the state holds a filled spare and
        // refilled piles.
        board.refillPiles();
        HashMap<String, String> state = new HashMap<>();
        board.save(state);
        PyramidBoard loaded = new PyramidBoard();
        assertTrue(loaded.load(state));
        // Equal stateHash values are taken as the loaded board matching the saved one.
        assertEquals(board.stateHash(), loaded.stateHash());
    }

    @Test
    public void aSavedBoardThatDoesNotSumToThirteensIsDealtAfresh() {
        HashMap<String, String> state = new HashMap<>();
        // A pyramid string of one letter and 27 spaces, with a one-letter deck, which the load
        // rejects.
        state.put("pyramid", "A" + " ".repeat(27));
        state.put("deck", "B");
        PyramidBoard board = new PyramidBoard();
        assertFalse(board.load(state));
        for (Card card : board.pyramid) assertNotEquals(null, card);
        // A fresh deal leaves 52 − 28 pyramid − 3 pile cards = 21 in the deck.
        assertEquals(52 - 28 - 3, board.deck.size());
    }

    @Test
    public void aRowIsClearOnlyWhenTheRowsBelowTheFirstGapAreGone() {
        PyramidBoard board = new PyramidBoard();
        board.deal();
        board.removeCard(at(21));
        board.removeCard(at(22));
        // With 21 and 22 gone, the first gap is in the bottom row, which has no row below it.
        assertTrue(board.isRowClear());
        board.removeCard(at(15));
        // Now the first gap, at 15, is a row up, while 23 to 27 still fill the bottom row.
        assertFalse(board.isRowClear());
        for (int i = 23; i < 28; ++i) board.removeCard(at(i));
        assertTrue(board.isRowClear());
    }
}
