package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for an interstitial ad, not the real library: loadAd loads one at once when an ad unit
 * is set, and show uses it up. No ad is fetched or drawn.
 */
public class InterstitialAd {
    private String adUnitId;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
