/*
 * Launches the settings screen twice under Robolectric, before and after the "adRemoved"
 * preference is set. Each time it reads the title of the "uc_plus_pref" entry and compares it with
 * the manage-purchases string: the titles must differ on the first launch and match on the second.
 */
package copy.paste.copytools.professionalcopy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import copy.paste.copytools.professionalcopy.R;

/** The settings show "manage purchases" in place of the upgrade entry only when paid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSettingsTest {
    /**
     * Robolectric's application; the default shared preferences that each launched activity reads
     * come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static String upgradeTitle(SettingsActivity activity) {
        // Drains the main looper first so that work posted while the activity was being set up has
        // run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        Preference upgrade = fragment.findPreference("uc_plus_pref");
        return upgrade.getTitle().toString();
    }

    @Test
    public void manageEntryOnlyWhenAdsAreRemoved() {
        // commit writes synchronously, so the flag is in place before the activity below reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tutorial_done", true).commit();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        String manage = app.getString(R.string.manage_purchases_title);
        assertNotEquals(manage, upgradeTitle(controller.get()));

        // The paid state is checked on a newly built activity, so its title comes from a launch
        // that already saw adRemoved set to true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("adRemoved", true).commit();
        assertEquals(manage, upgradeTitle(Robolectric.buildActivity(SettingsActivity.class).setup().get()));
    }
}
