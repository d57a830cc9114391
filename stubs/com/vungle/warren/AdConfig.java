/*
 * Stand-in for the Vungle SDK (an ad service that is not rebuilt here): the SDK never
 * initialises and no ad ever fills, so canPlayAd() is false and loads and plays fail through
 * their callbacks.
 * AdConfig takes the play options the app sets (orientation, muted); with no ad to play they
 * have no effect.
 */
package com.vungle.warren;

public class AdConfig {
    public static final int AUTO_ROTATE = 2;

    public void setAdOrientation(int orientation) {
    }

    public void setMuted(boolean muted) {
    }
}
