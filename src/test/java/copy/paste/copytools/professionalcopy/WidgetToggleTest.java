/*
 * Tests the home-screen widget of SwitchAppWidgetProvider through Robolectric's AppWidgetManager
 * shadow. Each test creates a widget from R.layout.appwidget, taps its image view and then reads
 * which drawable resource the view shows. The static helpers of ServiceTestHost supply the
 * "service_active" preference, the started activity and looper idling. The first test also checks
 * notification id 0, which is posted while the service is on and removed while it is off.
 */
package copy.paste.copytools.professionalcopy;

import static copy.paste.copytools.professionalcopy.ServiceTestHost.idle;
import static copy.paste.copytools.professionalcopy.ServiceTestHost.nextStarted;
import static copy.paste.copytools.professionalcopy.ServiceTestHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetToggleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Clicks, then idles so that the provider's update reaches the view before any assertion; the
     * same view is returned so tests can keep tapping it.
     */
    private ImageView tap(ImageView image) {
        image.performClick();
        idle();
        return image;
    }

    private static int shown(ImageView image) {
        // getCreatedFromResId returns the resource id the drawable was inflated from, so icons are
        // compared by id rather than by pixels.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapTogglesTheServiceAndItsNotification() {
        int id = shadowOf(widgets).createWidget(SwitchAppWidgetProvider.class, R.layout.appwidget);
        ImageView image = shadowOf(widgets).getViewFor(id).findViewById(R.id.image_view);
        // Before the service exists, the widget shows the off icon.
        assertEquals(R.drawable.ic_widget_off, shown(image));

        // The service starts (switched on) and refreshes the widget.
        Robolectric.setupService(UniversalCopyService.class);
        idle();
        assertEquals(R.drawable.ic_widget_on, shown(image));

        tap(image);
        assertFalse(prefs().getBoolean("service_active", true));
        assertEquals(R.drawable.ic_widget_off, shown(image));
        assertNull(shadowOf(notifications).getNotification(0));

        tap(image);
        assertTrue(prefs().getBoolean("service_active", false));
        assertEquals(R.drawable.ic_widget_on, shown(image));
        assertNotNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void tapWithAccessibilityOffOpensItsSettings() {
        int id = shadowOf(widgets).createWidget(SwitchAppWidgetProvider.class, R.layout.appwidget);
        // Here no service was ever created, so a tap does not toggle anything: it opens the
        // accessibility settings, shows a toast and leaves "service_active" false.
        tap(shadowOf(widgets).getViewFor(id).findViewById(R.id.image_view));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        assertEquals(app.getString(R.string.widget_toast_accessibility), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("service_active", false));
    }
}
