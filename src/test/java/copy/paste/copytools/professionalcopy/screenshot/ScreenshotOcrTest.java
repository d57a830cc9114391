/*
 * Tests the OCR path of ScreenshotActivity and FullScanScreenshotActivity on a drawn bitmap, and
 * also the capture consent and the capture service's foreground notification. screen draws known
 * texts and records their ink bounds. recognize hands the bitmap to recognizeText and polls until
 * the activity finishes. The tests then compare the nodes in the started CopyActivity intent, or
 * in the last broadcast, against those texts and bounds. recognize sleeps between looper idles so
 * that work finishing on other threads can post back to the main looper.
 */
package copy.paste.copytools.professionalcopy.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.copy.overlay.CopyNode;
import copy.paste.copytools.professionalcopy.CopyActivity;
import copy.paste.copytools.professionalcopy.R;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotOcrTest {

    /**
     * The screen a capture would deliver: black text on white, each text at its own place, whose
     * ink bounds go into drawn; a blank screen when drawn is null.
     */
    private static Bitmap screen(Map<String, Rect> drawn) {
        // The bitmap is 720 x 1280 px, the same size StartApp renders screens at.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        String[] texts = {"Hello World", "Copy this text", "Paste it here"};
        // Each pair is an x position and a baseline y; for example "Copy this text" starts at x
        // 320 on baseline 640.
        int[][] baselines = {{60, 200}, {320, 640}, {140, 1080}};
        // When drawn is null the loop never runs, so the bitmap stays plain white.
        for (int i = 0; i < texts.length && drawn != null; i++) {
            canvas.drawText(texts[i], baselines[i][0], baselines[i][1], paint);
            Rect ink = new Rect();
            // getTextBounds measures relative to an origin on the baseline, so top is negative;
            // offset moves the box to where the text was actually drawn.
            paint.getTextBounds(texts[i], 0, texts[i].length(), ink);
            ink.offset(baselines[i][0], baselines[i][1]);
            drawn.put(texts[i], ink);
        }
        return bitmap;
    }

    private static <T extends ScreenshotActivity> T recognize(Class<T> type, Bitmap bitmap) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, new Intent()).setup().get();
        activity.recognizeText(bitmap);
        // The loop polls up to 1200 times at 50 ms intervals, about 60 seconds in all, before the
        // finishing assertion fails.
        for (int i = 0; i < 1200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return activity;
    }

    /** The class of the activity started last: the consent dialog when nothing came after it. */
    private static String lastStarted(Activity activity) {
        // Throws NullPointerException if no activity was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textOnTheScreenOpensCopyActivityWithOneZonePerBlock() throws Exception {
        Map<String, Rect> drawn = new HashMap<>();
        ScreenshotActivity activity = recognize(ScreenshotActivity.class, screen(drawn));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CopyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("ocr_mode", false));
        ArrayList<CopyNode> nodes = started.getParcelableArrayListExtra("copy_nodes");
        // One node per drawn text, so three for the full screen.
        assertEquals(drawn.size(), nodes.size());
        int grow = Math.round(3 * activity.getResources().getDisplayMetrics().density);
        for (CopyNode node : nodes) {
            Rect ink = drawn.get(node.text.toString());
            assertNotNull("unexpected text " + node.text, ink);
            // The box hugs the drawn ink, grown by 3 dp (6 px); a pixel or two of slack for
            // anti-aliased edges.
            assertEquals(ink.left - grow, node.bounds.left, 2);
            assertEquals(ink.top - grow, node.bounds.top, 2);
            assertEquals(ink.right + grow, node.bounds.right, 2);
            assertEquals(ink.bottom + grow, node.bounds.bottom, 2);
        }
    }

    @Test
    public void aScreenWithoutTextShowsNothingToCopy() throws Exception {
        ScreenshotActivity activity = recognize(ScreenshotActivity.class, screen(null));

        // Only the consent request was started, not CopyActivity; the toast reports that nothing
        // was found.
        assertNotEquals(CopyActivity.class.getName(), lastStarted(activity));
        assertEquals(activity.getString(R.string.error_nothing_to_copy_ocr), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedCaptureShowsItsToast() throws Exception {
        ScreenshotActivity activity = Robolectric.buildActivity(ScreenshotActivity.class, new Intent()).setup().get();
        // peek leaves the consent request in the queue, so lastStarted later still finds it.
        Intent consent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The user answers the consent dialog after the capture thread has started.
        while (activity.handler == null) {
            Thread.sleep(10);
        }
        // RESULT_CANCELED with no data is how a refused consent arrives.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);

        assertTrue(activity.isFinishing());
        assertNotEquals(CopyActivity.class.getName(), lastStarted(activity));
        assertEquals(activity.getString(R.string.screenshot_permission_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScanVariantBroadcastsTheZonesToTheService() throws Exception {
        Map<String, Rect> drawn = new HashMap<>();
        FullScanScreenshotActivity activity = recognize(FullScanScreenshotActivity.class, screen(drawn));

        assertNotEquals(CopyActivity.class.getName(), lastStarted(activity));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is taken as the update the variant produced.
        Intent update = broadcasts.get(broadcasts.size() - 1);
        assertEquals("PROFESSIONAL_COPY_FULLSCAN_UPDATE", update.getAction());
        ArrayList<CopyNode> nodes = update.getParcelableArrayListExtra("copy_nodes");
        assertEquals(drawn.size(), nodes.size());
        for (CopyNode node : nodes) {
            // Only the texts are checked here, not their bounds.
            assertTrue(drawn.containsKey(node.text.toString()));
        }
    }

    @Test
    public void captureServicePostsItsNotification() {
        // create followed by startCommand with flags 0 and start id 1 runs the service's start
        // path once.
        ScreenshotService service = Robolectric.buildService(ScreenshotService.class).create().startCommand(0, 1).get();

        // The start must have put the service in the foreground under id 109, with the OCR
        // preference title as the notification title.
        assertEquals(109, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(service.getText(R.string.ocr_pref_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
