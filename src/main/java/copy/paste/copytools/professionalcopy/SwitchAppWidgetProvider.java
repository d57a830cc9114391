/*
 * Runs a home-screen widget that shows and flips the "service_active" preference held in default
 * SharedPreferences. onUpdate draws each widget from that preference and makes a tap send a toggle
 * broadcast back to this provider. onReceive handles the toggle: when "accessibility_active" is
 * set it flips the preference, calls updateWidgets to redraw every widget, and shows or cancels
 * the copy notification. Otherwise it opens the system accessibility settings.
 */
package copy.paste.copytools.professionalcopy;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Implementation of App Widget functionality.
 */
public class SwitchAppWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		for (int appWidgetId : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
			// Missing preference reads as false, so the widget shows the off icon until the
			// service has been turned on.
			boolean service_active = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("service_active", false);
			views.setImageViewResource(R.id.image_view, service_active ? R.drawable.ic_widget_on : R.drawable.ic_widget_off);
			views.setContentDescription(R.id.image_view, "Professional Copy " + (service_active ? context.getText(R.string.active) : context.getText(R.string.disabled)));

			Intent intent = new Intent(context, SwitchAppWidgetProvider.class);
			intent.setAction("professionalcopy.ACTION_TOGGLE_WIDGET");
			// Every widget gets the same intent with request code 0, so they share one
			// PendingIntent and a tap does not carry which widget was pressed.
			views.setOnClickPendingIntent(R.id.image_view, PendingIntent.getBroadcast(context, 0, intent, 0));

			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		// The base class passes standard widget broadcasts, such as the update sent by
		// updateWidgets, on to onUpdate, so the custom action is checked separately here.
		super.onReceive(context, intent);
		if ("professionalcopy.ACTION_TOGGLE_WIDGET".equals(intent.getAction())) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final boolean accessibility_active = prefs.getBoolean("accessibility_active", false);
			final boolean service_active = prefs.getBoolean("service_active", false);
			final boolean show_notification = prefs.getBoolean("notification_active", true);

			if (accessibility_active) {
				// The toggled value is stored before updateWidgets so that the redraw in onUpdate
				// reads the new state.
				prefs.edit().putBoolean("service_active", !service_active).commit();

				updateWidgets(context);

				// service_active still holds the value read before the toggle, so false here means
				// the service was just switched on: show the copy notification, else cancel it.
				if (!service_active && show_notification) {
					UniversalCopyService.showCopyNotification(context);
				} else {
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(UniversalCopyService.NOTIFICATION_ID);
				}
			} else {
				Intent intent2 = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
				// A new task is required because the activity is started from a receiver context,
				// not from an activity.
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent2);
					Toast.makeText(context, context.getText(R.string.widget_toast_accessibility), Toast.LENGTH_LONG).show();
				} catch (ActivityNotFoundException e) {
					// If no settings screen can handle the intent, the user gets a short error
					// toast and the exception is reported to Crashlytics.
					Toast.makeText(context, context.getText(R.string.error_no_package_found), Toast.LENGTH_SHORT).show();
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}
		}
	}

	/**
	 * Broadcasts an update to this provider carrying the ids of all its placed widgets, which
	 * leads to onUpdate redrawing them.
	 */
	public static void updateWidgets(Context context) {
		Intent intent = new Intent(context, SwitchAppWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, SwitchAppWidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(intent);
	}
}
