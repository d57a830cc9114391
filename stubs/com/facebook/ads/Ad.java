/*
 * Stand-in for the Facebook Audience Network SDK (an ad service that is not rebuilt here): no ad
 * ever fills, so a load fails through the listener's onError and isAdLoaded() stays false.
 */
package com.facebook.ads;

public interface Ad {
}
