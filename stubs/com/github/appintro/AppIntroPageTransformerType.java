/*
 * Stand-in for the AppIntro library's AppIntroPageTransformerType (com.github.appintro, not
 * served): the slide transition; only Fade is used.
 */
package com.github.appintro;

public abstract class AppIntroPageTransformerType {

    public static final class Fade extends AppIntroPageTransformerType {
        public static final Fade INSTANCE = new Fade();

        private Fade() {
        }
    }
}
