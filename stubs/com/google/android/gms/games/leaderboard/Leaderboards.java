package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play Games leaderboards, not the real library: each board keeps the player's
 * best score that a connected client submitted.
 */
public class Leaderboards {
    public final Map<String, Long> scores = new HashMap<>();

    /** A loaded score: its status, and the player's own entry or null. */
    public static class LoadPlayerScoreResult implements Result {
        private final Status status;
        private final LeaderboardScore score;

        LoadPlayerScoreResult(int statusCode, Long rawScore) {
            status = new Status(statusCode);
            score = rawScore == null ? null : new LeaderboardScore(rawScore);
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        // Always keeps the higher score; a real board may rank lower scores first and keeps one
        // per time span.
        if (client.isConnected()) scores.merge(leaderboardId, score, Math::max);
    }

    /** Loads the player's own entry; span and collection are not told apart here. */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
            GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
        if (!client.isConnected())
            return new PendingResult<>(new LoadPlayerScoreResult(CommonStatusCodes.SIGN_IN_REQUIRED, null));
        return new PendingResult<>(new LoadPlayerScoreResult(CommonStatusCodes.SUCCESS, scores.get(leaderboardId)));
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan, int collection) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("leaderboard:" + leaderboardId));
    }
}
