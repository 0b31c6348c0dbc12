/*
 * Draws and runs one pyramid solitaire game on an Android canvas. drawFrame lays out the
 * PyramidBoard each frame, moves cards toward their slots, and plays effects such as particle
 * bursts, score popups, hint ghosts and a timed wiggle sprite. The touch callbacks pick a card,
 * let it be dragged, and on release remove a pair or king, move a card to the spare slot, select
 * it for a tap pair, or refill piles from the deck, updating the score and achievement flags.
 * updateHints fills hintStart and hintEnd, which drawFrame then animates. Game state is written as
 * key=value lines through MainView's preference editor and read back in the constructor.
 */
package com.zenvario.pyramid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One instance owns the board, the score and every animation field; the touch handlers write the
 * drag, selection and hint fields that drawFrame reads on the next frame.
 */
public class GameRenderer implements TouchListener {
    MainView view;

    /**
     * Only game accepts touches; win and lose are set by drawFrame or loadState and stay until
     * reset.
     */
    enum GameStatus {game, win, lose}

    GameStatus gameState = GameStatus.game;

    /**
     * Shared by both outline helpers, which overwrite its colour and stroke width on every call.
     */
    static Paint outlinePaint = new Paint() {{
        setAntiAlias(true);
        setColor(0xff333333);
        setStyle(Style.STROKE);
    }};

    static Paint textPaint = new Paint() {{
        setColor(0xff000000);
        setShadowLayer(1, 0, 0, 0xaa000000);
    }};

    /**
     * Reconfigures and returns the single shared textPaint, so each call overwrites the last one's
     * settings and a caller must draw before calling again with other values. The shadow is offset
     * down and right by 30% of its radius, and a zero radius removes the shadow.
     */
    public static Paint setupTextPaint(float size, int color, float shadow, Paint.Align align) {
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(size);
        textPaint.setColor(color);
        textPaint.setShadowLayer(shadow, shadow * 0.3f, shadow * 0.3f, 0xaa000000);
        textPaint.setTextAlign(align);
        return textPaint;
    }

    static Paint fillPaint = new Paint() {{
        setAntiAlias(true);
        setColor(0x55555555);
    }};

    static Paint strokePaint = new Paint() {{
        setAntiAlias(true);
        setColor(0xaaaaaaaa);
        setStyle(Style.STROKE);
    }};

    /**
     * The lighting filter multiplies each colour channel by 0xbf out of 0xff, about 75%, which
     * darkens pyramid cards that are not free when dimUnplayable is set.
     */
    static Paint dimPaint = new Paint() {{
        setAntiAlias(true);
        setColorFilter(new LightingColorFilter(0xffbfbfbf, 0));
    }};

    /**
     * comboCount holds the last popup score and feeds both quickMatchBonus and the wiggle trigger
     * at 30 or more; lastScore and wins are only read back by loadState here.
     */
    int comboCount, score, lastScore, wins;
    /**
     * The achievement flags start true at reset and are cleared when a move breaks their
     * condition; saveState stores the first three as letters.
     */
    boolean achieveRedAndBlack = true, achieveAscending = true, achieveDeckless = true, flawless = true;
    /**
     * popupStart also serves as the time of the last scoring match, which the quick-match delay is
     * measured from.
     */
    long popupStart;
    int popupScore;
    /**
     * Replaced by reference with a card's position vector when a popup starts, so the popup
     * follows that vector if it moves.
     */
    Vec2 popupPos = new Vec2();

    // Bonus for a quick follow-up match, shrinking in 250 ms steps over three seconds
    int quickMatchBonus(long delay) {
        // Delays of three seconds or more earn nothing, and the 4 s offset set by reset falls in
        // that case.
        if (delay < 3000) {
            // Rounds the delay to the nearest 250 ms, then scales the time left by comboCount + 12
            // over 3500 with integer division. For example, 1130 ms with comboCount 0 rounds to
            // 1250 and gives 12 * 1750 / 3500 = 6, while 2900 ms rounds to 3000 and gives 0.
            long rounded = (delay + 125) / 250 * 250;
            return (comboCount + 12) * (3000 - (int) rounded) / 3500;
        }
        return 0;
    }

    /**
     * A 28-slot pyramid array in which null marks a removed card, a list of piles, a deck list
     * whose element 0 is the top card, and one spare slot.
     */
    PyramidBoard tableau = new PyramidBoard();
    /**
     * Particle effects still playing; drawFrame rebuilds this list each frame and keeps only the
     * bursts whose draw returns true.
     */
    List<ParticleBurst> bursts = new ArrayList<ParticleBurst>();

    boolean hintsEnabled = true;
    AnimState animState = AnimState.sleeping;
    long wiggleStart = 0;
    /**
     * Horizontal centre of the wiggle sprite as a fraction of board width, picked between 0.05 and
     * 0.8 when the sprite starts.
     */
    float flipPos = 0.5f;
    /**
     * Set when the 10% roll skips the wiggle, which blocks further rolls until the next scoring
     * move clears it.
     */
    boolean skipped = false;

    void reset() {
        // Pushes the last popup 4 s into the past so the first match after a reset gets no
        // quick-match bonus.
        popupStart = SystemClock.uptimeMillis() - 4000;
        popupScore = 0;
        comboCount = 0;
        gameState = GameStatus.game;
        // Makes the next drawFrame snap every card to the deck slot, so the cards are seen flying
        // out to their places.
        placeAtDeck = true;
        dragCard = null;
        pendingCard = null;
        hintEnd = null;
        hintStart = null;
        hintMoves.clear();
        hintSource = null;
        hintKey = 0;
        // Score is left alone here: startNewGame zeroes it before calling reset, and loadState
        // restores it before calling reset.
        achieveRedAndBlack = achieveAscending = achieveDeckless = flawless = true;
        animState = AnimState.sleeping;
    }

    boolean placeAtDeck;
    /**
     * Supplies card size, spacing and slot positions; every drawing and hit-test helper reads it,
     * so the constructor sets it before anything else.
     */
    CardLayout layout = null;

