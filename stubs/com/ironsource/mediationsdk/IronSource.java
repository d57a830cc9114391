/*
 * Stand-in for the IronSource mediation SDK (an ad service that is not rebuilt here): no
 * interstitial ever becomes ready, so loads and shows fail through the listener.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {
    public enum AD_UNIT {
        INTERSTITIAL
    }

    private static InterstitialListener listener;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void loadInterstitial() {
        if (listener != null) {
            listener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
        }
    }

    public static void showInterstitial(String placementName) {
        if (listener != null) {
            listener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
        }
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
