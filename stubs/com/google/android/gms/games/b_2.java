package com.google.android.gms.games;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.f;
import com.google.android.gms.games.j.e.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Games services, not the real library: f is the API and d its scope, i
 * the leaderboards and h the achievements. What a connected client submits is kept in memory for
 * the life of the process; nothing goes over a network.
 */
public final class b_2 {
    public static final Object f = "games";
    public static final Object d = "games.scope";

    /** Status code of a request made while the client is not connected. */
    static final int SIGN_IN_REQUIRED = 4;

    /** Leaderboards: each board keeps the player's best submitted score. */
    public static final class i {
        public static final Map<String, Long> scores = new HashMap<>();

        public static void a(f client, String board, long score) {
            if (client.d()) scores.merge(board, score, Math::max);
        }

        /** Loads the player's own entry; span and collection are not told apart here. */
        public static PendingResult<a_2> a(f client, String board, int span, int collection) {
            if (!client.d()) return new PendingResult<>(new a_2(SIGN_IN_REQUIRED, null));
            return new PendingResult<>(new a_2(0, scores.get(board)));
        }

        public static Intent b(f client, String board, int span, int collection) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("leaderboard:" + board));
        }
    }

    /** Achievements: each unlock of a connected client is kept, in order. */
    public static final class h {
        public static final List<String> unlocked = new ArrayList<>();

        public static void a(f client, String id) {
            if (client.d()) unlocked.add(id);
        }

        public static Intent a(f client) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("achievements:"));
        }
    }
}
