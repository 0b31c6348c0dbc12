/*
 * Holds a pyramid solitaire deal and its rules: a 28-slot pyramid, a draw deck, three face-up
 * piles and one spare slot. CardPath names a place a card can be taken from; listMoves gathers the
 * takeable places, findPairs matches them by ranks summing to 13 or kings alone, and takeCard,
 * removeCard and moveToSpare apply the choice. getMoves and isLost look ahead on copies made with
 * the copy constructor, leaving the live board unchanged. save and load turn the state into
 * per-card character strings in a map, and deal starts a fresh shuffled game.
 */
package com.zenvario.pyramid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PyramidBoard {
    List<Card> deck = new ArrayList<>();
    List<List<Card>> piles = new ArrayList<>(3);
    Card spare = null;
    /**
     * Slots 0 to 27, apex at 0 and bottom row at 21 to 27; null marks a removed card.
     */
    Card[] pyramid = new Card[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
    /**
     * First slot of each row, from the bottom row (21) up to the apex (0). Counting the entries
     * greater than an index gives how many rows lie below it: 0 for the bottom row, 6 for slot 0.
     */
    final int[] rowStarts = new int[]{21, 15, 10, 6, 3, 1, 0};

    static class CardPath {

        /**
         * Each constructor overwrites this starting value.
         */
        Location location = Location.paklik;
        int index = -1;

        public CardPath() {
            location = Location.nic;
            index = -1;
        }

        public CardPath(Location location) {
            this.location = location;
            index = -1;
        }

        public CardPath(Location location, int index) {
            this.location = location;
            this.index = index;
        }

        public boolean matches(CardPath card) {
            return location == card.location && index == card.index;
        }
    }

    enum Location {
        /**
         * In takeCard, pyramida reads a pyramid slot by index, misto the spare slot, paklik the
         * top of a pile by index, and nic yields no card.
         */
        pyramida, misto, paklik, nic
    }

    public PyramidBoard() {
        piles.add(new ArrayList<Card>());
        piles.add(new ArrayList<Card>());
        piles.add(new ArrayList<Card>());
    }

    /**
     * New lists and array are filled with the same Card objects, so later moves on either board
     * leave the other's layout unchanged.
     */
    public PyramidBoard(PyramidBoard board) {
        this();
        for (Card card : board.deck) deck.add(card);
        for (int j = 0; j < 3; ++j) {
            for (Card card : board.piles.get(j)) piles.get(j).add(card);
        }
        spare = board.spare;
        for (int j = 0; j < pyramid.length; ++j) pyramid[j] = board.pyramid[j];
    }

    public Card peekCard(CardPath path) {
        return takeCard(path, false);
    }

    /**
     * A pile yields its last card, the top; an empty pile, an empty slot or a nic path yields
     * null.
     */
    public Card takeCard(CardPath path, boolean remove) {
        Card card = null;
        switch (path.location) {
            case pyramida:
                card = pyramid[path.index];
                if (remove) pyramid[path.index] = null;
                break;
            case misto:
                card = spare;
                if (remove) spare = null;
                break;
            case paklik:
                List<Card> pile = piles.get(path.index);
                int count = pile.size();
                if (count != 0) {
                    card = pile.get(count - 1);
                    if (remove) pile.remove(count - 1);
                }
                break;
        }
        return card;
    }

    /**
     * Result is read two at a time: (path, null) per king and (path1, path2) per two paths with
     * ranks summing to 13. Both orders are added, so a 6 and a 7 appear twice; no card pairs with
     * itself since no rank is 6.5. Every path must lead to a card, as rank is read directly.
     */
    public List<CardPath> findPairs(List<CardPath> cards) {
        int size = cards.size();
        List<CardPath> result = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            CardPath cardPath1 = cards.get(i);
            Card card1 = peekCard(cardPath1);
            if (card1.rank == 13) { // kral
                result.add(cardPath1);
                result.add(null);
            } else {
                for (int j = 0; j < size; ++j) {
                    CardPath cardPath2 = cards.get(j);
                    Card card2 = peekCard(cardPath2);
                    if (card1.rank + card2.rank == 13) {
                        result.add(cardPath1);
                        result.add(cardPath2);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Finds the first empty slot from the apex, then requires every slot in the rows below that
     * slot's row to be empty: a first gap at slot 16 (row 15 to 20) needs 21 to 27 all null. No
     * gap, or a gap only in the bottom row, gives true.
     */
    public boolean isRowClear() {
        int i = 0;
        while (i < pyramid.length && pyramid[i] != null) ++i;
        int row = 0;
        while (row < rowStarts.length && i < rowStarts[row]) ++row;
        if (row == 0) return true;
        for (int j = rowStarts[row - 1]; j < pyramid.length; ++j) {
            if (pyramid[j] != null) return false;
        }
        return true;
    }

    boolean isCardFree(int index) {
        int row = 0;
        while (row < rowStarts.length && index < rowStarts[row]) ++row;
        if (row == 0) return true;
        // The two slots under a card are index + 7 - row and index + 8 - row: slot 15 rests on 21
        // and 22, slot 0 on 1 and 2.
        if (pyramid[index + 7 - row] == null && pyramid[index + 8 - row] == null) return true;
        return false;
    }

    /**
     * Rebuilds the board from a map written by save; a missing key leaves that part empty, and a
     * pyramid string of any length but 28 leaves the pyramid empty. If the loaded cards fail
     * hasWinningSum, a new game is dealt and false returned. An empty map leaves an empty pyramid,
     * which counts as cleared, so it returns true without dealing.
     */
    public boolean load(HashMap<String, String> state) {
        spare = null;
        deck.clear();
        for (List<Card> pile : piles) pile.clear();
        for (int i = 0; i < pyramid.length; ++i) pyramid[i] = null;
        String cardsStr = state.get("spare");
        if (cardsStr != null && cardsStr.length() == 1) spare = new Card(cardsStr.charAt(0));

        cardsStr = state.get("pyramid");
        if (cardsStr != null && cardsStr.length() == pyramid.length)
            for (int i = 0; i < pyramid.length; ++i) {
                if (cardsStr.charAt(i) != ' ') pyramid[i] = new Card(cardsStr.charAt(i));
            }

        for (int j = 0; j < piles.size(); ++j)
            if ((cardsStr = state.get("pile" + j)) != null) {
                for (char ch : cardsStr.toCharArray()) piles.get(j).add(new Card(ch));
            }

        if ((cardsStr = state.get("deck")) != null) {
            for (char ch : cardsStr.toCharArray()) deck.add(new Card(ch));
        }

        if (hasWinningSum()) return true;

        deal();
        return false;
    }

    /**
     * Mixes card labels in a fixed order (deck, piles, pyramid, spare) with a different multiplier
     * per part; empty slots add 0 and long arithmetic wraps on overflow, so equal boards hash
     * equal but different boards can collide.
     */
    long stateHash() {
        long hash = 0;
        for (Card card : deck) hash = hash * 19 + card.getLabel();
        for (List<Card> pile : piles)
            for (Card card : pile) hash = hash * 23 + card.getLabel();
        for (int i = 0; i < pyramid.length; ++i)
            hash = hash * 29 + (pyramid[i] == null ? 0 : pyramid[i].getLabel());
        hash = hash * 31 + (spare == null ? 0 : spare.getLabel());
        return hash;
    }

    public void moveToSpare(CardPath cardPath) {
        spare = takeCard(cardPath, true);
    }

    /**
     * The pyramid always gets 28 characters with a space per empty slot; spare, deck and piles get
     * keys only when non-empty, and load reads a missing key as empty.
     */
    public void save(HashMap<String, String> state) {
        if (spare != null) state.put("spare", "" + spare.getLabel());
        String cardsStr = "";
        for (Card card : pyramid) cardsStr += card == null ? ' ' : card.getLabel();
        state.put("pyramid", cardsStr);

        if (!deck.isEmpty()) {
            cardsStr = "";
            for (Card card : deck) cardsStr += card.getLabel();
            state.put("deck", cardsStr);
        }
        for (int i = 0; i < piles.size(); ++i) {
            List<Card> pile = piles.get(i);
            if (!pile.isEmpty()) {
                cardsStr = "";
                for (Card card : pile) cardsStr += card.getLabel();
                state.put("pile" + i, cardsStr);
            }
        }
    }

    /**
     * Builds 52 cards (suits 1 to 4, ranks 1 to 13), shuffles, fills slots 0 to 27 from the front,
     * then gives each pile one card, leaving 21 in the deck.
     */
    public void deal() {
        spare = null;
        deck.clear();
        for (int suit = 1; suit <= 4; ++suit) {
            for (int num = 1; num <= 13; ++num) {
                deck.add(new Card(suit, num));
            }
        }
        Collections.shuffle(deck);

        for (int i = 0; i < piles.size(); ++i) piles.get(i).clear();
        for (int i = 0; i < pyramid.length; ++i) {
            pyramid[i] = deck.get(0);
            deck.remove(0);
        }
        refillPiles();
    }

    /**
     * Deals one card from the front of the deck onto each pile in turn, stopping when the deck
     * runs out.
     */
    void refillPiles() {
        for (int i = 0; i < piles.size(); ++i)
            if (!deck.isEmpty()) {
                piles.get(i).add(deck.get(0));
                deck.remove(0);
            }
    }

    /**
     * Tries each takeable card in the spare slot on a copy and keeps the move when the copy then
     * has any pair or king, the spare card included. Returns an empty list while the spare is
     * occupied.
     */
    public List<CardPath> getMoves() {
        List<CardPath> moves = new ArrayList<>();
        if (spare != null) return moves;
        for (CardPath cardPath : listMoves()) {
            PyramidBoard copy = new PyramidBoard(this);
            copy.moveToSpare(cardPath);
            List<CardPath> pairs = copy.findPairs(copy.listMoves());
            if (!pairs.isEmpty()) moves.add(cardPath);
        }
        return moves;
    }

    /**
     * Order: spare first, then pile tops 0 to 2, then free pyramid cards from slot 27 back to the
     * apex.
     */
    public List<CardPath> listMoves() {
        List<CardPath> moves = new ArrayList<>();
        if (spare != null) moves.add(new CardPath(Location.misto));

        for (int i = 0; i < 3; ++i) if (!piles.get(i).isEmpty()) moves.add(new CardPath(Location.paklik, i));

        for (int i = pyramid.length - 1; i >= 0; --i) {
            if (pyramid[i] != null && isCardFree(i)) moves.add(new CardPath(Location.pyramida, i));
        }

        return moves;
    }

    /**
     * The 52 ranks sum to 364 = 28 x 13, and removing a pair (sum 13) or a king keeps the total a
     * multiple of 13. A cleared pyramid passes regardless. The set keeps only cards where isValid
     * holds, and collapses cards that equals treats as the same.
     */
    boolean hasWinningSum() {
        Set<Card> set = new HashSet<>();
        if (spare != null && spare.isValid()) set.add(spare);
        for (Card card : pyramid) if (card != null && card.isValid()) set.add(card);
        for (Card card : deck) if (card.isValid()) set.add(card);
        for (List<Card> pile : piles) for (Card card : pile) if (card.isValid()) set.add(card);
        if (isCleared()) return true;
        int rankSum = 0;
        for (Card card : set) rankSum += card.rank;
        if (rankSum % 13 == 0) return true;
        return false;
    }

    public boolean isCleared() {
        for (Card card : pyramid) if (card != null) return false;
        return true;
    }

    /**
     * Not lost while the pyramid is cleared or the deck has cards. Otherwise lost when no pair or
     * king is available and either the spare is occupied or each move to the spare leaves a copy
     * that is itself lost; each copy's spare is filled, so the recursion goes one level deep.
     */
    public boolean isLost() {
        if (isCleared() || !deck.isEmpty()) return false;
        List<CardPath> moves = listMoves();
        List<CardPath> pairs = findPairs(moves);
        if (!pairs.isEmpty()) return false;
        if (spare != null) return true;

        for (CardPath cardPath : moves) {
            PyramidBoard copy = new PyramidBoard(this);
            copy.moveToSpare(cardPath);
            if (!copy.isLost()) return false;
        }
        return true;
    }

    public void removeCard(CardPath cardPath) {
        takeCard(cardPath, true);
    }
}
