/*
 * Stand-in for the Facebook Audience Network SDK (an ad service that is not rebuilt here): no ad
 * ever fills, so a load fails through the listener's onError and isAdLoaded() stays false.
 */
package com.facebook.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
