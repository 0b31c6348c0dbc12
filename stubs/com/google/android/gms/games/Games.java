package com.google.android.gms.games;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Stand-in for the Play Games services, not the real library: API and SCOPE_GAMES are handed to
 * the client builder, and Leaderboards and Achievements keep in memory, for the life of the
 * process, what a connected client submits. Nothing goes over a network.
 */
public final class Games {
    public static final Object API = "games";
    public static final Scope SCOPE_GAMES = new Scope("games");
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
}
