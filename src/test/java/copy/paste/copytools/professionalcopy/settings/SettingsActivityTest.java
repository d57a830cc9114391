/*
 * Drives SettingsActivity under Robolectric after marking onboarding done. Tests switch bottom-bar
 * tabs, tap options-menu items, recreate the activity or toggle night mode. They then check which
 * fragment is in nav_host_fragment, whether the action bar shows Up, and which activity or intent
 * was started.
 */
package copy.paste.copytools.professionalcopy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import copy.paste.copytools.professionalcopy.FAQActivity;
import copy.paste.copytools.professionalcopy.R;
import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;
import history.ui.CopyHistoryFragment;
import p100e.p106b.p107a.p108a.p113q.CopySettingsFragment;
import p100e.p106b.p107a.p108a.p113q.SettingsFragment;

/** Night mode, the bottom bar and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The controller and activity from the latest launch; a test that recreates the activity
     * replaces the activity field.
     */
    ActivityController<SettingsActivity> controller;
    SettingsActivity activity;

    @Before
    public void launch() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tutorial_done", true).commit();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        // Drops intents started during setup, so nextStarted only sees the ones a test triggers.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void dayMode() {
        // Night mode is a static default in AppCompatDelegate, so a test that switches it would
        // otherwise leave the following tests in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    Fragment shown() {
        // Fragment transactions committed with commit() are posted, so the looper is drained
        // before reading what the host container holds.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    boolean upShown() {
        // Tests only the DISPLAY_HOME_AS_UP bit of the display options; other set bits are
        // ignored.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    String nextStarted() {
        // Takes the next started intent off the shadow's queue and returns its component class; if
        // nothing was started or the intent has no component, this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bottomBarTabsOpenTheirScreensAndUpFollowsTheBackStack() {
        BottomNavigationView bar = activity.findViewById(R.id.bottomNavigationView);

        bar.setSelectedItemId(R.id.history);
        assertTrue(shown() instanceof CopyHistoryFragment);
        bar.setSelectedItemId(R.id.more);
        assertTrue(shown() instanceof CopySettingsFragment);
        assertTrue(upShown());

        // History then More pushed two screens, and each Up press pops one: back to History, then
        // to the home SettingsFragment, where Up is hidden and no subtitle is set.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(shown() instanceof CopyHistoryFragment);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(shown() instanceof SettingsFragment);
        assertTrue(!upShown());
        assertNull(activity.getSupportActionBar().getSubtitle());

        // Premium and Home do not swap fragments; they start activities, PurchaseActivity and
        // SettingsActivity itself.
        bar.setSelectedItemId(R.id.premium);
        assertEquals(PurchaseActivity.class.getName(), nextStarted());
        bar.setSelectedItemId(R.id.home);
        assertEquals(SettingsActivity.class.getName(), nextStarted());
    }

    @Test
    public void optionsMenuOpensItsScreens() {
        shadowOf(activity).clickMenuItem(R.id.help);
        assertEquals(FAQActivity.class.getName(), nextStarted());
        shadowOf(activity).clickMenuItem(R.id.donate);
        assertEquals(PurchaseActivity.class.getName(), nextStarted());
        shadowOf(activity).clickMenuItem(R.id.setting);
        // The setting item starts an intent by action alone, so its action is compared instead of
        // a component.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity).clickMenuItem(R.id.rate);
        // Drained so that any work the rate item posts has run before the latest dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void historyTabSurvivesARecreate() {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.history);
        // Called only to drain the looper, so the History fragment is committed before the
        // recreate; its result is unused.
        shown();
        controller.recreate();
        // recreate replaces the activity instance, so the field is refreshed before checking what
        // the new instance restored.
        activity = controller.get();
        assertTrue(shown() instanceof CopyHistoryFragment);
    }

    @Test
    public void nightModeSwitchShowsTheNightTheme() {
        PreferenceFragment home = (PreferenceFragment) shown();
        // performClick toggles the switch as a tap would, and the static default mode is then
        // expected to be MODE_NIGHT_YES.
        home.findPreference("night_mode").performClick(home.getPreferenceScreen());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // the night configuration that AppCompat then gives the screens, under the app's theme
        Configuration night = new Configuration(activity.getResources().getConfiguration());
        // Sets the night bits and keeps the other uiMode bits, such as the UI mode type, from the
        // current configuration.
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
        // Wraps a context for that configuration in the application's theme id, so attributes
        // resolve against night resources under the app's theme.
        Context themed = new ContextThemeWrapper(activity.createConfigurationContext(night), activity.getApplicationInfo().theme);
        TypedValue light = new TypedValue();
        themed.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        // isLightTheme resolved as a boolean gives data 0 for false; a nonzero value would mean
        // the theme still resolved as light.
        assertFalse(light.data != 0);
    }
}
