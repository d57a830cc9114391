/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): no ad ever
 * fills, so every load fails through its callback and the app falls back to its own UC Plus
 * dialog.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError " + code + ": " + message;
    }
}
