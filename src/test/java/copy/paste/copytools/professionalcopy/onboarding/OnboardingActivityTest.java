/*
 * Tests the first-run flow from SettingsActivity into OnboardingActivity and the "tutorial_done"
 * flag that stops it from opening again. The first test walks the slides by pressing nextButton
 * and reading the title view, and checks that the accessibility slide refuses to advance with a
 * toast. It then sets "accessibility_active" in default preferences and pauses and resumes the
 * activity so that the slide reads the flag again. Finally it steps through slides 2 to 5 and
 * presses doneButton.
 */
package copy.paste.copytools.professionalcopy.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import copy.paste.copytools.professionalcopy.R;
import copy.paste.copytools.professionalcopy.settings.SettingsActivity;

/** First run opens the onboarding; its accessibility slide holds until the service is active. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    /**
     * Set by the first test so that slideTitle can read the title of the current slide.
     */
    OnboardingActivity intro;

    /**
     * Clicks and then drains the main looper so that the slide change is applied before the title
     * is read.
     */
    void press(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String slideTitle() {
        return ((TextView) intro.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void firstRunOpensOnboardingAndTheAccessibilitySlideHoldsUntilActive() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), started.getComponent().getClassName());
        // The flag is already true as soon as the launcher opens onboarding, so a later launch
        // does not reopen it even if onboarding was never finished.
        assertTrue(prefs.getBoolean("tutorial_done", false));

        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class, started).setup();
        intro = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(intro.getString(R.string.onboarding_title_intro), slideTitle());
        press(intro.nextButton);
        assertEquals(intro.getString(R.string.onboarding_title_1), slideTitle());

        press(intro.nextButton);
        // The second press stays on slide 1 because the service is not active yet, and a toast
        // asks the user to turn it on.
        assertEquals(intro.getString(R.string.onboarding_title_1), slideTitle());
        assertEquals(intro.getString(R.string.onboarding_accessibility_activate_toast), ShadowToast.getTextOfLatestToast());

        press(intro.findViewById(R.id.check_accessibility_button));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(intro).getNextStartedActivity().getAction());
        // The service connects while the user is in the accessibility settings, then they come back.
        prefs.edit().putBoolean("accessibility_active", true).commit();
        // Pausing and resuming stands for returning from the settings screen; only then does the
        // slide pick up the new flag and show check_done.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.check_done).getVisibility());

        for (int slide = 2; slide <= 5; slide++) {
            press(intro.nextButton);
            // The expected title is looked up from the base name "onboarding_title" and the slide
            // number.
            assertEquals(intro.getString(intro.getStringId("onboarding_title", slide)), slideTitle());
        }
        press(intro.doneButton);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void laterRunsDoNotOpenOnboardingAgain() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tutorial_done", true).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With the flag set, the launcher starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
