/*
 * Stand-in for the Vungle SDK (an ad service that is not rebuilt here): the SDK never
 * initialises and no ad ever fills, so canPlayAd() is false and loads and plays fail through
 * their callbacks.
 */
package com.vungle.warren;

public final class Vungle {
    private Vungle() {
    }

    public static boolean isInitialized() {
        return false;
    }

    public static boolean canPlayAd(String placementId) {
        return false;
    }

    /** Loads an ad; the callback's a() is its error. */
    public static void loadAd(String placementId, e.g.a.p callback) {
        callback.a(placementId, new e.g.a.c1.a("Vungle is not initialized"));
    }

    /** Plays an ad; the callback's a() is its error. */
    public static void playAd(String placementId, AdConfig config, e.g.a.s callback) {
        callback.a(placementId, new e.g.a.c1.a("No ad to play"));
    }
}
