package copy.paste.copytools.professionalcopy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import copy.paste.copytools.professionalcopy.FAQActivity;
import copy.paste.copytools.professionalcopy.R;
import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;
import history.ui.CopyHistoryFragment;
import p100e.p106b.p107a.p108a.p113q.CopySettingsFragment;
import p100e.p106b.p107a.p108a.p113q.SettingsFragment;

/** P3: the bottom bar and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    SettingsActivity activity;

    @Before
    public void launch() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tutorial_done", true).commit();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
    }

    Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    boolean upShown() {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    String nextStarted() {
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

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(shown() instanceof CopyHistoryFragment);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(shown() instanceof SettingsFragment);
        assertTrue(!upShown());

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
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity).clickMenuItem(R.id.rate);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
