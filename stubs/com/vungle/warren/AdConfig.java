/*
 * Stand-in for the Vungle SDK (an ad service that is not rebuilt here): the SDK never
 * initialises and no ad ever fills, so canPlayAd() is false and loads and plays fail through
 * their callbacks.
 * AdConfig takes the play options the app sets (e: orientation, g: muted); with no ad to play
 * they have no effect.
 */
package com.vungle.warren;

public class AdConfig {
    public void e(int orientation) {
    }

    public void g(boolean muted) {
    }
}
