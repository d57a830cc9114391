/*
 * Taps rows of the main preference screen inside SettingsActivity. It then checks the stored
 * preference, the summary shown, dialogs, notification 0, started intents and the key-watcher
 * broadcast. launch writes the onboarding and service flags before building the activity, and
 * shown finds the PreferenceFragment in nav_host_fragment. tap clicks a preference through its row
 * in the screen's ListView so its click handling runs as for a user, and choose then picks an
 * entry from a list preference's dialog.
 */
package p100e.p106b.p107a.p108a.p113q;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import copy.paste.copytools.professionalcopy.R;
import copy.paste.copytools.professionalcopy.settings.SettingsActivity;

/** The main settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Set by open for the current test.
     */
    SettingsActivity activity;
    PreferenceFragment fragment;

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens the launcher screen after onboarding; serviceOn: the accessibility service had connected. */
    static SettingsActivity launch(boolean serviceOn) {
        // accessibility_active and service_active are both set from serviceOn, so they are either
        // both true or both false.
        prefs().edit().putBoolean("tutorial_done", true).putBoolean("accessibility_active", serviceOn)
                .putBoolean("service_active", serviceOn).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Drained so that the fragment is attached before shown looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static PreferenceFragment shown(SettingsActivity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    void open(boolean serviceOn) {
        activity = launch(serviceOn);
        fragment = shown(activity);
    }

    /** Taps the row of the preference in the screen's list, as the user does. */
    static void tap(PreferenceFragment fragment, Preference pref) {
        click(fragment, pref);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(PreferenceFragment fragment, Preference pref) {
        // The screen's rows are in the ListView with id android.R.id.list.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity, and every matching row is clicked, passing its adapter
            // position as both position and id.
            if (list.getAdapter().getItem(i) == pref) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /** Taps a list preference and picks the entry with the given value. */
    static void choose(PreferenceFragment fragment, ListPreference pref, String value) {
        tap(fragment, pref);
        // ListPreference's dialog is a framework android.app.AlertDialog, hence this cast instead
        // of the AppCompat type used elsewhere.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The entry index comes from the value via findIndexOfValue, so callers name a stored
        // value, not a label.
        dialog.getListView().performItemClick(null, pref.findIndexOfValue(value), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serviceSwitchIsRefusedWithTheAccessibilityDialogWhileAccessibilityIsOff() {
        open(false);
        SwitchPreference serviceSwitch = (SwitchPreference) fragment.findPreference("service_active");
        tap(fragment, serviceSwitch);

        // With accessibility off the tap is refused: the switch stays unchecked and false is
        // stored, and the default true in getBoolean makes a missing key fail.
        assertFalse(serviceSwitch.isChecked());
        assertFalse(prefs().getBoolean("service_active", true));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button leads to the system accessibility settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void serviceSwitchTurnsOffWithoutDialogAndShowsInactive() {
        open(true);
        Preference status = fragment.findPreference("linked_pref");
        // linked_pref's summary shows whether the service is active, switching from the active to
        // the inactive text after the tap.
        assertEquals(activity.getString(R.string.pref_active_summary), status.getSummary());

        tap(fragment, fragment.findPreference("service_active"));

        assertFalse(prefs().getBoolean("service_active", true));
        assertEquals(activity.getString(R.string.pref_inactive_summary), status.getSummary());
        // No dialog was shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void notificationSwitchCancelsAndPostsNotificationZero() {
        open(true);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // With the service flags on, notification id 0 is already posted at launch.
        assertNotNull(shadowOf(manager).getNotification(0));

        tap(fragment, fragment.findPreference("notification_active"));
        // Turning the switch off cancels id 0 and stores false; turning it on again posts it
        // again.
        assertNull(shadowOf(manager).getNotification(0));
        assertFalse(prefs().getBoolean("notification_active", true));

        tap(fragment, fragment.findPreference("notification_active"));
        assertNotNull(shadowOf(manager).getNotification(0));
    }

    @Test
    public void triggerButtonListBroadcastsTheKeyWatcherToggle() {
        open(true);
        ListPreference button = (ListPreference) fragment.findPreference("long_click_button");

        // Picking a button stores its value, sets the summary to the matching label and broadcasts
        // the toggle with true; picking NONE broadcasts false.
        choose(fragment, button, "24");
        assertEquals("24", prefs().getString("long_click_button", null));
        assertEquals(activity.getString(R.string.triggers_button_volup), button.getSummary());
        assertTrue(lastKeyWatcherToggle().getBooleanExtra("keywatcher_toggle_value", false));

        choose(fragment, button, "NONE");
        assertEquals(activity.getString(R.string.triggers_button_disabled), button.getSummary());
        assertFalse(lastKeyWatcherToggle().getBooleanExtra("keywatcher_toggle_value", true));
    }

    static Intent lastKeyWatcherToggle() {
        // Scans every broadcast sent during the test and keeps the last toggle, so earlier ones
        // are ignored; returns null if none was sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            if ("PROFESSIONAL_COPY_TOGGLE_KEYWATCHER".equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void nightModeSwitchTurnsNightModeOnAndBackToTheSystemSetting() {
        open(false);
        // Not idled: AppCompat's static list of live activities outlives each Robolectric test,
        // so the recreations it posts would also hit earlier tests' activities.
        click(fragment, fragment.findPreference("night_mode"));
        // Turning on stores true and sets MODE_NIGHT_YES; turning off stores false and returns to
        // MODE_NIGHT_FOLLOW_SYSTEM instead of forcing day mode.
        assertTrue(prefs().getBoolean("night_mode", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        click(fragment, fragment.findPreference("night_mode"));
        assertFalse(prefs().getBoolean("night_mode", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }
}
