/*
 * Stand-in for the Facebook Audience Network SDK (an ad service that is not rebuilt here): no ad
 * ever fills, so a load fails through the listener's onError and isAdLoaded() stays false.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
