/*
 * Static helpers for layout measurement, Bundle and cross-package resource lookups, mapping
 * product ids to a billing type, sharing text and logging Firebase Analytics events. Each
 * analytics helper casts the given Application to MainApplication and logs through its analytics
 * field, so it only works with that Application class. shareText records its own event before it
 * opens the chooser. The methods keep no state of their own.
 */
package app.copy.overlay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import copy.paste.copytools.professionalcopy.MainApplication;
import copy.paste.copytools.professionalcopy.R;

import support.shared.text.outline.StringBuilderFactory;

public final class Utils
{
    // Shifts every character of the string by the given offset
    public static String shiftChars(String text, int offset)
    {
        // Each char is widened to int, offset and narrowed back to char, so values wrap modulo
        // 65536. For example, shiftChars("abc", 1) gives "bcd", and an offset of -1 undoes it.
        // Empty text returns an empty string, and null text throws at length().
        String str = new String();
        int i = 0;
        while (i < text.length())
        {
            str = StringBuilderFactory.newBuilder(str).append((char)(text.charAt(i) + offset)).toString();
            i += 1;
        }
        return str;
    }

    public static boolean verifySignature(String paramString1, String paramString2, String paramString3)
    {
        return false;
    }

    public static int dpToPx(Context context, int dp)
    {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: density 1.5
        // and 3 dp give 4.5 + 0.5 = 5.0, so 5 px.
        return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5D);
    }

    public static Object getBundleValue(Bundle bundle, String key)
    {
        Object value;
        // A null bundle, a missing key and a key stored with a null value all yield null, so
        // callers cannot tell them apart.
        if ((bundle == null) || (!bundle.containsKey(key))) {
            value = null;
        } else {
            value = bundle.get(key);
        }
        return value;
    }

    public static int getScreenHeight(WindowManager windowManager)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static String getSkuType(String paramString)
    {
        // Only the two exact subscription ids map to "subs"; any other id, null included, falls
        // through to "inapp".
        if (!("monthly_subscription".equals(paramString))) {
            if ("yearly_subscription".equals(paramString)) {
                return "subs";
            }
        } else {
            return "subs";
        }
        return "inapp";
    }

    public static int getStatusBarHeight(Context context)
    {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the dimension does not exist, which selects the fallback;
        // at density 2.75 that is ceil(68.75) = 69 px.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        // Fallback: 25dp when the system dimension is not available
        return (int)Math.ceil(resources.getDisplayMetrics().density * 25.0F);
    }

    public static String getStringFromPackage(Context context, String name, String packageName, String defaultValue)
    {
        // Any failure, such as the package not being installed or the name resolving to id 0 so
        // that getString throws, is swallowed and yields defaultValue.
        try
        {
            Resources resources = context.getPackageManager().getResourcesForApplication(packageName);
            return resources.getString(resources.getIdentifier(name, "string", packageName));
        }
        catch (Exception e) {}
        return defaultValue;
    }

    public static void shareText(Application application, Context context, String text)
    {
        // The share event is recorded before the intent is built, so a failing analytics cast
        // stops the chooser from opening.
        logEvent(application, "MAIN_ACTIONS", "SHARE");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.action_share)));
    }

    public static void logEvent(Application application, String event, String action)
    {
        FirebaseAnalytics analytics = ((MainApplication)application).analytics;
        Bundle bundle = new Bundle();
        // The action goes under "ACTION", the same key that logEventWithDuration and
        // logEventWithLabel use; those two also add "DURATION" or "LABEL".
        bundle.putString("ACTION", action);
        analytics.logEvent(event, bundle);
    }

 public static void logEventWithDuration( Application application, String event, String action, long duration)
    {

        FirebaseAnalytics analytics = ((MainApplication)application).analytics;
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", action);
        bundle.putLong("DURATION", duration);
        Log.e("firebaseAnalytics_",  String.valueOf(event));

        analytics.logEvent(event, bundle);

    }
    public static void logEventWithLabel(Application application, String event, String action, String label)
    {
        FirebaseAnalytics analytics = ((MainApplication)application).analytics;
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", action);
        bundle.putString("LABEL", label);
        analytics.logEvent(event, bundle);
    }

    public static void logScreenView(Activity activity, String screenName)
    {
        FirebaseAnalytics analytics = ((MainApplication)activity.getApplication()).analytics;
        Bundle bundle = new Bundle();
        // The screen name goes under "screen_name" in an event named "screen_view", reached
        // through the activity's own application.
        bundle.putString("screen_name", screenName);
        analytics.logEvent("screen_view", bundle);
    }
}
