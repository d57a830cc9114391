/*
 * Robolectric tests that open the more-options preference screen from the main settings screen,
 * then check that each option writes its shared preference and that the battery-optimisation
 * switch goes through the system's request screens. The helpers imported from SettingsFragmentTest
 * do the launching, tapping, choosing and reading back. openMoreOptions must run first in each
 * test, since it also stores the activity in the field that the assertions use for strings,
 * started intents and the PowerManager.
 */
package p100e.p106b.p107a.p108a.p113q;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static p100e.p106b.p107a.p108a.p113q.SettingsFragmentTest.choose;
import static p100e.p106b.p107a.p108a.p113q.SettingsFragmentTest.launch;
import static p100e.p106b.p107a.p108a.p113q.SettingsFragmentTest.prefs;
import static p100e.p106b.p107a.p108a.p113q.SettingsFragmentTest.shown;
import static p100e.p106b.p107a.p108a.p113q.SettingsFragmentTest.tap;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import copy.paste.copytools.professionalcopy.MaterialSwitchPreference;
import copy.paste.copytools.professionalcopy.R;
import copy.paste.copytools.professionalcopy.settings.SettingsActivity;

/** The more-options screen, opened from the main screen's "More copy options" row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMoreOptionsTest {

    SettingsActivity activity;

    /**
     * Walks the main fragment's list adapter, taps each row whose title equals the
     * other_copy_options string, and returns whatever fragment is shown afterwards. The loop does
     * not stop at a match, so a second matching row would also be tapped.
     */
    PreferenceFragment openMoreOptions() {
        activity = launch(true);
        PreferenceFragment main = shown(activity);
        ListView list = main.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Preference pref = (Preference) list.getAdapter().getItem(i);
            // String.valueOf turns a null title into "null", so rows without a title are passed
            // over rather than throwing.
            if (activity.getString(R.string.other_copy_options).equals(String.valueOf(pref.getTitle()))) {
                tap(main, pref);
            }
        }
        return shown(activity);
    }

    @Test
    public void moreOptionsWriteTheirPrefs() {
        PreferenceFragment more = openMoreOptions();
        assertTrue(more instanceof CopySettingsFragment);
        assertEquals(activity.getString(R.string.more_options_actionbar_subtitle), activity.getSupportActionBar().getSubtitle());

        // Each key is read back below with the default that would fail the assertion, so a missing
        // key fails. For example, preview_copy_zones is read with default true, so the tap must
        // leave false stored.
        tap(more, more.findPreference("preview_copy_zones"));
        tap(more, more.findPreference("full_screen_auto"));
        tap(more, more.findPreference("disable_animation"));
        choose(more, (ListPreference) more.findPreference("shortcut_doubletap"), "share");
        choose(more, (ListPreference) more.findPreference("shortcut_longpress"), "none");
        tap(more, more.findPreference("pref_exclude_unimportant_zones"));

        assertFalse(prefs().getBoolean("preview_copy_zones", true));
        assertTrue(prefs().getBoolean("full_screen_auto", false));
        assertTrue(prefs().getBoolean("disable_animation", false));
        assertEquals("share", prefs().getString("shortcut_doubletap", null));
        assertEquals("none", prefs().getString("shortcut_longpress", null));
        assertTrue(prefs().getBoolean("pref_exclude_unimportant_zones", false));
    }

    @Test
    public void whitelistSwitchAsksTheSystemAndStaysOffUntilItAgrees() {
        PreferenceFragment more = openMoreOptions();
        // Drops the intents started while launching and opening the screen, so
        // getNextStartedActivity below returns the one this switch starts.
        shadowOf(activity).clearNextStartedActivities();

        tap(more, more.findPreference("uc_whitelist_app"));

        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + activity.getPackageName(), request.getDataString());
        // The tap alone does not store true: the preference stays false until the system reports
        // that the package ignores battery optimisations.
        assertFalse(prefs().getBoolean("uc_whitelist_app", false));

        // the user agrees in the system screen and comes back; switching off asks the system again
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        // Calling onResume by hand replays the return from the system screen, after the shadow
        // PowerManager has been set to report the exemption.
        more.onResume();
        MaterialSwitchPreference whitelist = (MaterialSwitchPreference) more.findPreference("uc_whitelist_app");
        assertTrue(whitelist.isChecked());
        // Once the exemption is granted, a tap opens the general battery-optimisation settings
        // instead of the per-app request, and the switch must stay checked.
        tap(more, whitelist);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(whitelist.isChecked());
    }
}
