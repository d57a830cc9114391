/*
 * Stand-in for the IronSource mediation SDK (an ad service that is not rebuilt here): no
 * interstitial ever becomes ready, so loads and shows fail through the listener.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "errorCode:" + code + ", errorMessage:" + message;
    }
}