    /**
     * Draws one pile from top to bottom, stepping down 30% of spacingY per card, and leaves the
     * dragged card out. An empty pile, or one holding only the dragged card, gets a placeholder
     * outline instead. Cards that are still moving are not drawn here but queued in animating.
     */
    void drawColumn(Canvas canvas, float dt, List<Card> cards, Vec2 pos, List<Card> animating) {
        if (cards.size() == 0 ||
                cards.size() == 1 && cards.get(0) == dragCard) {

            Card.drawCardShape(canvas, fillPaint, strokePaint, pos.x, pos.y, layout.cardWidth, layout.cardHeight, 0.0f);
            return;
        }
        boolean drawFill = false;
        for (int i = 0; i < cards.size(); ++i) {
            Card card = cards.get(i);
            if (card != dragCard) {
                drawFill |= drawCardWithPaint(canvas, card, dt, pos, 0, null, animating);
            }
            pos.y += layout.spacingY * 0.3f;
        }
        // A lone card that is still moving leaves its slot bare this frame, so the placeholder is
        // drawn at the slot; pos was already stepped past that card, hence the subtraction.
        if (drawFill && cards.size() == 1)
            Card.drawCardShape(canvas, fillPaint, strokePaint, pos.x, pos.y - layout.spacingY * 0.3f, layout.cardWidth, layout.cardHeight, 0.0f);
    }

    /**
     * Wiggle sprite state machine. From sleeping it starts only when comboCount is at least 30,
     * the bottom two pyramid rows are empty and no skip is pending, and then it falls through into
     * active in the same frame. Active shows one frame per 100 ms and turns gone after the last
     * one, about 3.3 s for 33 frames. Returns true only while a frame is drawn.
     */
    boolean drawWiggle(Canvas canvas) {
        switch (animState) {
            case sleeping:
                if (!skipped && comboCount >= 30 && isPyramidFree()) {
                    // A 10% roll skips this chance; skipped stops a new roll on every later frame.
                    if (Math.random() < 0.1) {
                        skipped = true;
                        return false;
                    }
                    wiggleStart = SystemClock.uptimeMillis();
                    flipPos = (float) Math.random() * 0.75f + 0.05f;
                    animState = AnimState.active;
                } else
                    return false;
            case active:
                int frameNum = (int) ((SystemClock.uptimeMillis() - wiggleStart) / 100);
                if (frameNum < flipFrames.length) {
                    drawFlipFrame(canvas, frameNum);
                    return true;
                } else animState = AnimState.gone;
        }
        return false;
    }

    /**
     * Indices 15 to 27 are the sixth and seventh rows, given the row-major order drawFrame uses,
     * where row r starts at r*(r+1)/2.
     */
    boolean isPyramidFree() {
        for (int i = 15; i < 28; ++i)
            if (tableau.pyramid[i] != null)
                return false;
        return true;
    }

    /**
     * When set, pyramid cards that isCardFree rejects are drawn through dimPaint.
     */
    boolean dimUnplayable = false;

    /**
     * Restores the saved game when loadState returns true; otherwise startNewGame deals and saves
     * a new one.
     */
    public GameRenderer(MainView view, CardLayout initialLayout) {
        layout = initialLayout;
        this.view = view;
        if (!loadState())
            startNewGame();
    }

