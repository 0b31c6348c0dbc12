/*
 * Robolectric tests that Statistics writes its counters to the shared preferences and reads them
 * back when a new instance is built. Each test records games and levels through one instance. It
 * then checks the totals and the level ranges that countLevels reports.
 */
package com.zenvario.pyramid;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /** The preferences the game keeps its statistics in, as MainView opens them. */
    @Before
    public void openPreferences() {
        MainView.prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Both static fields must be set before any Statistics is built in these tests.
        MainView.prefsEditor = MainView.prefs.edit();
    }

    @Test
    public void statisticsAreKeptAcrossARestart() {
        Statistics statistics = new Statistics(0, 0);
        statistics.recordWin(250);
        statistics.nextLevel();
        statistics.recordGame(40);
        statistics.save();
        // A second instance built from the same preferences reads back what save wrote.
        Statistics kept = new Statistics(0, 0);
        assertEquals(2, kept.getGamesPlayed());
        assertEquals(1, kept.getWins());
        assertEquals(0.5f, kept.getWinRate(), 0);
        assertEquals(2, kept.getLevelNumber());
        // The game score sums both games, 250 + 40 = 290, while the max score keeps the single
        // best, 250.
        assertEquals(290, kept.getGameScore());
        assertEquals(250, kept.getMaxScore());
        assertEquals(1, kept.countLevels(1, 2, false));
    }

    @Test
    public void levelsAreCountedInHalfOpenClampedRanges() {
        Statistics statistics = new Statistics(0, 0);
        statistics.recordGame(0);
        // The second game is recorded 150 levels further on, well past 100.
        for (int level = 0; level < 150; ++level) statistics.nextLevel();
        statistics.recordGame(0);
        statistics.resetLevel();
        for (int level = 0; level < 3; ++level) statistics.nextLevel();
        assertEquals(1, statistics.countLevels(0, 1, false));
        assertEquals(0, statistics.countLevels(1, 3, false));
        // The two calls differ only in the flag, which raises the count for 3 to 7 from 0 to 1.
        assertEquals(1, statistics.countLevels(3, 7, true));
        assertEquals(0, statistics.countLevels(3, 7, false));
        // levels past 100 share bucket 100, which no range reaches
        assertEquals(1, statistics.countLevels(-5, 1000, false));
    }
}
