/*
 * Keeps a foreground notification up while ScreenshotActivity captures the screen; the activity
 * starts this service on P and later and stops it in stopCapture. Tapping the notification reopens
 * ScreenshotActivity.
 */
package copy.paste.copytools.professionalcopy.screenshot;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import copy.paste.copytools.professionalcopy.R;

public class ScreenshotService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification channel with this id must already exist, or the notification is not
        // shown.
        Notification notification = new Notification.Builder(this, "uc_copy_mode_channel")
                .setContentTitle(getText(R.string.ocr_pref_title))
                .setContentText(getText(R.string.ocr_pref_summary))
                .setSmallIcon(2131230937)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, ScreenshotActivity.class), 0))
                .setTicker(getText(R.string.popup_title_ocr_mode))
                .build();
        // Id 109 identifies this notification, so a later start replaces it rather than adding
        // another.
        startForeground(109, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started and cannot be bound.
        return null;
    }
}