    /**
     * Draws one frame in layer order: pyramid, piles, spare, deck, selection outline, bursts,
     * wiggle, moving cards, the dragged card, score popup and hint ghosts. Returns true while a
     * selection outline fades, a burst or the wiggle plays, a card moves, a popup shows, a hint
     * animates, or leftover deck cards were just scored. Only on a frame with none of these does
     * it check for a win or a loss.
     */
    public boolean drawFrame(Canvas canvas, float dt, float width, float height) {
        // After a reset or a deal every card starts at the deck slot, and the spare card at its
        // own slot, so placeCard then animates each one toward its real place.
        if (placeAtDeck) {
            placeAtDeck = false;
            Vec2 vec = layout.getDeckPosition();
            float left = vec.x;
            float top = vec.y;
            for (Card card : tableau.deck) {
                card.position.x = left;
                card.position.y = top;
                card.angle = 0.0f;
            }
            for (Card card : tableau.pyramid) {
                if (card != null) {
                    card.position.x = left;
                    card.position.y = top;
                    card.angle = 0.0f;
                }
            }
            for (List<Card> list : tableau.piles) {
                for (Card card : list) {
                    card.position.x = left;
                    card.position.y = top;
                    card.angle = 0.0f;
                }
            }
            if (tableau.spare != null) {
                vec = layout.getSparePosition();
                tableau.spare.position.x = vec.x;
                tableau.spare.position.y = vec.y;
                tableau.spare.angle = 0.0f;
            }
        }
        boolean drawn = false;
        // Cards still moving this frame are gathered here and drawn later, so they pass over the
        // settled cards.
        List<Card> animating = new ArrayList<Card>();
        int i = 0;
        int j;
        // Walks the pyramid row by row, so i equals r*(r+1)/2 + c and matches the board's array
        // index.
        for (int r = 0; r < 7; ++r) {
            for (int c = 0; c <= r; ++c) {
                if (tableau.pyramid[i] != null && tableau.pyramid[i] != dragCard) {
                    drawCardWithPaint(canvas, tableau.pyramid[i], dt, layout.getCardPosition(r, c), 0, dimUnplayable && !tableau.isCardFree(i) ? dimPaint : null, animating);
                }
                ++i;
            }
        }
        for (j = 0; j < tableau.piles.size(); ++j) {
            drawColumn(canvas, dt, tableau.piles.get(j), layout.getPileStart(j), animating);
        }

        // The spare placeholder shows when the slot is empty, when its card is being dragged, or
        // when its card is still moving, which is when drawCardWithPaint returns true.
        if (tableau.spare == null || tableau.spare == dragCard ||
                drawCardWithPaint(canvas, tableau.spare, dt, layout.getSparePosition(), 0, null, animating)) {

            Vec2 vec = layout.getSparePosition();
            Card.drawCardShape(canvas, fillPaint, strokePaint, vec.x, vec.y, layout.cardWidth, layout.cardHeight, 0.0f);
        }
        if (!tableau.deck.isEmpty()) {
            Vec2 vec = layout.getDeckPosition();
            // Drawn from the end of the list back to the start, so deck element 0 ends on top and
            // matches the card that onTouchDown hit-tests.
            for (int k = tableau.deck.size() - 1; k >= 0; --k) {
                Card card = tableau.deck.get(k);
                if (card != dragCard)
                    drawCard(canvas, card, dt, vec, 0, animating);
            }
        }

        // The tap-selected card gets an outline that fades in over 110 ms after selection;
        // drawFadeOutline reports true until that time is up.
        if (pendingCard != null && dragCard != pendingCard) {
            long sinceSelected = SystemClock.uptimeMillis() - pendingTime;
            drawn |= drawFadeOutline(canvas, pendingCard, sinceSelected);
        }

        if (!bursts.isEmpty()) {
            List<ParticleBurst> alive = new ArrayList<ParticleBurst>();
            for (ParticleBurst burst : bursts)
                if (burst.draw(canvas, dt)) {
                    alive.add(burst);
                    drawn = true;
                }
            bursts = alive;
        }

        if (drawWiggle(canvas))
            drawn = true;

        // Moving cards are drawn face up with drawFace after everything that has settled,
        // whichever group they belong to.
        if (!animating.isEmpty()) {
            for (Card anim : animating)
                anim.drawFace(canvas, view.cardSet, null, layout.cardWidth, layout.cardHeight, rotateCards);
            drawn = true;
        }

        // The dragged card is drawn last, over every other card; a card whose path is at location
        // nic is drawn with the card-back bitmap instead of its face.
        if (dragCard != null) {
            if (dragInfo.location != PyramidBoard.Location.nic)
                dragCard.drawFace(canvas, view.cardSet, null, layout.cardWidth, layout.cardHeight, rotateCards);
            else {
                canvas.save();
                canvas.translate(dragCard.position.x, dragCard.position.y);
                canvas.rotate(rotateCards ? dragCard.spin + dragCard.angle : dragCard.angle);
                canvas.drawBitmap(
                        ResourceLoader.getInstance().getBitmap(R.drawable.card), null,
                        new RectF(-layout.cardWidth * 0.5f, -layout.cardHeight * 0.5f, layout.cardWidth * 0.5f, layout.cardHeight * 0.5f), null);
                canvas.restore();
            }
        }

        // The popup lasts 400 ms. q falls from 1 to 0, which shrinks the text from 16% of board
        // height and slides it from 8% below popupPos toward popupPos. For example, 100 ms in, q
        // is 0.75 and the text is 12% of board height.
        if (popupScore > 0) {
            long t;
            if ((t = SystemClock.uptimeMillis()) - popupStart > 400)
                popupScore = 0;
            else {
                float q = 1.0f - ((t - popupStart) / 400.0f);
                Paint paint = setupTextPaint(layout.boardHeight * 0.16f * q, 0xff000000, 0, Paint.Align.CENTER);
                float vert = layout.boardHeight * 0.08f * q;
                // Four black copies offset 2 px diagonally form an outline under the white text
                // drawn last; setupTextPaint is called again for that text because the paint is
                // shared.
                canvas.drawText("+" + popupScore, popupPos.x + 2, popupPos.y + 2 + vert, paint);
                canvas.drawText("+" + popupScore, popupPos.x - 2, popupPos.y + 2 + vert, paint);
                canvas.drawText("+" + popupScore, popupPos.x - 2, popupPos.y - 2 + vert, paint);
                canvas.drawText("+" + popupScore, popupPos.x + 2, popupPos.y - 2 + vert, paint);
                canvas.drawText("+" + popupScore, popupPos.x, popupPos.y + vert,
                        setupTextPaint(layout.boardHeight * 0.16f * q, 0xffffffff, 0, Paint.Align.CENTER));
                drawn = true;
            }
        }

        // Hint timeline in ms since hintTime. For a card hint, the outlines fade in from 0 to 110,
        // ghost shapes slide from 110 to 1110, and then the hint clears. For a deck hint (location
        // nic), the deck outline fades in, ghosts run to every pile until 860 ms, and then it
        // clears.
        if (hintStart != null) {
            long t = SystemClock.uptimeMillis();
            long hint = t - hintTime;
            if (hintStart.location != PyramidBoard.Location.nic) {
                if (hint <= 110) {
                    Card card = tableau.peekCard(hintStart);
                    float blink = hint / 110.0f;
                    drawFadingOutline(canvas, card, blink);
                    // hintEnd is null for a card that is removed on its own, so only the start
                    // card is outlined.
                    if (hintEnd != null) {
                        card = tableau.peekCard(hintEnd);
                        if (card != null) {
                            drawFadingOutline(canvas, card, blink);
                        }
                    }
                } else if (hint < 1110) {
                    hint -= 110;
                    Card card = tableau.peekCard(hintStart);
                    drawFadingOutline(canvas, card, 1.0f);
                    if (hintEnd != null) {
                        Vec2 start = card.position;
                        float x0 = start.x,
                                y0 = start.y;
                        card = tableau.peekCard(hintEnd);
                        if (card != null) {
                            Vec2 end = card.position;
                            float x1 = end.x,
                                    y1 = end.y;
                            drawFadingOutline(canvas, card, 1.0f);
                            // q starts at hint/500 and drops by 1 per loop, so three staggered
                            // passes run 500 ms apart, each drawn only while its q is within 0..1.
                            // near tops out at 0.5, so the two ghosts meet at the midpoint. At
                            // hint 250, q is 0.5 and each ghost sits a quarter of the way from its
                            // own card toward the other.
                            float q = hint / 500.0f;
                            for (int loop = 0; loop < 3; ++loop) {
                                if (q >= 0.0f && q <= 1.0f) {
                                    float near = q * 0.5f;
                                    float far = 1.0f - near;
                                    Card.drawCardShape(canvas, fillPaint, strokePaint, x1 * far + x0 * near, y1 * far + y0 * near, layout.cardWidth, layout.cardHeight, 0.0f);
                                    Card.drawCardShape(canvas, fillPaint, strokePaint, x0 * far + x1 * near, y1 * near + y0 * far, layout.cardWidth, layout.cardHeight, 0.0f);
                                }
                                q--;
                            }

                        } else {
                            // When the end path yields no card the hint is a move to the spare
                            // slot, so a single ghost travels the whole way from the card to that
                            // slot.
                            Vec2 vec = layout.getSparePosition();
                            float x1 = vec.x,
                                    y1 = vec.y;
                            float q = hint / 500.0f;
                            for (int loop = 0; loop < 3; ++loop) {
                                if (q >= 0.0f && q <= 1.0f) {
                                    float rest = 1.0f - q;
                                    Card.drawCardShape(canvas, fillPaint, strokePaint, x0 * rest + x1 * q, rest * y0 + y1 * q, layout.cardWidth, layout.cardHeight, 0.0f);
                                }
                                q--;
                            }
                        }
                    }
                } else {
                    hintStart = null;
                    hintEnd = null;
                }
            } else if (hint <= 110) {
                // Outlines deck element 0; updateHints only builds a deck hint when the deck is
                // not empty.
                drawFadingOutline(canvas, tableau.deck.get(0), hint / 110.0f);
            } else if (hint * 2 <= 1720) {
                drawFadingOutline(canvas, tableau.deck.get(0), 1.0f);
                float q = (hint - 110) * 2 / 1500.0f;
                Vec2 vec = layout.getDeckPosition();
                float x0 = vec.x,
                        y0 = vec.y;
                for (i = 0; i < tableau.piles.size(); ++i) {
                    Vec2 pos;
                    if (tableau.piles.get(i).isEmpty())
                        pos = layout.getPileStart(i);
                    else {
                        List<Card> list = tableau.piles.get(i);
                        pos = list.get(list.size() - 1).targetPosition;
                    }
                    float x1 = pos.x,
                            y1 = pos.y;
                    float rest = 1.0f - q;
                    Card.drawCardShape(canvas, fillPaint, strokePaint, x0 * rest + x1 * q, rest * y0 + y1 * q, layout.cardWidth, layout.cardHeight, 0.0f);
                }
            } else {
                hintStart = null;
                hintEnd = null;
            }
            if (hintStart != null)
                drawn = true;
        }

        // Win and loss are checked only on a frame where nothing moves, so every card finishes
        // flying first.
        if (gameState == GameStatus.game && !drawn) {
            if (tableau.isCleared()) {
                // Once the board is cleared, leftover deck cards score 20 each, so 5 cards give
                // 100. The deck is then emptied and true returned, so the next still frame
                // declares the win.
                if (!tableau.deck.isEmpty()) {
                    flawless = false;
                    Card card = tableau.deck.get(0);
                    popupScore = 20 * tableau.deck.size();
                    score += popupScore;
                    popupPos = card.position;
                    popupStart = SystemClock.uptimeMillis();
                    bursts.add(new ParticleBurst(card, layout.cardWidth, layout.cardHeight));
                    tableau.deck.clear();
                    return true;
                } else {
                    gameState = GameStatus.win;
                    // flawless survives only if the spare slot, every pyramid slot and every pile
                    // are empty as well.
                    if (flawless) {
                        if (tableau.spare != null)
                            flawless = false;
                        for (Card card : tableau.pyramid)
                            if (card != null)
                                flawless = false;
                        for (List<Card> list : tableau.piles)
                            if (!list.isEmpty())
                                flawless = false;
                    }
                }
            } else if (tableau.isLost()) {
                gameState = GameStatus.lose;
            }
        }
        return drawn;
    }

