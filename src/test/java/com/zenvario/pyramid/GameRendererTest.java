/*
 * Builds GameRenderer straight from a saved state, without an activity. It checks the quick-match
 * bonus curve and how open achievements are read from, and written back to, the "achieve" line.
 * Before each test, MainView's static prefs and editor are pointed at the application's default
 * preferences, so started() and saveState() share one store.
 */
package com.zenvario.pyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {
    @Before
    public void openPreferences() {
        // Both fields are static, so they are set again before every test.
        MainView.prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        MainView.prefsEditor = MainView.prefs.edit();
    }

    /** A game started with the saved state given, one "key=value" a line. */
    static GameRenderer started(String... lines) {
        Set<String> state = new HashSet<>();
        for (String line : lines) state.add(line);
        // commit() writes synchronously, so the constructor on the next line reads this state.
        MainView.prefsEditor.putStringSet("state", state).commit();
        return new GameRenderer(null, new CardLayout());
    }

    @Test
    public void aQuickMatchEarnsABonusThatFallsIn250MsSteps() {
        GameRenderer game = started();
        // Integer arithmetic: 12 * 3000 / 3500 is 10. At 1130 ms the value has already fallen to
        // 2000, and at 1255 ms to 1750. By 2875 ms it is zero.
        assertEquals(12 * 3000 / 3500, game.quickMatchBonus(0));
        assertEquals(12 * 2000 / 3500, game.quickMatchBonus(1130));
        assertEquals(12 * 1750 / 3500, game.quickMatchBonus(1130 + 125));
        assertEquals(0, game.quickMatchBonus(2875));
        assertEquals(0, game.quickMatchBonus(5000));
        game.comboCount = 30;
        // With comboCount at 30 the factor becomes 42 instead of 12, which gives 42 * 3000 / 3500
        // = 36 at 0 ms.
        assertEquals(42 * 3000 / 3500, game.quickMatchBonus(0));
    }

    @Test
    public void achievementsStillOpenAreSavedAsLetters() {
        // The pyramid line fills 28 slots: "M" and then 27 blanks. The letters AW load
        // achieveAscending as true and the other two flags as false.
        GameRenderer game = started("pyramid=M" + " ".repeat(27), "score=40", "achieve=AW");
        assertEquals(40, game.score);
        assertFalse(game.achieveRedAndBlack);
        assertTrue(game.achieveAscending);
        assertFalse(game.achieveDeckless);
        assertEquals(GameRenderer.AnimState.gone, game.animState);
        game.saveState();
        assertTrue(MainView.prefs.getStringSet("state", null).contains("achieve=AW"));

        // With no achieve line, all three flags load as false, and saving then writes no achieve
        // line at all.
        game = started("pyramid=M" + " ".repeat(27), "score=40");
        assertFalse(game.achieveRedAndBlack || game.achieveAscending || game.achieveDeckless);
        game.saveState();
        for (String line : MainView.prefs.getStringSet("state", null)) assertFalse(line.startsWith("achieve"));
    }
}
