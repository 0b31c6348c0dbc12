package com.google.android.gms.games.leaderboard;

/** Stand-in for a leaderboard entry, not the real library: it holds the raw score. */
public class LeaderboardScore {
    private final long rawScore;

    LeaderboardScore(long rawScore) {
        this.rawScore = rawScore;
    }

    public long getRawScore() {
        return rawScore;
    }
}
