package com.zenvario.pyramid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;

/**
 * Card set with wider cards than the other two, drawn by CardRenderer2.drawCard. The other sets'
 * caches are static and keyed by rank and suit only, so this set keeps a cache of its own.
 */
public class WideCardSet extends BitmapRenderer {
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    WideCardSet() {
        width = 224;
        height = 304;
    }

    @Override
    Bitmap render(int card, int suit) {
        // Card numbers wrap every 13, so card 14 gives rank 1 and card 26 gives rank 13.
        final int rank = 1 + (card - 1) % 13;
        // Suits 1..4 and ranks 1..13 map to 0..51; for example, rank 2 of suit 3 gives 2 + 4 = 6.
        int index = (suit - 1) + (4 * (rank - 1));
        // A hit returns the same Bitmap every time, so drawing on a returned bitmap changes every
        // later copy of that card.
        Bitmap result = bitmapCache.get(index);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            CardRenderer2.drawCard(new Canvas(result), rank, suit, width, height, false);
            bitmapCache.append(index, result);
        }
        return result;
    }
}
