/*
 * Tests what a copy from CopyActivity does, depending on the ad preferences stored in default
 * shared preferences, and tests the changelog dialog. start opens the overlay with a single node,
 * "Alpha", and waits out its entrance. copy taps the CopyOverlayView zone and picks the copy menu
 * item. The other helpers read the dialog fragment tagged "UC_PLUS_INTERSTITIAL", the primary clip
 * and the "uc_ads_shown" counter. Preferences persist across the activities built within one test,
 * so each test writes the keys it needs before calling start.
 */
package copy.paste.copytools.professionalcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.copy.overlay.CopyNode;
import app.copy.overlay.CopyOverlayView;
import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;

/** The ads path of a copy, as an unpaid user (no ad ever fills) and with ads removed; the changelog. */
@RunWith(RobolectricTestRunner.class)
public class UcPlusAdsTest {
    /**
     * Application context that every helper uses to read preferences and the clipboard.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper clock by ms and runs whatever becomes due, so delayed animations
     * and posts fire without real waiting.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The overlay over a screen with one line of text, as the service opens it. */
    private CopyActivity start() {
        // One node with bounds (10,120)-(300,160) is the whole screen, so a successful copy puts
        // exactly "Alpha" on the clipboard.
        ArrayList<CopyNode> nodes = new ArrayList<>();
        nodes.add(new CopyNode(new Rect(10, 120, 300, 160), "Alpha"));
        Intent intent = new Intent(app, CopyActivity.class).putParcelableArrayListExtra("copy_nodes", nodes)
                .putExtra("source_package", "com.example.notes").putExtra("ocr_mode", false);
        CopyActivity activity = Robolectric.buildActivity(CopyActivity.class, intent).setup().get();
        idle(1500); // entrance animation
        return activity;
    }

    /** Selects the zone with a tap and asks for a copy from the menu. */
    private static void copy(CopyActivity a) {
        // If several CopyOverlayView children exist, the last one wins; if there is none, zone
        // stays null and the dispatch below throws NullPointerException.
        View zone = null;
        for (int i = 0; i < a.overlayRoot.getChildCount(); i++) {
            if (a.overlayRoot.getChildAt(i) instanceof CopyOverlayView) zone = a.overlayRoot.getChildAt(i);
        }
        long t = SystemClock.uptimeMillis();
        // A down and an up at (5,5) in the zone's own coordinates, 50 ms apart, share the down
        // time t and so form one tap gesture.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        zone.dispatchTouchEvent(down);
        zone.dispatchTouchEvent(up);
        idle(500);
        // The menu item is fed straight to onOptionsItemSelected, bypassing the toolbar UI; the
        // assertion checks that the activity handled it.
        assertTrue(a.onOptionsItemSelected(a.menu.findItem(R.id.action_copy)));
        idle(100);
    }

    private static DialogFragment ucPlus(CopyActivity a) {
        // Returns null when no fragment with that tag was added, which the tests read as the
        // dialog not being shown.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("UC_PLUS_INTERSTITIAL");
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null while nothing has been copied; otherwise it returns the text of the clip's
        // first item.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    private long adsShown() {
        // Returns 0 when the counter has never been written.
        return PreferenceManager.getDefaultSharedPreferences(app).getLong("uc_ads_shown", 0);
    }

    @Test
    public void buyOnUcPlusOpensTheUpgradeScreenInsteadOfCopying() {
        CopyActivity a = start();
        copy(a);
        DialogFragment dialog = ucPlus(a);
        assertNotNull(dialog);
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.ad_remote_config_text).getVisibility());
        dialog.requireView().findViewById(R.id.uc_plus_buy_button).performClick();
        idle(100);
        // Buying opens PurchaseActivity instead, leaves the clipboard empty and keeps the overlay
        // open.
        assertEquals(PurchaseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(clipboard());
        assertFalse(a.isFinishing());
    }

    @Test
    public void plannedUcSlotsFollowTheRemoteConfigDefaults() {
        // defaults: MIN_ADS_BEFORE_UC_AD 3, SHOW_UC_AD_EVERY_N_ADS 4 -> UC slots at counts 2, 5, 9, ...
        long[] counts = {0, 2, 3, 5, 6, 9};
        // The counts just after each slot (3 after 2, 6 after 5) check that only the slot values
        // themselves plan a UC ad.
        boolean[] slots = {false, true, false, true, false, true};
        for (int i = 0; i < counts.length; i++) {
            // commit writes synchronously, so the activity built on the next line already reads
            // the new count.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("uc_ads_shown", counts[i]).commit();
            CopyActivity a = start();
            assertEquals("count " + counts[i], slots[i], a.ucAdShown);
            // only a session with network ads asks for one
            assertEquals(!slots[i], a.facebookInterstitial != null);
            // Each overlay is finished before the next iteration starts another.
            a.finish();
        }

        // a planned slot counts as a shown ad; a network ad that did not fill does not
        CopyActivity slot = start();
        // The counter is still 9 from the last iteration, a planned slot, so this copy shows the
        // dialog; pressing "not now" completes the copy and raises the count from 9 to 10.
        copy(slot);
        ucPlus(slot).requireView().findViewById(R.id.uc_plus_not_now).performClick();
        idle(100);
        assertEquals("Alpha", clipboard());
        assertEquals(10, adsShown());
        // At 10 no slot is planned, so this session asks for a network ad; the dialog still
        // appears and the count stays at 10.
        CopyActivity miss = start();
        copy(miss);
        assertNotNull(ucPlus(miss));
        assertEquals(10, adsShown());
    }

    @Test
    public void withAdsRemovedTheCopyRunsAtOnceWithoutTheRemoveAdsItem() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("adRemoved", true).commit();
        CopyActivity a = start();
        // With ads removed, the menu is built without the remove_ads item.
        assertNull(a.menu.findItem(R.id.remove_ads));
        copy(a);
        assertNull(ucPlus(a));
        assertEquals("Alpha", clipboard());
        // The overlay closes right after copying, with no dialog in between.
        assertTrue(a.isFinishing());
    }

    @Test
    public void changelogShowsOnceForUpdatedUsersAndItsRateButtonOpensTheStore() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_changelog_version", 0).commit();
        start();
        assertNull(ShadowDialog.getLatestDialog()); // a new install only records the version
        // After a start, the stored version is 64, whatever older value was there.
        assertEquals(64, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_changelog_version", 0));

        // 63 is one below the recorded 64, so this start counts as an update and shows the
        // changelog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_changelog_version", 63).commit();
        CopyActivity a = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Here the negative button is the rate action, which starts a market: URI for the app's
        // own package.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        // reset clears the latest dialog, so the null check below proves that a start at version
        // 64 shows nothing.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }
}

