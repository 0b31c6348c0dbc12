/*
 * Drives the whole app through GameHost. Each test may first write a saved board into the default
 * preferences, then opens the activity, taps or drags at the positions the game reports for its
 * cards and widgets, and runs the clock. It then checks the game, the view, the preferences and
 * the static Games leaderboard and achievement collections. Boards are written as strings of the
 * 52 labels in ALL, with a space for each empty pyramid slot. Widgets are found by their index in
 * a panel.
 */
package com.zenvario.pyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The game's jobs, through MainActivity and MainView as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    /**
     * Each letter is the label of one card, 52 in all. rest() and the board strings are built from
     * these letters.
     */
    static final String ALL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * A 28-slot pyramid in which only the first slot holds a card, 'z'. The other 27 slots are
     * empty.
     */
    static final String LONE_KING = "z" + " ".repeat(27);

    GameHost host = new GameHost();

    @Before
    public void clearPlayGames() {
        // These collections are static and survive from one test to the next in the same run, so
        // they are emptied before each test.
        Games.Leaderboards.scores.clear();
        Games.Achievements.unlocked.clear();
    }

    static SharedPreferences prefs() {
        // This is the same store the game reads its state and counters from and writes them back
        // to.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The cards not among the given labels. */
    static String rest(String used) {
        // Turns the used labels into a regex character class and deletes those letters. For
        // example, rest("FG") gives the other 50 letters in ALL's order. used must hold at least
        // one letter, because "[]" is not a valid pattern.
        return ALL.replaceAll("[" + used + "]", "");
    }

    /** Saves a board the way the game saves it, for the game to read at its next start. */
    static void saveBoard(String pyramid, String spare, String deck, String... piles) {
        Set<String> lines = new HashSet<>();
        // The board is stored as one "key=value" line per entry, in a string set under "state".
        // Every board gets a score of 0 and the same achieve line.
        lines.add("pyramid=" + pyramid);
        lines.add("score=0");
        lines.add("achieve=RAD");
        // Empty spare, deck or pile strings are left out, rather than written as empty values.
        if (!spare.isEmpty()) lines.add("spare=" + spare);
        if (!deck.isEmpty()) lines.add("deck=" + deck);
        for (int i = 0; i < piles.length; ++i) {
            // Piles are numbered from 0 in the order they are passed.
            if (!piles[i].isEmpty()) lines.add("pile" + i + "=" + piles[i]);
        }
        prefs().edit().putStringSet("state", lines).commit();
    }

    /** A full pyramid with the given bottom row, two piles, and the other cards in the deck. */
    static void saveBottomRow(String bottom, String pile0, String pile1) {
        // The 21 upper slots take the first 21 labels not used by the bottom row or the piles, and
        // the 7 given letters fill slots 21 to 27. With bottom "FGEhQIz" and piles "c" and "J", 43
        // labels remain, so the upper rows take 21 of them and the deck gets the other 22. Each of
        // the 52 cards then appears exactly once.
        String upper = rest(bottom + pile0 + pile1).substring(0, 21);
        saveBoard(upper + bottom, "", rest(upper + bottom + pile0 + pile1), pile0, pile1);
    }

    /** Opens the game and closes the rules screen that it shows until a first win. */
    void start() {
        host.open();
        // One tap anywhere leaves the rules screen. Without this tap, the next taps would land on
        // the rules screen instead of the board.
        host.tap(1, 1);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    GameRenderer game() {
        return host.view.game;
    }

    Card find(char label) {
        PyramidBoard board = game().tableau;
        for (PyramidBoard.CardPath path : board.listMoves()) {
            // Only cards that listMoves reports are searched. A covered card makes this throw
            // rather than tap through another card.
            if (board.peekCard(path).getLabel() == label) return board.peekCard(path);
        }
        throw new AssertionError("no free card " + label);
    }

    void tapCard(char label) {
        Vec2 position = find(label).position;
        host.tap(position.x, position.y);
    }

    void tapWidget(WidgetGroup panel, int id) {
        for (TouchTarget widget : panel.children) {
            // The widget is matched by its index and tapped at the centre of its bounds.
            if (widget.index == id) {
                host.tap(widget.bounds.centerX(), widget.bounds.centerY());
                return;
            }
        }
        throw new AssertionError("no widget " + id);
    }

    void winWithTheLoneKing() {
        // The board holds only the king, with no spare, deck or piles. Removing the king clears
        // the pyramid, and the four-second wait lets the game reach its win status.
        saveBoard(LONE_KING, "", "");
        start();
        tapCard('z');
        host.frames(4000);
        assertEquals(GameRenderer.GameStatus.win, game().gameState);
    }

    @Test
    public void startShowsTheRulesOnceLoadedAndATapReturnsToTheGame() {
        host.open();
        // open() keeps drawing frames until the loader reports it has finished, and the rules
        // screen is shown after that.
        assertTrue(ResourceLoader.getInstance().finished);
        assertEquals(MainView.Screen.rules, host.view.screen);
        host.tap(640, 360);
        assertEquals(MainView.Screen.game, host.view.screen);
    }

    @Test
    public void pairsAndKingsAreRemovedAndScoredByTheRule() {
        saveBottomRow("FGEhQIz", "c", "J");
        start();
        int score = game().score;
        tapCard('F');
        tapCard('G');
        // F and G sat in slots 21 and 22, the first two slots of the bottom row.
        assertNull(game().tableau.pyramid[21]);
        assertNull(game().tableau.pyramid[22]);
        assertEquals(score += 26, game().score);
        host.frames(3000);
        tapCard('E');
        tapCard('h');
        assertEquals(score += 20, game().score);
        host.frames(3000);
        tapCard('Q');
        tapCard('I');
        assertEquals(score += 13, game().score);
        host.frames(3000);
        tapCard('z');
        assertNull(game().tableau.pyramid[27]);
        assertEquals(score += 13, game().score);
        host.frames(3000);
        Vec2 from = new Vec2(find('c').position), to = find('J').position;
        // The card on pile 0 is dragged onto the card on pile 1, and both are removed, which
        // leaves both piles empty.
        host.drag(from.x, from.y, to.x, to.y);
        assertTrue(game().tableau.piles.get(0).isEmpty());
        assertTrue(game().tableau.piles.get(1).isEmpty());
        assertEquals(score + 20, game().score);
    }

    @Test
    public void aTapOnTheDeckPutsOneCardOnEachPile() {
        start();
        PyramidBoard board = game().tableau;
        int deck = board.deck.size();
        // The list is copied because subList is a view of the deck, and the deck changes once the
        // tap deals from it.
        List<Card> dealt = new ArrayList<>(board.deck.subList(0, 3));
        // Tapping the deck's first card deals three cards. Card j lands on pile j at index 1, on
        // top of the one card that pile started with.
        host.tap(dealt.get(0).position.x, dealt.get(0).position.y);
        assertEquals(deck - 3, board.deck.size());
        for (int j = 0; j < 3; ++j) {
            List<Card> pile = board.piles.get(j);
            assertEquals(2, pile.size());
            assertSame(dealt.get(j), pile.get(1));
        }
    }

    @Test
    public void aSelectedCardIsParkedInTheEmptySpareSlot() {
        saveBottomRow("FGEhQIz", "", "");
        start();
        // Selects E in slot 23, then taps the empty spare slot to move that card there.
        tapCard('E');
        Vec2 slot = host.view.layout.getSparePosition();
        host.tap(slot.x, slot.y);
        assertEquals('E', game().tableau.spare.getLabel());
        assertNull(game().tableau.pyramid[23]);
    }

    @Test
    public void hintsShowAfterFourIdleSecondsAndTheLightbulbTurnsThemOff() {
        start();
        // The rules tap already ran 1000 ms after the touch was released, so this adds up to four
        // idle seconds.
        host.frames(3000);
        assertNotEquals(0, game().hintTime);
        Card top = game().tableau.deck.get(0);
        host.tap(top.position.x, top.position.y);
        long hintTime = game().hintTime;
        // The deck tap runs 1000 ms of frames itself, so after 2000 more the idle time is about
        // three seconds and the hint time has not changed. After 1500 more it has moved on.
        host.frames(2000);
        assertEquals(hintTime, game().hintTime);
        host.frames(1500);
        assertNotEquals(hintTime, game().hintTime);

        // Widget 10 on the game panel turns hints off. The setting survives a restart, and even
        // after six idle seconds no hint time is set.
        tapWidget(host.view.gamePanel, 10);
        assertFalse(game().hintsEnabled);
        host.restart();
        host.frames(6000);
        assertFalse(game().hintsEnabled);
        assertEquals(0, game().hintTime);
    }

    @Test
    public void aClearedPyramidWinsAndNextStartsLevelTwo() {
        saveBoard(LONE_KING, "", "FG");
        start();
        tapCard('z');
        host.frames(4000);
        assertEquals(GameRenderer.GameStatus.win, game().gameState);
        // the king, the cleared board, and the two cards left in the deck at 20 each
        assertEquals(13 + 50 + 2 * 20, game().score);
        // A win adds one to both the win and game counters in the preferences.
        assertEquals(1, prefs().getInt("wins", 0));
        assertEquals(1, prefs().getInt("games", 0));

        // Widget 81 on the end panel deals the next game with a full pyramid and counts the win
        // toward gameWins.
        tapWidget(host.view.endPanel, 81);
        assertEquals(GameRenderer.GameStatus.game, game().gameState);
        assertEquals(1, prefs().getInt("gameWins", 0));
        for (Card card : game().tableau.pyramid) assertTrue(card != null);
    }

    @Test
    public void aStuckBoardLosesAndRestartDealsANewGameAtLevelOne() {
        // Once 6 and 7 of hearts are gone, every free card is 5 or lower and the spare is taken.
        String pyramid = "FGABCDN", tops = "QRa";
        // Labels are set aside for the bottom row, the pile tops, O and P, which leaves 40. The
        // upper rows take 15 of these, then O, then 5 more, 21 in all with O in slot 15. The
        // remaining 20 become piles of 5, 5 and 10, topped with Q, R and a, and P goes to the
        // spare. The deck stays empty, and the cards add up to 52.
        String hidden = rest(pyramid + tops + "OP");
        String upper = hidden.substring(0, 15) + "O" + hidden.substring(15, 20);
        hidden = hidden.substring(20);
        saveBoard(upper + pyramid, "P", "", hidden.substring(0, 5) + "Q", hidden.substring(5, 10) + "R",
                hidden.substring(10) + "a");
        // gameWins starts at 2, so the reset to 0 after the restart can be seen.
        prefs().edit().putInt("gameWins", 2).commit();
        start();
        tapCard('F');
        tapCard('G');
        assertEquals(GameRenderer.GameStatus.lose, game().gameState);
        assertEquals(1, prefs().getInt("games", 0));
        assertEquals(0, prefs().getInt("wins", 0));

        // Widget 8 on the end panel restarts the game. The default of -1 on the gameWins read
        // shows that the key was really written as 0.
        tapWidget(host.view.endPanel, 8);
        assertEquals(GameRenderer.GameStatus.game, game().gameState);
        assertEquals(0, game().score);
        assertEquals(0, prefs().getInt("gameWins", -1));
        for (Card card : game().tableau.pyramid) assertTrue(card != null);
    }

    @Test
    public void menuOptionsToggleAndAreKeptAndTheMenuCloses() {
        start();
        MainView view = host.view;
        // Widget 16 opens the menu. Widgets 18, 19 and 20 flip dimming, rotation and the mirrored
        // layout; 23 to 25 pick card sets 0 to 2; and 9 closes the menu. A tap at (5, 5) and the
        // back key each close the menu too.
        tapWidget(view.gamePanel, 16);
        assertEquals(MainView.Screen.menu, view.screen);
        tapWidget(view.menuPanel, 18);
        tapWidget(view.menuPanel, 19);
        tapWidget(view.menuPanel, 20);
        assertFalse(game().dimUnplayable);
        assertFalse(game().rotateCards);
        assertTrue(view.layout.mirrored);
        for (int set = 0; set < 3; ++set) {
            tapWidget(view.menuPanel, 23 + set);
            assertSame(view.cardSets[set], view.cardSet);
        }
        tapWidget(view.menuPanel, 9);
        assertEquals(MainView.Screen.game, view.screen);
        tapWidget(view.gamePanel, 16);
        host.tap(5, 5);
        assertEquals(MainView.Screen.game, view.screen);
        tapWidget(view.gamePanel, 16);
        host.back();
        assertEquals(MainView.Screen.game, view.screen);

        // All four settings are still the same after the activity is closed and opened again.
        host.restart();
        assertFalse(game().dimUnplayable);
        assertFalse(game().rotateCards);
        assertTrue(host.view.layout.mirrored);
        assertSame(host.view.cardSets[2], host.view.cardSet);
    }

    @Test
    public void aCancelledTouchLeavesNoTrackerAndNoWidgetHeld() {
        start();
        // The first child of the game panel is pressed. A cancel at a different point releases it
        // without opening any screen, and leaves no pointer tracked.
        TouchTarget gear = host.view.gamePanel.children.get(0);
        long downTime = SystemClock.uptimeMillis();
        host.touch(MotionEvent.ACTION_DOWN, downTime, gear.bounds.centerX(), gear.bounds.centerY());
        assertTrue(gear.pressed);
        host.touch(MotionEvent.ACTION_CANCEL, downTime, 640, 40);
        assertFalse(gear.pressed);
        assertEquals(0, host.view.pointers.size());
        assertEquals(MainView.Screen.game, host.view.screen);
    }

    @Test
    public void theStatsScreenShowsGamesPlayedAndWinRate() {
        // With 4 games and 1 win, the stats screen must show a 25% win rate.
        prefs().edit().putInt("games", 4).putInt("wins", 1).commit();
        host.open();
        tapWidget(host.view.gamePanel, 15);
        assertEquals(MainView.Screen.stats, host.view.screen);
        List<String> texts = new ArrayList<>();
        // The Canvas subclass records every string passed to the drawText(String, float, float,
        // Paint) overload. Text drawn through any other overload is not captured.
        host.view.draw(new Canvas(host.screen) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertTrue(texts.toString(), texts.contains("Games played: 4"));
        assertTrue(texts.toString(), texts.contains("Win rate: 25%"));
        // A tap outside the widgets returns from the stats screen to the game.
        host.tap(5, 5);
        assertEquals(MainView.Screen.game, host.view.screen);
    }

    @Test
    public void aRestartResumesTheBoardScoreAndAchievements() {
        saveBottomRow("FGEhQIz", "c", "J");
        start();
        tapCard('Q');
        tapCard('I');
        tapCard('z');
        // Keeps the old renderer, so its board hash, score and achievement flags can be compared
        // with the ones loaded after the restart.
        GameRenderer before = game();
        assertFalse(before.achieveRedAndBlack);
        host.restart();
        assertEquals(before.tableau.stateHash(), game().tableau.stateHash());
        assertEquals(before.score, game().score);
        assertEquals(before.achieveRedAndBlack, game().achieveRedAndBlack);
        assertEquals(before.achieveAscending, game().achieveAscending);
        assertEquals(before.achieveDeckless, game().achieveDeckless);
    }

    @Test
    public void playGamesConnectsFromTheStatsScreenAndKeepsTheRunningTotal() {
        String total = string(R.string.leaderboard_total);
        String best = string(R.string.leaderboard);
        String total10k = string(R.string.ach_total10k);
        // The running total starts at 9990, so the first win takes it past 10000. total10k is then
        // unlocked, and a second win adds to the total without unlocking it again.
        Games.Leaderboards.scores.put(total, 9990L);
        saveBoard(LONE_KING, "", "");
        start();
        MainView view = host.view;
        tapWidget(view.gamePanel, 15);
        // The first tap on widget 11 leaves the game unconnected, with children 2 to 4 disabled.
        // The second tap connects, selects child 1, enables children 2 to 4, and then widget 9
        // leaves the stats screen.
        tapWidget(view.statsPanel, 11);
        assertFalse(host.activity.isConnected());
        for (int i = 2; i <= 4; ++i) assertFalse(view.statsPanel.children.get(i).isEnabled());
        tapWidget(view.statsPanel, 11);
        assertTrue(host.activity.isConnected());
        assertTrue(((CardWidget) view.statsPanel.children.get(1)).selected);
        for (int i = 2; i <= 4; ++i) assertTrue(view.statsPanel.children.get(i).isEnabled());
        tapWidget(view.statsPanel, 9);

        tapCard('z');
        host.frames(4000);
        int first = game().score;
        assertEquals(first, (long) Games.Leaderboards.scores.get(best));
        // The best-score board holds this game's score, while the total board adds it to the 9990
        // it started with.
        assertEquals(9990 + first, (long) Games.Leaderboards.scores.get(total));
        assertEquals(1, Collections.frequency(Games.Achievements.unlocked, total10k));

        saveBoard(LONE_KING, "", "");
        host.restart();
        tapCard('z');
        host.frames(4000);
        assertEquals(9990 + first + game().score, (long) Games.Leaderboards.scores.get(total));
        assertEquals(1, Collections.frequency(Games.Achievements.unlocked, total10k));

        tapWidget(host.view.gamePanel, 15);
        tapWidget(host.view.statsPanel, 11);
        // A third tap on widget 11 disconnects and writes playConnect as false.
        assertFalse(host.activity.isConnected());
        assertFalse(prefs().getBoolean("playConnect", true));
    }

    @Test
    public void theGameTotalAchievementsUnlockAtTheTotalsTheirNamesGive() {
        // A saved gameScore of 29990 plus one win unlocks game10k but not game50k. Starting again
        // from 49990, a win unlocks game50k.
        prefs().edit().putInt("gameScore", 29990).commit();
        winWithTheLoneKing();
        assertTrue(Games.Achievements.unlocked.contains(string(R.string.ach_game10k)));
        assertFalse(Games.Achievements.unlocked.contains(string(R.string.ach_game50k)));
        prefs().edit().putInt("gameScore", 49990).commit();
        saveBoard(LONE_KING, "", "");
        host.restart();
        tapCard('z');
        host.frames(4000);
        assertTrue(Games.Achievements.unlocked.contains(string(R.string.ach_game50k)));
    }

    @Test
    public void theInterstitialShowsALoadedAdAndAsksForTheNext() {
        host.open();
        // showInterstitial() returns true, and an ad reports as loaded afterwards.
        assertTrue(MainActivity.showInterstitial());
        assertTrue(MainActivity.interstitialAd.isLoaded());
    }

    @Test
    public void theStoreButtonOpensTheMarket() {
        winWithTheLoneKing();
        // Widget 22 on the end panel starts an ACTION_VIEW intent whose data uses the market
        // scheme.
        tapWidget(host.view.endPanel, 22);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market", intent.getData().getScheme());
    }

    @Test
    public void theBonusButtonAddsAHundredAndUnlocksItsAchievement() {
        // Kings, then same-suit pairs from the piles, in quick succession over an open pyramid.
        String queens = "lyYL", aces = "anNA", kings = "MZmz";
        // The kings, queens and aces are set aside, which leaves 40 cards. The pyramid takes 10 of
        // these, then the four kings, then one more, followed by 13 empty slots, 28 in all. Of the
        // remaining 29, the deck gets 10, pile 0 gets 10 topped by the queens, and pile 1 gets 9
        // topped by the aces, which makes 52 cards.
        String others = rest(queens + aces + kings);
        String pyramid = others.substring(0, 10) + kings + others.charAt(10) + " ".repeat(13);
        others = others.substring(11);
        saveBoard(pyramid, "", others.substring(0, 10), others.substring(10, 20) + queens,
                others.substring(20) + aces);
        start();
        // Removes the four kings first and then four pairs, stopping as soon as the bonus button
        // is active.
        for (char card : "MZmzLAYNynla".toCharArray()) {
            tapCard(card);
            // One draw in ten skips the button until the next match; that draw is made again.
            while (game().skipped) {
                game().skipped = false;
                host.frame();
            }
            if (game().animState == GameRenderer.AnimState.active) break;
        }
        assertEquals(GameRenderer.AnimState.active, game().animState);
        int score = game().score;
        // Tapping the centre of the button adds 100, hides the button and unlocks the weasel
        // achievement.
        host.tap(game().buttonBounds().centerX(), game().buttonBounds().centerY());
        assertEquals(score + 100, game().score);
        assertEquals(GameRenderer.AnimState.gone, game().animState);
        assertTrue(Games.Achievements.unlocked.contains(string(R.string.ach_weasel)));
    }
}
