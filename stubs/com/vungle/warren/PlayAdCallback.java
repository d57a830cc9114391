/*
 * Stand-in for the Vungle SDK (an ad service that is not rebuilt here): the SDK never
 * initialises and no ad ever fills, so canPlayAd() is false and loads and plays fail through
 * their callbacks.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void onError(String placementId, VungleException exception);

    void onAdViewed(String placementId);

    void onAdClick(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onAdRewarded(String placementId);

    void onAdLeftApplication(String placementId);

    void onAdStart(String placementId);

    void onAdEnd(String placementId);
}
