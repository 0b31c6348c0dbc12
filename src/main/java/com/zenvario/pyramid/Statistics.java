/*
 * Tracks lifetime statistics and the current run's level and score, reading them from
 * MainView.prefs on construction and writing them back through MainView.prefsEditor in save.
 * recordGame, recordWin and addPoints update counters, running maxima and two histograms; the
 * getters and countLevels read them. Each histogram is a list indexed by bucket and stored as
 * comma-separated counts.
 */
package com.zenvario.pyramid;

import java.util.ArrayList;
import java.util.List;

public class Statistics {
    private int games = 0, wins = 0, level = 0;
    private int gameScore = 0;
    /**
     * Count of point awards per 100-point band; index 2 covers 200 to 299.
     */
    private List<Integer> scoreBuckets = new ArrayList<>();
    /**
     * Count of recorded games per level reached, level 100 and above sharing the last bucket.
     */
    private List<Integer> levelBuckets = new ArrayList<>();
    private long scoreSum = 0;
    private int maxScore = 0, maxTotal = 0, maxLevel = 0;

    Statistics(int defaultPoints, int defaultLevel) {
        games = MainView.prefs.getInt("games", 0);
        wins = MainView.prefs.getInt("wins", 0);
        // level is kept under the key gameWins and maxLevel under maxWins.
        level = MainView.prefs.getInt("gameWins", defaultLevel);
        gameScore = MainView.prefs.getInt("gameScore", defaultPoints);
        long _scoreSum = MainView.prefs.getLong("scoreSum", 0);
        // Only a stored sum above the starting 0 is taken, so a negative stored value is ignored.
        if (_scoreSum > scoreSum) scoreSum = _scoreSum;
        maxScore = MainView.prefs.getInt("maxScore", 0);
        int _maxTotal = MainView.prefs.getInt("maxTotal", 0);
        if (_maxTotal > maxTotal) maxTotal = _maxTotal;
        maxLevel = MainView.prefs.getInt("maxWins", 0);

        String prefsStr = MainView.prefs.getString("scores", null);
        if (prefsStr != null && prefsStr.length() > 0) {
            // A piece that is not an integer makes Integer.parseInt throw NumberFormatException.
            String parts[] = prefsStr.split(",");
            for (String str : parts) scoreBuckets.add(Integer.parseInt(str));
        }
        prefsStr = MainView.prefs.getString("levels", null);
        if (prefsStr != null && prefsStr.length() > 0) {
            String parts[] = prefsStr.split(",");
            for (String str : parts) levelBuckets.add(Integer.parseInt(str));
        }
    }

    /**
     * Sums levelBuckets over [from, to) after clamping both ends to 0..100; buckets past the
     * list's end count as 0. With buckets [2, 5], from 0 and to 3 gives 7, plus 1 when
     * includeCurrentLevel is set and the current level is 0 to 2.
     */
    int countLevels(int from, int to, boolean includeCurrentLevel) {
        int count = 0;
        if (from < 0) from = 0; else if (from > 100) from = 100;
        if (to < 0) to = 0; else if (to > 100) to = 100;
        for (int i = from; i < to; ++i) {
            if (i < levelBuckets.size()) count += levelBuckets.get(i);
        }
        if (includeCurrentLevel && level >= from && level < to) ++count;
        return count;
    }

    long getBestLevelNumber() {
        // Levels are stored from 0 and shown from 1.
        return maxLevel + 1;
    }

    void updateMaxTotal(int total) {
        if (total > maxTotal) maxTotal = total;
    }

    int getMaxScore() {
        return maxScore;
    }

    /**
     * maxScore tracks the largest single award and maxTotal the largest running game score.
     */
    void addPoints(int points) {
        scoreSum += points;
        gameScore += points;
        if (points > maxScore) maxScore = points;
        if (gameScore > maxTotal) maxTotal = gameScore;
        if (level > maxLevel) maxLevel = level;
        // Integer division picks the band: 250 points go to bucket 2, and the list grows with
        // zeros to reach it.
        int bucket = points / 100;
        while (scoreBuckets.size() <= bucket) scoreBuckets.add(0);
        scoreBuckets.set(bucket, scoreBuckets.get(bucket) + 1);
    }

    long getMaxTotal() {
        return maxTotal;
    }

    void recordGame(int points) {
        ++games;
        addPoints(points);
        // Files the game under the current level, capped at bucket 100.
        int bucket = Math.min(level, 100);
        while (levelBuckets.size() <= bucket) levelBuckets.add(0);
        levelBuckets.set(bucket, levelBuckets.get(bucket) + 1);
    }

    int getGamesPlayed() {
        return games;
    }

    /**
     * A win adds no level bucket.
     */
    void recordWin(int points) {
        ++games;
        ++wins;
        addPoints(points);
    }

    int getGameScore() {
        return gameScore;
    }

    int getLevelNumber() {
        return level + 1;
    }

    void nextLevel() {
        ++level;
    }

    /**
     * Starts a new run; maxima and histograms keep their values.
     */
    void resetLevel() {
        level = 0;
        gameScore = 0;
    }

    int getWins() {
        return wins;
    }

    float getWinRate() {
        return games > 0 ? (float) wins / games : 0;
    }

    /**
     * Writes under the keys the constructor reads; apply queues the write without waiting for it
     * to finish.
     */
    void save() {
        MainView.prefsEditor.putInt("games", games);
        MainView.prefsEditor.putInt("wins", wins);
        MainView.prefsEditor.putInt("gameWins", level);
        MainView.prefsEditor.putInt("gameScore", gameScore);
        MainView.prefsEditor.putLong("scoreSum", scoreSum);
        MainView.prefsEditor.putInt("maxScore", maxScore);
        MainView.prefsEditor.putInt("maxTotal", maxTotal);
        MainView.prefsEditor.putInt("maxWins", maxLevel);

        String prefsStr = "";
        for (int bucket : scoreBuckets)
            prefsStr += prefsStr.length() == 0 ? Integer.toString(bucket) : "," + bucket;
        MainView.prefsEditor.putString("scores", prefsStr);

        prefsStr = "";
        for (int bucket : levelBuckets)
            prefsStr += prefsStr.length() == 0 ? Integer.toString(bucket) : "," + bucket;
        MainView.prefsEditor.putString("levels", prefsStr);

        MainView.prefsEditor.apply();
    }
}
