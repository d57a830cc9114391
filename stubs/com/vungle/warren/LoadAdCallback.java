/*
 * Stand-in for the Vungle SDK (an ad service that is not rebuilt here): the SDK never
 * initialises and no ad ever fills, so canPlayAd() is false and loads and plays fail through
 * their callbacks.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onError(String placementId, VungleException exception);

    void onAdLoad(String placementId);
}