    /**
     * Returns true and draws nothing when the card is still moving, because placeCard has queued
     * it for the later pass; otherwise it draws the face through the optional paint.
     */
    boolean drawCardWithPaint(Canvas canvas, Card card, float dt, Vec2 off, float rot, Paint paint, List<Card> animating) {
        if (placeCard(card, dt, off, rot, animating))
            return true;
        card.drawFace(canvas, view.cardSet, paint, layout.cardWidth, layout.cardHeight, rotateCards);
        return false;
    }

    /**
     * Same as drawCardWithPaint, except that a settled card is drawn face down with the card
     * bitmap, scaled to card size and rotated about its centre.
     */
    boolean drawCard(Canvas canvas, Card card, float dt, Vec2 off, float rot, List<Card> animating) {
        if (placeCard(card, dt, off, rot, animating))
            return true;
        canvas.save();
        canvas.translate(card.position.x, card.position.y);
        canvas.rotate(rotateCards ? card.spin + card.angle : card.angle);
        canvas.drawBitmap(
            ResourceLoader.getInstance().getBitmap(R.drawable.card), null,
            new RectF(-layout.cardWidth * 0.5f, -layout.cardHeight * 0.5f, layout.cardWidth * 0.5f, layout.cardHeight * 0.5f), null);

        canvas.restore();
        return false;
    }

    boolean drawFadeOutline(Canvas canvas, Card card, long delay) {
        if (delay > 110)
            delay = 110;
        // Assumes Backdrop.backgroundColor has no alpha bits, since the alpha is ORed into the top
        // byte.
        outlinePaint.setColor(Backdrop.backgroundColor | (int) (delay << 24));
        // delay is capped at 110 and used directly as the alpha, while the rectangle shrinks from
        // 1.154 times card size to exactly card size as it fades in. Three overlapping strokes of
        // decreasing width give a soft edge. Returns true until 110 ms have passed.
        float scale = (110 - delay) * 0.0014f + 1.0f;
        canvas.save();
        canvas.translate(card.position.x, card.position.y);
        canvas.rotate(rotateCards ? card.spin + card.angle : card.angle);
        RectF rect = new RectF(layout.cardWidth * -0.5f * scale, -0.5f * layout.cardHeight * scale, layout.cardWidth * 0.5f * scale, layout.cardHeight * 0.5f * scale);
        outlinePaint.setStrokeWidth(layout.cardHeight * 0.036f);
        canvas.drawRoundRect(rect, layout.cardWidth * 0.1f, layout.cardWidth * 0.1f, outlinePaint);
        outlinePaint.setStrokeWidth(layout.cardHeight * 0.024f);
        canvas.drawRoundRect(rect, layout.cardWidth * 0.1f, layout.cardWidth * 0.1f, outlinePaint);
        outlinePaint.setStrokeWidth(layout.cardHeight * 0.012f);
        canvas.drawRoundRect(rect, layout.cardWidth * 0.1f, layout.cardWidth * 0.1f, outlinePaint);
        canvas.restore();
        return delay < 110;
    }

