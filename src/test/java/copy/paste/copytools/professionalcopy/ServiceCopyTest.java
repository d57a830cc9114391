/*
 * Drives UniversalCopyService through ServiceTestHost, which binds it as the system does and
 * serves a real activity's views as the active window. Each test checks which activity a trigger
 * starts and what extras it carries. The triggers are direct startCopy calls, long key presses,
 * navigation-button long clicks, broadcasts, notification actions and StartCopyModeActivity.
 * Preferences written through prefs() choose the trigger key, OCR mode and node filtering. Because
 * several starts run as delayed main-thread work, tests advance the looper with after() or idle(),
 * and each nextStarted() call takes one started intent off the queue in order.
 */
package copy.paste.copytools.professionalcopy;

import static copy.paste.copytools.professionalcopy.ServiceTestHost.column;
import static copy.paste.copytools.professionalcopy.ServiceTestHost.idle;
import static copy.paste.copytools.professionalcopy.ServiceTestHost.nextStarted;
import static copy.paste.copytools.professionalcopy.ServiceTestHost.prefs;
import static copy.paste.copytools.professionalcopy.ServiceTestHost.text;
import static copy.paste.copytools.professionalcopy.ServiceTestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import copy.paste.copytools.professionalcopy.screenshot.ScreenshotActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceCopyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Moves the main looper's clock on by the given time and runs every task due by then, letting
     * retries and long-press timers fire.
     */
    private static void after(int millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the class name of the next started activity, or null when none is queued; it removes
     * that intent, so a second call sees the following start.
     */
    private static String startedClass() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Gives a connected service whose active window is a column of two plain text views, enough
     * for a copy to open an activity without waiting.
     */
    private ServiceTestHost connectedWithScreen() throws Exception {
        ServiceTestHost host = new ServiceTestHost().connect();
        host.show(column(text("Hello"), text("World")));
        return host;
    }

    @Test
    public void connectSetsStateFlagsAndReceiver() throws Exception {
        // 25 is KEYCODE_VOLUME_DOWN; a numeric key code here makes connect request key-event
        // filtering, which is checked below.
        prefs().edit().putString("long_click_button", "25").commit();
        ServiceTestHost host = new ServiceTestHost().connect();

        assertTrue(prefs().getBoolean("accessibility_active", false));
        assertTrue(prefs().getBoolean("service_active", false));
        int flags = host.info.flags;
        assertTrue((flags & AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS) != 0);
        assertTrue((flags & AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS) != 0);
        assertTrue((flags & AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS) != 0);
        // The event types are compared whole, so the service must ask for scrolls and long clicks
        // and nothing more.
        assertEquals(AccessibilityEvent.TYPE_VIEW_SCROLLED | AccessibilityEvent.TYPE_VIEW_LONG_CLICKED, host.info.eventTypes);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("PROFESSIONAL_COPY_SHOW_OVERLAY")));
        // Connecting must send at least one widget update broadcast; any matching intent in the
        // recorded list passes.
        boolean widgetsRefreshed = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            widgetsRefreshed |= AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction());
        }
        assertTrue(widgetsRefreshed);

        // Later starts keep the user's choice, and without a key code no key is filtered.
        prefs().edit().putBoolean("service_active", false).putString("long_click_button", "NONE").commit();
        host = new ServiceTestHost().connect();
        assertFalse(prefs().getBoolean("service_active", true));
        assertEquals(0, host.info.flags & AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS);
    }

    @Test
    public void copyOpensCopyActivityWithTheScreenTexts() throws Exception {
        ServiceTestHost host = new ServiceTestHost().connect();
        // With no active window the first copy has no nodes to collect, so no activity starts yet.
        shadowOf(host.service).setRootInActiveWindow(null);
        host.service.startCopy(null, null, 0);
        assertNull(nextStarted());

        // The window appears while the copy retries.
        host.show(column(text("Hello"), text("World"), text(new Button(app), "OK")));
        // 100 ms lets the pending retry run against the window just shown.
        after(100);
        Intent intent = nextStarted();
        assertEquals(CopyActivity.class.getName(), intent.getComponent().getClassName());
        // The button is added last, yet its text comes first: the expected list is the reverse of
        // the column's order.
        assertEquals(Arrays.asList("OK", "World", "Hello"), texts(intent.getParcelableArrayListExtra("copy_nodes")));
        // The extra holds the app's own package because the shown nodes come from one of its
        // activities.
        assertEquals(app.getPackageName(), intent.getStringExtra("source_package"));

        // With unimportant zones excluded, the Button's node is dropped and only the text views
        // remain; the window already exists, so this copy starts without advancing the clock.
        prefs().edit().putBoolean("pref_exclude_unimportant_zones", true).commit();
        host.service.startCopy(null, null, 0);
        assertEquals(Arrays.asList("World", "Hello"), texts(nextStarted().getParcelableArrayListExtra("copy_nodes")));
    }

    @Test
    public void ocrModeOpensTheScreenshotActivity() throws Exception {
        ServiceTestHost host = connectedWithScreen();
        prefs().edit().putBoolean("ocr_mode_active", true).commit();
        host.service.startCopy(null, null, 0);
        Intent intent = nextStarted();
        assertEquals(ScreenshotActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(app.getPackageName(), intent.getStringExtra("source_package"));

        // An ocr_mode extra of false overrides the ocr_mode_active preference still set above, so
        // this call falls back to the node copy.
        Bundle extras = new Bundle();
        extras.putBoolean("ocr_mode", false);
        host.service.startCopy(null, extras, 0);
        assertEquals(CopyActivity.class.getName(), startedClass());
    }

    @Test
    public void longKeyPressStartsACopyAndAShortOneDoesNot() throws Exception {
        prefs().edit().putString("long_click_button", "25").commit();
        ServiceTestHost host = connectedWithScreen();

        // This is a 100 ms press, down at 1000 and up at 1100. The up event is not consumed, and
        // even 500 ms later no copy has started, so a short press just passes through.
        host.service.onKeyEvent(new KeyEvent(1000, 1000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 0));
        assertFalse(host.service.onKeyEvent(new KeyEvent(1000, 1100, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN, 0)));
        after(500);
        assertNull(nextStarted());

        // The key is held with no up event; 400 ms later the long-press path has started
        // CopyActivity.
        host.service.onKeyEvent(new KeyEvent(2000, 2000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 0));
        after(400);
        assertEquals(CopyActivity.class.getName(), startedClass());
    }

    @Test
    public void navigationButtonLongClickStartsACopy() throws Exception {
        prefs().edit().putString("long_click_button", "Home").commit();
        ServiceTestHost host = connectedWithScreen();
        // A systemui long click on a button other than the configured one, here Back, starts
        // nothing even after 200 ms.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        event.setPackageName("com.android.systemui");
        event.setContentDescription("Back");
        host.service.onAccessibilityEvent(event);
        after(200);
        assertNull(nextStarted());

        // The same event object is reused, with its description changed to match the Home
        // preference.
        event.setContentDescription("Home");
        host.service.onAccessibilityEvent(event);
        after(100);
        assertEquals(CopyActivity.class.getName(), startedClass());
    }

    @Test
    public void showOverlayAndKeyWatcherBroadcasts() throws Exception {
        ServiceTestHost host = connectedWithScreen();
        // Switching the key watcher on by broadcast sets key-event filtering in the info that the
        // test connection stores.
        app.sendBroadcast(new Intent("PROFESSIONAL_COPY_TOGGLE_KEYWATCHER").putExtra("keywatcher_toggle_value", true));
        idle();
        assertTrue((host.info.flags & AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS) != 0);

        Bundle[] result = new Bundle[1];
        Intent show = new Intent("PROFESSIONAL_COPY_SHOW_OVERLAY").putExtra("TRIGGER_TYPE", "TEST").putExtra("ocr_mode", true);
        // An ordered broadcast whose final receiver captures the result extras left by the
        // service's receiver, so the mode result can be read back.
        app.sendOrderedBroadcast(show, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultExtras(true);
            }
        }, null, 0, null, null);
        idle();
        assertEquals(100, result[0].getInt("uc_mode_result"));
        // The screenshot start runs as delayed work, so the clock is advanced first; ocr_mode true
        // picks ScreenshotActivity, and TRIGGER_TYPE is passed through.
        after(100);
        Intent intent = nextStarted();
        assertEquals(ScreenshotActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("TEST", intent.getStringExtra("TRIGGER_TYPE"));
    }

    @Test
    public void notificationActionsStartTheirModes() throws Exception {
        connectedWithScreen();
        UniversalCopyService.showCopyNotification(app);
        // The notification is read under id 0: action 0 is OCR, action 1 is normal mode, and the
        // body's pending intent uses request code 1.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        Intent ocr = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Intent normal = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        Intent body = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ScreenshotActivity.class.getName(), ocr.getComponent().getClassName());
        assertEquals(1, shadowOf(notification.contentIntent).getRequestCode());
        assertEquals("UC_NOTIFICATION_BUTTON", body.getStringExtra("TRIGGER_TYPE"));

        // With OCR preferred, "Normal mode" still copies the nodes and the body follows the pref.
        prefs().edit().putBoolean("ocr_mode_active", true).commit();
        // StartCopyModeActivity finishes inside onCreate and its copy starts on delayed work,
        // which the next 100 ms covers; normal mode ignores the OCR preference.
        assertTrue(Robolectric.buildActivity(StartCopyModeActivity.class, normal).create().get().isFinishing());
        after(100);
        assertEquals(CopyActivity.class.getName(), startedClass());
        // The body intent follows the preference, so with OCR preferred ScreenshotActivity starts.
        Robolectric.buildActivity(StartCopyModeActivity.class, body).create();
        after(100);
        assertEquals(ScreenshotActivity.class.getName(), startedClass());
    }

    @Test
    public void destroyResetsTheServiceState() {
        // create() is enough for destroy() to run its reset; the test needs no binding.
        ServiceController<UniversalCopyService> controller = Robolectric.buildService(UniversalCopyService.class).create();
        controller.destroy();
        assertFalse(prefs().getBoolean("accessibility_active", true));
        assertFalse(prefs().getBoolean("service_active", true));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("PROFESSIONAL_COPY_SHOW_OVERLAY")));
        // It was on, so the next start switches it on again.
        Robolectric.buildService(UniversalCopyService.class).create();
        // service_active was true before destroy cleared it, so a new start sets it again.
        assertTrue(prefs().getBoolean("service_active", false));

        // Switched off by the user, it stays off across a reset and a new start.
        prefs().edit().putBoolean("service_active", false).commit();
        // After an explicit false, neither resetServiceState nor a fresh create turns it back on,
        // so the user's choice survives both.
        UniversalCopyService.resetServiceState(app);
        Robolectric.buildService(UniversalCopyService.class).create();
        assertFalse(prefs().getBoolean("service_active", true));
    }
}
