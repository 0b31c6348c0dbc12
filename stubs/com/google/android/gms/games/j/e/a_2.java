package com.google.android.gms.games.j.e;

/**
 * Stand-in for a loaded leaderboard score, not the real library: m() is the status, f() the
 * player's own entry or null.
 */
public class a_2 {
    /** Status: d0() is the status code, 0 for success. */
    public static class Status {
        private final int code;

        Status(int code) {
            this.code = code;
        }

        public int d0() {
            return code;
        }
    }

    /** The player's entry: G() is its raw score. */
    public static class Entry {
        private final long score;

        Entry(long score) {
            this.score = score;
        }

        public long G() {
            return score;
        }
    }

    private final Status status;
    private final Entry entry;

    public a_2(int statusCode, Long score) {
        status = new Status(statusCode);
        entry = score == null ? null : new Entry(score);
    }

    public Status m() {
        return status;
    }

    public Entry f() {
        return entry;
    }
}