    /**
     * The same outline driven by a fraction instead of time: fade 0.5 gives alpha 55 and a scale
     * of 1 + 55 * 0.0014, about 1.077, and values above 1 are capped.
     */
    void drawFadingOutline(Canvas canvas, Card card, float fade) {
        fade = fade > 1.0f ? 1.0f : fade;
        int colAlpha = (int) (fade * 110.0f);
        outlinePaint.setColor(Backdrop.backgroundColor | colAlpha << 24);
        float scale = (110 - colAlpha) * 0.0014f + 1.0f;
        canvas.save();
        canvas.translate(card.position.x, card.position.y);
        canvas.rotate(rotateCards ? card.spin + card.angle : card.angle);
        RectF rect = new RectF(layout.cardWidth * -0.5f * scale, -0.5f * layout.cardHeight * scale, layout.cardWidth * 0.5f * scale, layout.cardHeight * 0.5f * scale);
        outlinePaint.setStrokeWidth(layout.cardHeight * 0.036f);
        canvas.drawRoundRect(rect, layout.cardWidth * 0.1f, layout.cardWidth * 0.1f, outlinePaint);
        outlinePaint.setStrokeWidth(layout.cardHeight * 0.024f);
        canvas.drawRoundRect(rect, layout.cardWidth * 0.1f, layout.cardWidth * 0.1f, outlinePaint);
        outlinePaint.setStrokeWidth(layout.cardHeight * 0.012f);
        canvas.drawRoundRect(rect, layout.cardWidth * 0.1f, layout.cardWidth * 0.1f, outlinePaint);
        canvas.restore();
    }

    /**
     * Sets the card's target to the slot offset plus its drift scaled by card height when
     * rotateCards is on, then advances the card by dt. A true result from update means it is still
     * moving, so it goes into animating.
     */
    boolean placeCard(Card card, float dt, Vec2 off, float rot, List<Card> animating) {
        card.targetPosition.x = off.x + (rotateCards ? card.drift.x * layout.cardHeight : 0);
        card.targetPosition.y = off.y + (rotateCards ? card.drift.y * layout.cardHeight : 0);
        card.targetAngle = rot;
        if (card.update(dt)) {
            animating.add(card);
            return true;
        }
        return false;
    }

    /**
     * Time of the last user action. updateHints waits 4 s after it, and both markIdle and hint
     * cycling move it back to shorten that wait.
     */
    private long idleSince = 0;

    /**
     * Picks the next hint after 4 s of inactivity, but not during a drag. Candidates are cached in
     * hintMoves as flat start/end pairs and rebuilt only when the board hash or the selected card
     * changes. Order of preference: pairs with the selected card, moving the selected card to an
     * empty spare when the resulting board has a pair, single-card removals, other pairs, spare
     * moves from getMoves, and finally the deck. Returns true when a hint is set.
     */
    boolean updateHints() {
        long delay;
        long t = SystemClock.uptimeMillis();
        if ((delay = t - idleSince) < 4000)
            return false;
        if (dragCard != null)
            return false;
        long hash = tableau.stateHash();
        if (hintKey != hash || !sameCard(pendingInfo, hintSource)) {
            hintMoves.clear();
            hintKey = hash;
            hintSource = pendingInfo;
            hintIndex = 0;
            List<PyramidBoard.CardPath> moves = tableau.listMoves();
            List<PyramidBoard.CardPath> pairs = tableau.findPairs(moves);
            if (pendingCard != null) {
                for (int i = 0; i < pairs.size(); i += 2) {
                    if (pairs.get(i).matches(pendingInfo)) {
                        hintMoves.add(pairs.get(i));
                        hintMoves.add(pairs.get(i + 1));
                    }
                }
                // Tries the move on a copy so the real board is not touched, and hints it only if
                // the copy then holds some pair.
                if (hintMoves.isEmpty() && tableau.spare == null) {
                    PyramidBoard copy = new PyramidBoard(tableau);
                    copy.moveToSpare(pendingInfo);
                    if (!copy.findPairs(copy.listMoves()).isEmpty()) {
                        hintMoves.add(pendingInfo);
                        hintMoves.add(new PyramidBoard.CardPath(PyramidBoard.Location.misto));
                    }
                }
            }
            if (hintMoves.isEmpty())
                for (int i = 0; i < pairs.size(); i += 2) {
                    // A null partner marks a card removed on its own; drawFrame then outlines only
                    // that card.
                    if (pairs.get(i + 1) == null) {
                        hintMoves.add(pairs.get(i));
                        hintMoves.add(null);
                    }
                }
            if (hintMoves.isEmpty())
                for (int i = 0; i < pairs.size(); i += 2) {
                    PyramidBoard.CardPath card0 = pairs.get(i), card1 = pairs.get(i + 1);
                    // Keeps one ordering per pair, by location ordinal and then by index, so a
                    // pair listed both ways is hinted once.
                    if (card0.location.ordinal() < card1.location.ordinal() ||
                            card0.location == card1.location &&
                            card0.index < card1.index) {

                        hintMoves.add(card0);
                        hintMoves.add(card1);
                    }
                }
            if (hintMoves.isEmpty())
                for (PyramidBoard.CardPath place : tableau.getMoves()) {
                    hintMoves.add(place);
                    hintMoves.add(new PyramidBoard.CardPath(PyramidBoard.Location.misto));
                }
            if (hintMoves.isEmpty() && !tableau.deck.isEmpty()) {
                hintMoves.add(new PyramidBoard.CardPath(PyramidBoard.Location.nic));
                hintMoves.add(new PyramidBoard.CardPath(PyramidBoard.Location.nic));
            }
        }
        // Shows the current hint and moves hintIndex round-robin over the pair count; setting
        // idleSince 1 s back brings the next hint after 3 s instead of 4.
        if (!hintMoves.isEmpty()) {
            hintTime = t;
            idleSince = t - 1000;
            hintStart = hintMoves.get(hintIndex * 2);
            hintEnd = hintMoves.get(hintIndex * 2 + 1);
            hintIndex = (hintIndex + 1) % (hintMoves.size() >> 1);
        }
        return hintStart != null;
    }

