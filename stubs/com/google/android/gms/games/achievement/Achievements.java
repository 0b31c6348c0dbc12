package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Games achievements, not the real library: each unlock of a connected
 * client is kept, in order.
 */
public class Achievements {
    public final List<String> unlocked = new ArrayList<>();

    public void unlock(GoogleApiClient client, String id) {
        if (client.isConnected()) unlocked.add(id);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("achievements:"));
    }
}
