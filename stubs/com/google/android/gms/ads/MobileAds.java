/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): no ad ever
 * fills, so every load fails through its callback and the app falls back to its own UC Plus
 * dialog.
 * Initialisation completes at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