    long hintTime;
    int hintIndex;
    /**
     * Element 2k is a hint's start and element 2k+1 its end, which may be null.
     */
    List<PyramidBoard.CardPath> hintMoves = new ArrayList<PyramidBoard.CardPath>();
    PyramidBoard.CardPath hintStart, hintEnd;
    /**
     * The board hash and the selection that the cached hintMoves were built for.
     */
    long hintKey = 0;
    PyramidBoard.CardPath hintSource = null;

    /**
     * 33 frames shown 100 ms apart, about 3.3 s in all; drawWiggle indexes this array by elapsed
     * time.
     */
    final int[] flipFrames = {
            R.drawable.w0, R.drawable.w0, R.drawable.w0, R.drawable.w0, R.drawable.w0, R.drawable.w0, R.drawable.w1, R.drawable.w2, R.drawable.w2, R.drawable.w2,
            R.drawable.w2, R.drawable.w2, R.drawable.w2, R.drawable.w3, R.drawable.w3, R.drawable.w3, R.drawable.w2, R.drawable.w2, R.drawable.w2, R.drawable.w2,
            R.drawable.w2, R.drawable.w2, R.drawable.w2, R.drawable.w3, R.drawable.w3, R.drawable.w3, R.drawable.w2, R.drawable.w2, R.drawable.w2, R.drawable.w1,
            R.drawable.w0, R.drawable.w0, R.drawable.w0
    };

    static enum AnimState {sleeping, active, gone}

    /**
     * The sprite box is sized on a 1280-wide reference, 120 by 84 units scaled by boardWidth,
     * centred at flipPos across with its bottom at 90% of board height. On a 640-wide board it is
     * 60 by 42 px.
     */
    RectF buttonBounds() {
        float cx = layout.boardWidth * flipPos;
        float cy = layout.boardHeight * 0.9f;
        return new RectF(cx - (60.0f * layout.boardWidth / 1280.0f),
                cy - (84.0f * layout.boardWidth / 1280.0f),
                cx + (60.0f * layout.boardWidth / 1280.0f),
                cy);
    }

