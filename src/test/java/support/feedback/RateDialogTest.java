/*
 * Robolectric tests of RateDialog shown over a SettingsActivity. The @Before step builds the
 * activity, shows the dialog with the stored night_mode flag and keeps the latest dialog, and each
 * test then drives it through its five star views. Pausing the Choreographer ties animation frames
 * to the main looper's clock, so idle() advances both together and the stars can be sampled at
 * fixed times. The three tests follow the timed check-and-shimmy animation, the top-star path to
 * the Play Store and the low-star path to mailed feedback.
 */
package support.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.rateus.view.StarCheckView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import copy.paste.copytools.professionalcopy.R;
import copy.paste.copytools.professionalcopy.settings.SettingsActivity;

/** The rate dialog of the options menu. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * Star ids in order; star(i) maps index 0..4 onto them, so star(4) is the highest rating.
     */
    static final int[] STARS = {R.id.rate_star_1, R.id.rate_star_2, R.id.rate_star_3, R.id.rate_star_4, R.id.rate_star_5};

    SettingsActivity activity;
    SharedPreferences prefs;
    AlertDialog dialog;

    @Before
    public void show() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Drops intents started during setup, so getNextStartedActivity later returns only what
        // the dialog starts.
        shadowOf(activity).clearNextStartedActivities();
        // frames follow the clock, so the stars' timing can be watched
        ShadowChoreographer.setPaused(true);
        RateDialog.show(activity, prefs.getBoolean("night_mode", false));
        // The cast requires the most recent dialog to be an androidx AlertDialog; otherwise every
        // test fails here.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    }

    StarCheckView star(int i) {
        return dialog.findViewById(STARS[i]);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void starsCheckInTurnThenTheLastOneShimmies() {
        // After 200 ms the first two stars must be checked and the third not yet.
        idle(200);
        assertTrue(star(0).checked && star(1).checked);
        assertFalse(star(2).checked);

        // At 1500 ms in total every star is unchecked again. The loop then samples 50 steps 50 ms
        // apart (2.5 s), asserting that no star re-checks and keeping the fifth star's largest
        // absolute rotation. That rotation must exceed 10 degrees and end back at 0 within 0.01.
        idle(1300);
        float swing = 0;
        for (int i = 0; i < 50; i++) {
            for (int s = 0; s < 5; s++) {
                assertFalse(star(s).checked);
            }
            swing = Math.max(swing, Math.abs(star(4).getRotation()));
            idle(50);
        }
        assertTrue(swing > 10);
        assertEquals(0f, star(4).getRotation(), 0.01f);
    }

    @Test
    public void topStarOpensTheStorePageAndRecordsTheRating() {
        star(4).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // The store intent is pinned to the com.android.vending package. hasRated becomes true on
        // this path, while the low-star test requires it to stay false.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(prefs.getBoolean("hasRated", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowStarOffersFeedbackMailedWithTheDeviceReport() {
        EditText input = dialog.findViewById(R.id.rate_feedback_input);
        Button send = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The feedback field stays hidden until a star is chosen.
        assertEquals(View.GONE, input.getVisibility());

        star(1).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(View.VISIBLE, send.getVisibility());
        // Send is enabled only while the input is non-empty; clearing the text disables it again.
        assertFalse(send.isEnabled());
        input.setText("Too slow");
        assertTrue(send.isEnabled());
        input.setText("");
        assertFalse(send.isEnabled());
        input.setText("Too slow");

        send.performClick();
        // Idling 100 ms lets whatever the send click posts to the main looper run before the
        // started intent is read.
        idle(100);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent under EXTRA_INTENT. Its text must start with the
        // user's words and a newline, followed by a device report containing Model: and
        // ScreenSize:.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Too slow\n"));
        assertTrue(text, text.contains("Model:") && text.contains("ScreenSize:"));
        assertFalse(prefs.getBoolean("hasRated", false));
        assertFalse(dialog.isShowing());
    }
}
