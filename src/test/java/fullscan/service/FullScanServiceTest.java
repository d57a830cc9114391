/*
 * Exercises the full-scan mode of the accessibility service hosted by ServiceTestHost. It sends
 * the broadcasts that start, update and stop a scan and feeds the service scroll events. It then
 * checks the overlay's count label, the entries in modeHandler.selectNodes and the CopyActivity
 * intent that ends the scan. In OCR mode each scroll starts FullScanScreenshotActivity, and
 * recognised nodes come back as an update broadcast. Virtual time is advanced with ShadowLooper so
 * the service's delayed work runs.
 */
package fullscan.service;

import static copy.paste.copytools.professionalcopy.ServiceTestHost.column;
import static copy.paste.copytools.professionalcopy.ServiceTestHost.nextStarted;
import static copy.paste.copytools.professionalcopy.ServiceTestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.copy.overlay.CopyNode;
import copy.paste.copytools.professionalcopy.CopyActivity;
import copy.paste.copytools.professionalcopy.R;
import copy.paste.copytools.professionalcopy.ServiceTestHost;
import copy.paste.copytools.professionalcopy.screenshot.FullScanScreenshotActivity;
import p100e.p106b.p107a.p108a.p115s.SelectNode;

@RunWith(RobolectricTestRunner.class)
public class FullScanServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What CopyActivity broadcasts to start a full scan, with no entries yet. */
    private View startFullScan(ServiceTestHost host, boolean ocrMode, boolean selectAll) {
        // Robolectric delivers broadcasts to registered receivers through the main looper, so the
        // idle below is what hands this one to the service.
        app.sendBroadcast(new Intent("PROFESSIONAL_COPY_FULLSCAN")
                .putExtra("ocr_mode", ocrMode)
                .putParcelableArrayListExtra("previous_text", new ArrayList<SelectNode>())
                .putExtra("autoscroll_mode", true)
                .putExtra("selectall_mode", selectAll));
        // Advances 400 ms of virtual time so delayed work after the broadcast can run; callers
        // then expect overlayView to be set.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return host.service.overlayView;
    }

    /**
     * Reduces nodes to their texts so results compare by content and order.
     */
    private static List<String> entries(List<SelectNode> nodes) {
        List<String> texts = new ArrayList<>();
        for (SelectNode node : nodes) {
            texts.add(node.text);
        }
        return texts;
    }

    private static void scrolled(ServiceTestHost host, ScrollView view, long time) {
        // The view is shown through the host again before each event, after the test may have
        // scrolled it; the event is then filled in from the view itself.
        host.show(view);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED);
        view.onInitializeAccessibilityEvent(event);
        // The tests give explicit times, 1000 and then 5000, so successive scroll events are far
        // apart.
        event.setEventTime(time);
        host.service.onAccessibilityEvent(event);
        // Three virtual seconds let any rescan the scroll schedules finish before results are
        // read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void rescanAfterScrollAddsOnlyNewEntriesAndCloseReopensTheOverlay() throws Exception {
        ServiceTestHost host = new ServiceTestHost().connect();
        View[] lines = new View[10];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = text("Line " + i);
        }
        ScrollView list = new ScrollView(app);
        list.addView(column(lines));
        host.show(list);
        View overlay = startFullScan(host, false, true);
        assertTrue(overlay.isAttachedToWindow());

        scrolled(host, list, 1000);
        List<String> first = entries(host.service.modeHandler.selectNodes);
        // ScrollView clamps scrollTo, so 10000 lands at the bottom of the column.
        list.scrollTo(0, 10000);
        scrolled(host, list, 5000);
        List<String> all = entries(host.service.modeHandler.selectNodes);
        assertTrue(all.containsAll(first));
        // A set of the same size shows that no text was collected twice.
        assertEquals(new HashSet<>(all).size(), all.size());
        assertTrue(all.contains("Line 9") && !first.contains("Line 9"));
        String count = ((TextView) overlay.findViewById(R.id.select_count)).getText().toString();
        // The label reads selected/total; with select-all on, each entry counts as selected, so
        // ten collected lines would read 10/10.
        assertEquals(all.size() + "/" + all.size(), count);

        overlay.findViewById(R.id.close_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Closing starts CopyActivity with the collected entries in previous_text, in the same
        // order, detaches the overlay and clears the service's reference to it.
        Intent intent = nextStarted();
        assertEquals(CopyActivity.class.getName(), intent.getComponent().getClassName());
        List<SelectNode> reopened = intent.getParcelableArrayListExtra("previous_text");
        assertEquals(all, entries(reopened));
        assertFalse(overlay.isAttachedToWindow());
        assertNull(host.service.overlayView);
    }

    private void recognised(CopyNode... nodes) {
        // STOP_AFTER_SCAN false keeps the scan going after this update; two virtual seconds let
        // the service handle it.
        app.sendBroadcast(new Intent("PROFESSIONAL_COPY_FULLSCAN_UPDATE")
                .putExtra("source_package", "com.example.reader")
                .putParcelableArrayListExtra("copy_nodes", new ArrayList<>(Arrays.asList(nodes)))
                .putExtra("STOP_AFTER_SCAN", false));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void ocrScanGoesThroughTheScreenshotActivityAndStopReopensTheOverlay() throws Exception {
        ServiceTestHost host = new ServiceTestHost().connect();
        ScrollView list = new ScrollView(app);
        list.addView(column(text("Hello")));
        // auto select off, as by default: a scroll rescans and the scan goes on
        View overlay = startFullScan(host, true, false);
        scrolled(host, list, 1000);
        Intent capture = nextStarted();
        assertEquals(FullScanScreenshotActivity.class.getName(), capture.getComponent().getClassName());
        // Default true in getBooleanExtra makes a missing extra fail this check, so the capture
        // must be told explicitly to continue.
        assertFalse(capture.getBooleanExtra("STOP_AFTER_SCAN", true));

        // What FullScanScreenshotActivity sends back after recognising the capture.
        recognised(new CopyNode(new Rect(10, 200, 200, 240), "Recognised text"));
        // 0/1: one entry, none selected, since select-all is off.
        assertEquals("0/1", ((TextView) overlay.findViewById(R.id.select_count)).getText().toString());

        // The next capture reads the moved line a little differently: still the same entry.
        scrolled(host, list, 5000);
        assertEquals(FullScanScreenshotActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The matched line's top moves from 200 to 150 and one character differs; the count going
        // from 0/1 to 0/2 shows that only Other words was added.
        recognised(new CopyNode(new Rect(10, 150, 200, 190), "Recognised t3xt"), new CopyNode(new Rect(10, 250, 200, 290), "Other words"));
        assertEquals("0/2", ((TextView) overlay.findViewById(R.id.select_count)).getText().toString());
        // No further capture has been started by the time the update was handled.
        assertNull(nextStarted());

        // Stopping hands CopyActivity the source package from the update and keeps the first
        // spelling of the merged entry.
        app.sendBroadcast(new Intent("PROFESSIONAL_COPY_FULLSCAN_STOP"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent intent = nextStarted();
        assertEquals(CopyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.example.reader", intent.getStringExtra("source_package"));
        assertEquals(Arrays.asList("Recognised text", "Other words"), entries(intent.getParcelableArrayListExtra("previous_text")));
        assertFalse(overlay.isAttachedToWindow());
    }
}
