/*
 * Drives CopyActivity under Robolectric with the same extras the accessibility service sends, then
 * checks the overlay's zones, selection numbering and menu actions, plus the intents and
 * broadcasts it sends out. start() builds the activity and idles the main looper past the entrance
 * animation; later steps advance the looper through idle so delayed UI work runs. Helpers find
 * zones by their text, send synthetic touches, read the selection count from the menu, dismiss the
 * upgrade dialog, and read the clipboard, the history database and sent broadcasts.
 */
package copy.paste.copytools.professionalcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.copy.overlay.CopyNode;
import app.copy.overlay.CopyOverlayView;
import app.copytext.database.CopyTextHistoryDatabase;
import app.copytext.entity.CopyTextHistory;
import p100e.p106b.p107a.p108a.p115s.SelectNode;

/** The copy overlay started with the intent the service builds from a screen's nodes. */
@RunWith(RobolectricTestRunner.class)
public class CopyActivityOverlayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Gamma, Alpha, Beta on screen (320x470 px) and one node below it, as the service lists them. */
    private Intent serviceIntent(ArrayList<SelectNode> previous, boolean withNodes) {
        // Nodes are listed out of screen order (Gamma, Alpha, Beta) so the tests can tell
        // selection order and screen order apart.
        ArrayList<CopyNode> nodes = new ArrayList<>();
        if (withNodes) {
            nodes.add(new CopyNode(new Rect(10, 220, 300, 260), "Gamma"));
            nodes.add(new CopyNode(new Rect(10, 120, 300, 160), "Alpha"));
            nodes.add(new CopyNode(new Rect(20, 170, 200, 210), "Beta"));
            // Top 900 lies below the 470 px screen, so this node gets no zone; only the other
            // three do.
            nodes.add(new CopyNode(new Rect(10, 900, 300, 940), "Below the screen"));
        }
        Intent intent = new Intent(app, CopyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putParcelableArrayListExtra("copy_nodes", nodes);
        intent.putExtra("source_package", "com.example.notes");
        // The -1 indexes and counts mean no scroll scan is in progress.
        intent.putExtra("ocr_mode", Boolean.FALSE);
        intent.putParcelableArrayListExtra("previous_text", previous);
        intent.putExtra("scanning_from_index", -1);
        intent.putExtra("scanning_to_index", -1);
        intent.putExtra("scroll_item_count", -1);
        intent.putExtra("scroll_direction", -1);
        intent.putExtra("show_full_animation", true);
        // Passing through a parcel makes CopyNode and SelectNode go through their Parcelable code,
        // as they do when the system delivers the intent.
        return parcelled(intent);
    }

    /** The intent as the system hands it over: written to a parcel and read back. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start so the intent is read from the first byte written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private CopyActivity start(Intent intent) {
        CopyActivity activity = Robolectric.buildActivity(CopyActivity.class, intent).setup().get();
        idle(1500); // entrance animation
        return activity;
    }

    private CopyActivity start() {
        return start(serviceIntent(new ArrayList<SelectNode>(), true));
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due, including
        // posted animations and delayed callbacks.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static CopyOverlayView zone(CopyActivity a, String text) {
        for (CopyOverlayView view : zones(a)) {
            // contentEquals compares a CharSequence such as a Spannable by its characters, where
            // equals would fail.
            if (text.contentEquals(view.getText())) return view;
        }
        throw new AssertionError("no zone " + text);
    }

    private static List<CopyOverlayView> zones(CopyActivity a) {
        List<CopyOverlayView> list = new ArrayList<>();
        for (int i = 0; i < a.overlayRoot.getChildCount(); i++) {
            View child = a.overlayRoot.getChildAt(i);
            if (child instanceof CopyOverlayView) list.add((CopyOverlayView) child);
        }
        return list;
    }

    private static void touch(View v, long down, long time, int action) {
        // The event is placed at (5, 5), inside every zone, and has no meta keys pressed.
        MotionEvent event = MotionEvent.obtain(down, time, action, 5, 5, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_DOWN);
        touch(v, t, t + 50, MotionEvent.ACTION_UP);
        idle(500); // past the double-tap timeout
    }

    private static String count(CopyActivity a) {
        // The select_count menu title reads selected/total, for example 2/3.
        return a.menu.findItem(R.id.select_count).getTitle().toString();
    }

    private static void menu(CopyActivity a, int id) {
        // The assert checks that the activity handled the item rather than passing it on.
        assertTrue(a.onOptionsItemSelected(a.menu.findItem(id)));
        idle(100);
    }

    /** Unpaid: the UC Plus dialog comes first; "Not now" lets the action go on. */
    private static void notNow(CopyActivity a) {
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("UC_PLUS_INTERSTITIAL");
        // Fails the test if the dialog is not shown, so each paid action must go through it first.
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.uc_plus_not_now).performClick();
        idle(100);
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the first item of the primary clip; it throws if nothing has been copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Searches newest first, so when an action was broadcast more than once the latest intent
        // is returned.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        throw new AssertionError("no broadcast " + action);
    }

    @Test
    public void opensOneZonePerOnScreenNode() {
        CopyActivity a = start();
        List<CopyOverlayView> zones = zones(a);
        assertEquals(3, zones.size());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) zone(a, "Beta").getLayoutParams();
        // Margins and width come from Beta's rect (20, 170, 200, 210): left 20, top 170, width 200
        // - 20 = 180.
        assertEquals(20, params.leftMargin);
        assertEquals(170, params.topMargin);
        assertEquals(180, params.width);
        assertEquals("Beta", zone(a, "Beta").getContentDescription());
        // No zone starts selected, and the copy action stays hidden until one is.
        assertEquals("0/3", count(a));
        assertFalse(a.menu.findItem(R.id.action_copy).isVisible());
    }

    @Test
    public void emptyScreenShowsNothingToCopyToast() {
        CopyActivity a = start(serviceIntent(new ArrayList<SelectNode>(), false));
        assertTrue(zones(a).isEmpty());
        assertEquals(a.getString(R.string.error_nothing_to_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsNumberTheSelectionAndDoubleTapCopies() {
        AccessibilityManager accessibility = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Enabling accessibility makes the shadow record the events the zones send.
        shadowOf(accessibility).setEnabled(true);
        CopyActivity a = start();
        tap(zone(a, "Beta"));
        // accessibility services hear that the zone is now checked
        boolean announced = false;
        for (AccessibilityEvent event : shadowOf(accessibility).getSentAccessibilityEvents()) {
            // Looks for a content-change event that reports the checked state, sent when the
            // tapped zone turned on.
            announced |= event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED && event.isChecked();
        }
        assertTrue(announced);
        tap(zone(a, "Alpha"));
        // Positions follow tap order, Beta 1 then Alpha 2, not screen order.
        assertEquals(1, zone(a, "Beta").copyNode.selectNode.position);
        assertEquals(2, zone(a, "Alpha").copyNode.selectNode.position);
        assertEquals("2/3", count(a));
        assertTrue(a.menu.findItem(R.id.action_copy).isVisible());
        tap(zone(a, "Beta"));
        // A second tap on a selected zone deselects it, and the count drops from 2 to 1.
        assertFalse(zone(a, "Beta").active);
        assertEquals("1/3", count(a));

        View gamma = zone(a, "Gamma");
        long t = SystemClock.uptimeMillis();
        touch(gamma, t, t, MotionEvent.ACTION_DOWN);
        touch(gamma, t, t + 50, MotionEvent.ACTION_UP);
        // The second down comes 150 ms after the first, within the double-tap timeout, so both
        // taps form a double tap.
        touch(gamma, t + 150, t + 150, MotionEvent.ACTION_DOWN);
        touch(gamma, t + 150, t + 200, MotionEvent.ACTION_UP);
        idle(100);
        // The double tap also selects Gamma before copying, so the copy holds Alpha then Gamma, in
        // selection order.
        assertTrue(zone(a, "Gamma").active);
        notNow(a);
        // The copy goes ahead only after the dialog is dismissed with Not now.
        assertEquals("Alpha\nGamma", clipboard());
        assertTrue(a.isFinishing());
    }

    @Test
    public void copyPutsTheSelectionOnTheClipboardAndInHistory() throws Exception {
        CopyActivity a = start();
        tap(zone(a, "Gamma"));
        tap(zone(a, "Alpha"));
        menu(a, R.id.action_copy);
        // The copy has not finished yet while the dialog is showing.
        assertFalse(a.isFinishing());
        notNow(a);
        // The text joins the selections with newlines in selection order (Gamma tapped first), not
        // in screen order.
        assertEquals("Gamma\nAlpha", clipboard());
        assertEquals(a.getString(R.string.text_copied_confirmation), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // the row is written on a background thread
        boolean stored = false;
        // Polls up to 50 times at 100 ms, about 5 seconds, for the row to land.
        for (int i = 0; i < 50 && !stored; i++) {
            Thread.sleep(100);
            // The query runs on its own thread, because Room rejects database access on the main
            // thread by default.
            List<CopyTextHistory> rows = Executors.newSingleThreadExecutor().submit(() ->
                    CopyTextHistoryDatabase.getInstance(app).copyTextHistoryDao().getAll()).get();
            for (CopyTextHistory row : rows) stored |= "Gamma\nAlpha".equals(row.copyText);
        }
        assertTrue(stored);
    }

    @Test
    public void shareOpensTheChooserWithTheSelection() {
        CopyActivity a = start();
        tap(zone(a, "Beta"));
        menu(a, R.id.action_share);
        notNow(a);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Beta", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }

    @Test
    public void selectAllThenDeselectAll() {
        CopyActivity a = start();
        tap(zone(a, "Beta"));
        menu(a, R.id.action_select_all);
        // With one zone already selected, select all selects the remaining two.
        assertEquals("3/3", count(a));
        // reading order continues the numbering
        assertEquals(2, zone(a, "Alpha").copyNode.selectNode.position);
        // After select all the zones are numbered in top-to-bottom order (tops 120, 170, 220)
        // starting at 2, so Beta moves from 1 to 3.
        assertEquals(3, zone(a, "Beta").copyNode.selectNode.position);
        assertEquals(4, zone(a, "Gamma").copyNode.selectNode.position);

        // Selecting all again when everything is already selected clears every selection.
        menu(a, R.id.action_select_all);
        assertEquals("0/3", count(a));
        for (CopyOverlayView view : zones(a)) {
            assertFalse(view.active);
            // A position of -1 marks an unselected node.
            assertEquals(-1, view.copyNode.selectNode.position);
        }
        // Clearing the selection also empties the activity's list of selected views.
        assertTrue(a.overlayViews.isEmpty());
    }

    @Test
    public void editorCopiesTheSubSelection() {
        CopyActivity a = start();
        tap(zone(a, "Gamma"));
        tap(zone(a, "Alpha"));
        menu(a, R.id.action_select_mode);
        idle(500);
        TextView text = a.textEditorDialog.findViewById(R.id.text);
        // The editor opens with the selection joined in selection order.
        assertEquals("Gamma\nAlpha", text.getText().toString());
        // auto order puts the text in screen order
        a.textEditorDialog.findViewById(R.id.fab_magic_order).performClick();
        idle(500);
        assertEquals("Alpha\nGamma", text.getText().toString());

        // In Alpha\nGamma, Alpha takes indexes 0 to 4 and the newline index 5, so the range 6 to
        // 11 is exactly Gamma.
        Selection.setSelection((Spannable) text.getText(), 6, 11);
        a.textEditorDialog.findViewById(R.id.fab_copy).performClick();
        idle(100);
        notNow(a);
        assertEquals("Gamma", clipboard());
        idle(1000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void modeSwitchAndFullScreenReopen() {
        CopyActivity a = start();
        // a tap on empty space offers OCR mode in a snackbar
        a.overlayRoot.performClick();
        idle(500);
        View action = a.coordinatorLayout.findViewById(R.id.snackbar_action);
        // The snackbar action is checked by its label text.
        assertEquals(a.getString(R.string.switch_to_ocr_mode_popup_button), ((TextView) action).getText().toString());
        action.performClick();
        idle(1000);
        assertTrue(a.isFinishing());
        Intent ocr = lastBroadcast(CopyActivity.ACTION_SHOW_OVERLAY);
        // The OCR request asks for OCR mode without full screen.
        assertTrue(ocr.getBooleanExtra("ocr_mode", false));
        assertFalse(ocr.getBooleanExtra("full_screen_mode", true));
        // The broadcast is limited to this app's package.
        assertEquals(a.getPackageName(), ocr.getPackage());

        CopyActivity b = start();
        menu(b, R.id.action_full_screen);
        idle(1000);
        Intent full = lastBroadcast(CopyActivity.ACTION_SHOW_OVERLAY);
        assertFalse(full.getBooleanExtra("ocr_mode", true));
        // Full screen mode keeps the node mode, with ocr_mode false.
        assertTrue(full.getBooleanExtra("full_screen_mode", false));
        assertEquals(b.getPackageName(), full.getPackage());

        // the service reopens the overlay with these extras
        Intent reopen = serviceIntent(new ArrayList<SelectNode>(), true);
        reopen.putExtra("full_screen_mode", true);
        CopyActivity c = start(reopen);
        assertTrue(c.fullScreenMode);
        // In full screen the action bar is hidden and floating buttons take the place of the menu.
        assertFalse(c.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, c.exitFab.getVisibility());
        assertEquals(View.VISIBLE, c.switchOcrFab.getVisibility());
        // The copy button stays hidden until a zone is selected.
        assertTrue(c.copyFab.getVisibility() != View.VISIBLE);
        tap(zone(c, "Alpha"));
        idle(500);
        assertEquals(View.VISIBLE, c.copyFab.getVisibility());
    }

    @Test
    public void fullScanAsksForTheDrawOverPermissionFirst() {
        // Makes the draw-over-other-apps check report that the permission is missing.
        ShadowSettings.setCanDrawOverlays(false);
        CopyActivity a = start();
        tap(zone(a, "Alpha"));
        menu(a, R.id.action_start_fullscan);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.getAction());
        // The request names this package so the settings screen opens on this app's entry.
        assertEquals("package:" + a.getPackageName(), request.getDataString());

        // refused: a toast, the overlay stays
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.allow_draw_permission), ShadowToast.getTextOfLatestToast());
        // Refusing the permission leaves the overlay open, so the user can still copy.
        assertFalse(a.isFinishing());

        // granted: the overlay closes and hands the scan to the service
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        idle(1000);
        assertTrue(a.isFinishing());
        Intent scan = lastBroadcast("PROFESSIONAL_COPY_FULLSCAN");
        // the screen's text goes to this app's service only
        assertEquals(a.getPackageName(), scan.getPackage());
        assertFalse(scan.getBooleanExtra("ocr_mode", true));
        ArrayList<SelectNode> previous = scan.getParcelableArrayListExtra("previous_text");
        // The scan carries three previous_text entries for the service.
        assertEquals(3, previous.size());

        // with the permission already there the scan starts at once
        CopyActivity b = start();
        // Clears any earlier started activities, so a null below shows that no permission screen
        // was opened.
        shadowOf(b).clearNextStartedActivities();
        menu(b, R.id.action_start_fullscan);
        idle(1000);
        assertTrue(b.isFinishing());
        assertEquals(null, shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void backClearsTheSelectionThenCloses() {
        // one entry selected on an earlier scroll page, not on this screen
        SelectNode earlier = new SelectNode("Earlier page", -1, -1, "x".hashCode(), "y".hashCode(), 5000, -1);
        earlier.position = 1;
        ArrayList<SelectNode> previous = new ArrayList<>();
        previous.add(earlier);
        CopyActivity a = start(serviceIntent(previous, true));
        // One earlier selection over four nodes in all: three zones plus the earlier-page node.
        assertEquals("1/4", count(a));
        tap(zone(a, "Alpha"));
        assertEquals("2/4", count(a));

        a.onBackPressed();
        // The first back press deselects Alpha, the selection made last.
        assertFalse(zone(a, "Alpha").active);
        assertEquals("1/4", count(a));
        a.onBackPressed();
        // The second press clears the earlier-page selection, and the overlay stays open.
        assertEquals("0/4", count(a));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        idle(1000);
        // With nothing left selected, the third press closes the overlay.
        assertTrue(a.isFinishing());
    }
}
