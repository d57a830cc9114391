/*
 * Stand-in for the AppIntro library's SlidePolicy (com.github.appintro, not served): a slide that
 * may hold the user on it until a condition is met.
 */
package com.github.appintro;

public interface SlidePolicy {

    /** False keeps the user on this slide. */
    boolean isPolicyRespected();

    /** Called when the user asks for the next slide while the policy is not respected. */
    void onUserIllegallyRequestedNextPage();
}
