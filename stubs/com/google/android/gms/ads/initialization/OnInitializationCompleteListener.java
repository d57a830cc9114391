/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): no ad ever
 * fills, so every load fails through its callback and the app falls back to its own UC Plus
 * dialog.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
