/*
 * Stand-in for the Vungle SDK (an ad service that is not rebuilt here): the SDK never
 * initialises and no ad ever fills, so canPlayAd() is false and loads and plays fail through
 * their callbacks.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public final class Vungle {
    private Vungle() {
    }

    public static boolean isInitialized() {
        return false;
    }

    public static boolean canPlayAd(String placementId) {
        return false;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        callback.onError(placementId, new VungleException("Vungle is not initialized"));
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        callback.onError(placementId, new VungleException("No ad to play"));
    }
}