    void drawFlipFrame(Canvas canvas, int frameNum) {
        Bitmap bitmap = ResourceLoader.getInstance().getBitmap(flipFrames[frameNum]);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), buttonBounds(), null);
    }

    /**
     * dragCard is the card under the finger. dragInfo says where it came from, and with dragCard
     * null it marks the wiggle sprite (misto, 1) or the empty spare slot (misto).
     */
    Card dragCard = null;
    PyramidBoard.CardPath dragInfo = new PyramidBoard.CardPath();
    /**
     * Refers to the dragged card's target position, which onTouchUp uses to judge whether the card
     * was dropped back where it came from.
     */
    Vec2 dragOrigin = null;
    /**
     * Only the touch that started an interaction is followed in onTouchMove and onTouchUp.
     */
    TouchTracker touchDown = null;
    /**
     * pendingCard, pendingTime and pendingInfo hold the tap-selected card that is waiting for a
     * partner.
     */
    Card pendingCard = null;
    long pendingTime = 0;
    PyramidBoard.CardPath pendingInfo = null;

    /**
     * Hit-tests in priority order: the active wiggle sprite, each card that listMoves offers, the
     * top deck card, then the empty spare slot. The first hit records touchDown and the drag
     * fields, and a miss leaves the drag cleared. Every path returns true, including after a
     * caught error, which is printed.
     */
    @Override
    public boolean onTouchDown(TouchTracker touch) {
        try {
            if (gameState != GameStatus.game)
                return false;
            dragCard = null;
            dragInfo = new PyramidBoard.CardPath();
            if (animState == AnimState.active && buttonBounds().contains(touch.getLastX(), touch.getLastY())) {
                dragCard = null;
                touchDown = touch;
                dragInfo = new PyramidBoard.CardPath(PyramidBoard.Location.misto, 1);
                return true;
            }
            // Only cards the board lists as movable can be picked up, so touches on covered
            // pyramid cards do nothing.
            for (PyramidBoard.CardPath info : tableau.listMoves()) {
                Card card = tableau.peekCard(info);
                if (card.hitTest(touch.getLastX(), touch.getLastY(), layout.cardWidth, layout.cardHeight, rotateCards)) {
                    dragOrigin = card.targetPosition;
                    dragCard = card;
                    touchDown = touch;
                    dragInfo = info;
                    return true;
                }
            }
            // The top deck card is grabbed without setting dragOrigin, leaving dragInfo as the
            // fresh default set above.
            if (tableau.deck.size() > 0) {
                Card card = tableau.deck.get(0);
                if (card.hitTest(touch.getLastX(), touch.getLastY(), layout.cardWidth, layout.cardHeight, rotateCards)) {
                    dragCard = card;
                    touchDown = touch;
                    return true;
                }
            }
            // An empty spare slot is a tap target for moving the selected card there; dragCard
            // stays null and onTouchUp matches it by location and index.
            if (tableau.spare == null) {
                Vec2 vec = layout.getSparePosition();
                if (new RectF(vec.x - layout.cardWidth * 0.5f, vec.y - layout.cardHeight * 0.5f, vec.x + layout.cardWidth * 0.5f, vec.y + layout.cardHeight * 0.5f).contains(touch.getLastX(), touch.getLastY())) {
                    dragCard = null;
                    touchDown = touch;
                    dragInfo = new PyramidBoard.CardPath(PyramidBoard.Location.misto);
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Null-safe equality for card paths: two nulls match, and a null never matches a non-null
     * path.
     */
    boolean sameCard(PyramidBoard.CardPath card0, PyramidBoard.CardPath card1) {
        return card0 == null && card1 == null || card0 != null && card1 != null && card0.matches(card1);

    }

    boolean sfxEnabled = true;
    /**
     * Turns on the per-card spin and drift offsets used in drawing, hit tests and targets.
     */
    boolean rotateCards = true;

    /**
     * score is zeroed here because reset keeps it; the fresh deal is saved at once, so a restart
     * resumes this game.
     */
    public void startNewGame() {
        score = 0;
        reset();
        tableau.deal();
        saveState();
    }

    @Override
    public void onTouchMove(TouchTracker touch) {
        try {
            if (gameState != GameStatus.game)
                return;
            if (touchDown != touch)
                return;
            if (touch.points.size() < 2)
                return;
            if (dragCard != null)
                dragCard.position.add(touch.points.get(touch.points.size() - 1).minus(
                        touch.points.get(touch.points.size() - 2)));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchUp(TouchTracker touch) {
        try {
            if (gameState != GameStatus.game)
                return;
            Vec2 vel = new Vec2();
            // Release velocity is halved and capped at 0.7 of the larger board side, then clamped
            // to Card.MAX_SPEED below, so the card keeps moving from where it was let go.
            if (touchDown != null) {
                vel.copyFrom(touchDown.computeVelocity());
                vel.scale(0.5f);
                if (vel.length() > Math.max(layout.boardWidth, layout.boardHeight) * 0.7f)
                    vel.setLength(Math.max(layout.boardWidth, layout.boardHeight) * 0.7f);
            }
            if (touchDown != touch)
                return;
            touchDown = null;
            boolean onClick = touch.isTap();
            int scoreInc = 0;
            if (dragCard != null) {
                dragCard.velocity.copyFrom(vel);
                dragCard.velocity.clampLength(Card.MAX_SPEED);
                if (dragInfo.location != PyramidBoard.Location.nic) {
                    // Rank 13 clears by itself for 13 points.
                    if (dragCard.rank == 13) {
                        bursts.add(new ParticleBurst(dragCard, layout.cardWidth, layout.cardHeight));
                        tableau.removeCard(dragInfo);
                        scoreInc = 13;
                        popupPos = dragCard.targetPosition;
                    } else {
                        // Projects the drop 0.3 s along the release velocity. Staying put is
                        // favoured by weighting the origin and spare distances by 1.34: with the
                        // origin 100 px away, a pair partner must be under 134 px away, and the
                        // spare under about 100 px, to win.
                        Vec2 touchPos = new Vec2(dragCard.position.x + vel.x * 0.3f, dragCard.position.y + vel.y * 0.3f);
                        float distanceBest = dragOrigin.minus(touchPos).length() * 1.34f;
                        PyramidBoard.CardPath moveBest = null;
                        Card targetBest = null;
                        if (tableau.spare == null) {
                            float dist = layout.getSparePosition().minus(touchPos).length() * 1.34f;
                            if (dist < distanceBest) {
                                distanceBest = dist;
                                moveBest = new PyramidBoard.CardPath(PyramidBoard.Location.misto);
                            }
                        }
                        List<PyramidBoard.CardPath> listMoves = tableau.listMoves();
                        List<PyramidBoard.CardPath> pairs = tableau.findPairs(listMoves);
                        // pairs holds flat start/partner pairs; only those starting at the dragged
                        // card's path are considered.
                        for (int i = 0; i < pairs.size(); i += 2) {
                            PyramidBoard.CardPath place = pairs.get(i);
                            if (place.matches(dragInfo)) {
                                Card targetCard = tableau.peekCard(pairs.get(i + 1));
                                float dist = targetCard.position.minus(touchPos).length();
                                if (dist < distanceBest) {
                                    distanceBest = dist;
                                    moveBest = pairs.get(i + 1);
                                    targetBest = targetCard;
                                }
                            }
                        }
                        // No target beat the origin, so a drag just lets the card fly back while a
                        // tap manages the selection.
                        if (moveBest == null) {
                            if (onClick)
                                if (pendingCard != null)
                                    if (pendingCard == dragCard) {
                                        pendingCard = null;
                                        pendingInfo = null;
                                    } else if (pendingCard.rank + dragCard.rank == 13) {
                                        bursts.add(new ParticleBurst(dragCard, layout.cardWidth, layout.cardHeight));
                                        bursts.add(new ParticleBurst(pendingCard, layout.cardWidth, layout.cardHeight));
                                        boolean mixedColours = false;
                                        if (differentParity(dragCard.suit, pendingCard.suit))
                                            mixedColours = true;
                                        if (achieveRedAndBlack && mixedColours)
                                            achieveRedAndBlack = false;
                                        tableau.removeCard(dragInfo);
                                        tableau.removeCard(pendingInfo);
                                        // Pair scores: 26 for the same suit, 20 for suits of the
                                        // same parity, and 13 otherwise, which also clears the
                                        // red and black achievement.
                                        if (pendingCard.suit == dragCard.suit)
                                            scoreInc = 26;
                                        else if (!mixedColours)
                                            scoreInc = 20;
                                        else
                                            scoreInc = 13;
                                        popupPos = dragCard.targetPosition;
                                    } else {
                                        pendingCard = dragCard;
                                        pendingTime = SystemClock.uptimeMillis();
                                        pendingInfo = dragInfo;
                                    }
                                else {
                                    pendingCard = dragCard;
                                    pendingTime = SystemClock.uptimeMillis();
                                    pendingInfo = dragInfo;
                                }
                        } else if (targetBest == null) {
                            // A target with no card is the spare slot.
                            tableau.moveToSpare(dragInfo);
                            if (achieveAscending && !tableau.isRowClear())
                                achieveAscending = false;
                            saveState();
                            pendingCard = null;
                            pendingInfo = null;
                            hintEnd = hintStart = null;
                            idleSince = SystemClock.uptimeMillis();
                        } else {
                            // Aims the dragged card at its partner before both are removed from
                            // the board.
                            dragCard.targetPosition = targetBest.position;
                            bursts.add(new ParticleBurst(dragCard, layout.cardWidth, layout.cardHeight));
                            bursts.add(new ParticleBurst(targetBest, layout.cardWidth, layout.cardHeight));
                            boolean mixedColours = false;
                            if (differentParity(dragCard.suit, targetBest.suit))
                                mixedColours = true;
                            if (achieveRedAndBlack && mixedColours)
                                achieveRedAndBlack = false;
                            tableau.removeCard(dragInfo);
                            tableau.removeCard(moveBest);
                            if (targetBest.suit == dragCard.suit)
                                scoreInc = 26;
                            else if (!mixedColours)
                                scoreInc = 20;
                            else
                                scoreInc = 13;
                            popupPos = targetBest.position;
                        }
                    }
                } else {
                    // A release from the deck: a selection at location paklik is dropped before
                    // refillPiles, while other selections are kept.
                    if (pendingCard != null &&
                            pendingInfo.location == PyramidBoard.Location.paklik) {
                        pendingCard = null;
                        pendingInfo = null;
                    }
                    hintEnd = hintStart = null;
                    idleSince = SystemClock.uptimeMillis();
                    tableau.refillPiles();
                    saveState();
                }
            } else if (onClick &&
                    dragInfo.location == PyramidBoard.Location.misto &&
                    dragInfo.index == 1) {

                // Tapping the wiggle sprite unlocks the achievement, adds 100 straight to score
                // with no quick-match bonus, and sets animState to gone, which saveState records
                // as W so the sprite does not come back after a reload.
                view.unlockAchievement(R.string.ach_weasel);
                int inc = 100;
                score += inc;
                popupScore = inc;
                RectF btn = buttonBounds();
                popupPos = new Vec2(btn.centerX(), btn.centerY());
                pendingCard = null;
                pendingInfo = null;
                popupStart = SystemClock.uptimeMillis();
                animState = AnimState.gone;
                saveState();
                idleSince = SystemClock.uptimeMillis();
            } else if (onClick && pendingInfo != null &&
                    dragInfo.location == PyramidBoard.Location.misto &&
                    dragInfo.index == -1) {
                // Tapping the empty spare slot moves the selected card into it.
                tableau.moveToSpare(pendingInfo);
                if (achieveAscending && !tableau.isRowClear())
                    achieveAscending = false;
                saveState();
                pendingCard = null;
                pendingInfo = null;
                hintEnd = hintStart = null;
                idleSince = SystemClock.uptimeMillis();
            }
            // Shared scoring for kings, tap pairs and drag pairs.
            if (scoreInc > 0) {
                hintEnd = hintStart = null;
                idleSince = SystemClock.uptimeMillis();
                if (achieveAscending && !tableau.isRowClear())
                    achieveAscending = false;
                if (achieveDeckless && !tableau.deck.isEmpty())
                    achieveDeckless = false;
                skipped = false;
                pendingCard = null;
                pendingInfo = null;
                // dtPop is the gap since the previous scoring popup. For example, a 26-point pair
                // 1 s after the last one with comboCount 0 adds 12 * 2000 / 3500 = 6, for 32.
                // comboCount then becomes 32, which raises the next bonus and also passes the
                // wiggle threshold of 30.
                long dtPop = idleSince - popupStart;
                popupStart = idleSince;
                popupScore = scoreInc + quickMatchBonus(dtPop);
                // Adds 50 when the board is cleared and the spare slot is empty.
                if (tableau.isCleared() && tableau.spare == null)
                    popupScore += 50;
                comboCount = popupScore;
                score += popupScore;
                saveState();
            }
            dragCard = null;
            dragInfo = new PyramidBoard.CardPath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the low bits of two suit values; the callers treat a difference as a red-and-black
     * pair.
     */
    boolean differentParity(int v0, int v1) {
        return (v0 & 1) != (v1 & 1);
    }

    /**
     * Writes the board, the achievement letters R, A, D and W, and the score as key=value strings
     * in the state string set. The set has no order, so loadState splits each line at its first
     * '='.
     */
    void saveState() {
        HashMap<String, String> data = new HashMap<String, String>();
        tableau.save(data);
        String achievements = "";
        if (achieveRedAndBlack)
            achievements += 'R';
        if (achieveAscending)
            achievements += 'A';
        if (achieveDeckless)
            achievements += 'D';
        if (animState == AnimState.gone)
            achievements += 'W';
        // With no letters the key is left out, and loadState reads a missing key as no
        // achievements.
        if (!achievements.isEmpty())
            data.put("achieve", achievements);
        data.put("score", Integer.toString(score));
        Set<String> lines = new HashSet<String>();
        for (String key : data.keySet())
            lines.add(key + "=" + data.get(key));
        MainView.prefsEditor.putStringSet("state", lines);
        MainView.prefsEditor.apply();
    }

    /**
     * Returns false when nothing is saved or a number fails to parse, so the constructor starts a
     * new game. Otherwise it resets transient state, restores score and achievement flags, and
     * loads the board. If the board fails to load, a fresh deal is used; if it loads, the win or
     * loss status is recomputed from it.
     */
    boolean loadState() {
        Set<String> lines = MainView.prefs.getStringSet("state", new HashSet<String>());
        if (lines.size() < 1)
            return false;
        HashMap<String, String> data = new HashMap<String, String>();
        for (String line : lines) {
            int i;
            // Lines without '=' are skipped, and a value may itself contain '='.
            if ((i = line.indexOf('=')) == -1)
                continue;
            data.put(line.substring(0, i), line.substring(i + 1));
        }
        try {
            String value = data.get("score");
            score = value == null ? 0 : Integer.parseInt(value);
            value = data.get("lastScore");
            lastScore = value == null ? 0 : Integer.parseInt(value);
            value = data.get("wins");
            wins = value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException numberformat) {
            return false;
        }
        // reset runs after the numbers parse and before the achievements are restored, because it
        // sets every flag back to true.
        reset();
        String achievements = data.get("achieve");
        if (achievements == null)
            achievements = "";
        achieveRedAndBlack = achievements.indexOf('R') >= 0;
        achieveAscending = achievements.indexOf('A') >= 0;
        achieveDeckless = achievements.indexOf('D') >= 0;
        flawless = true;
        animState = achievements.indexOf('W') >= 0 ? AnimState.gone : AnimState.sleeping;
        if (!tableau.load(data))
            tableau.deal();
        else
            gameState =
                    tableau.isCleared() ? GameStatus.win :
                            tableau.isLost() ? GameStatus.lose : GameStatus.game;
        return true;
    }

    /**
     * Backdates idleSince by 4 s, so the next updateHints call shows a hint at once.
     */
    void markIdle() {
        idleSince = SystemClock.uptimeMillis() - 4000;
    }
}
