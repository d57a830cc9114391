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
    public static String shiftChars(String paramString, int paramInt)
    {
        String str = new String();
        int i = 0;
        while (i < paramString.length())
        {
            str = StringBuilderFactory.newBuilder(str).append((char)(paramString.charAt(i) + paramInt)).toString();
            i += 1;
        }
        return str;
    }

    public static boolean verifySignature(String paramString1, String paramString2, String paramString3)
    {
        return false;
    }

    public static int dpToPx(Context paramContext, int paramInt)
    {
        return (int)(paramContext.getResources().getDisplayMetrics().density * paramInt + 0.5D);
    }

    public static Object getBundleValue(Bundle paramBundle, String paramString)
    {
        Object localObject;
        if ((paramBundle == null) || (!paramBundle.containsKey(paramString))) {
            localObject = null;
        } else {
            localObject = paramBundle.get(paramString);
        }
        return localObject;
    }

    public static int getScreenHeight(WindowManager paramWindowManager)
    {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        paramWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics.heightPixels;
    }

    public static String getSkuType(String paramString)
    {
        if (!("monthly_subscription".equals(paramString))) {
            if ("yearly_subscription".equals(paramString)) {
                return "subs";
            }
        } else {
            return "subs";
        }
        return "inapp";
    }

    public static int getStatusBarHeight(Context paramContext)
    {
        int j = paramContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        Resources resources = paramContext.getResources();
        if (j > 0) {
            return resources.getDimensionPixelSize(j);
        }
        // Fallback: 25dp when the system dimension is not available
        return (int)Math.ceil(resources.getDisplayMetrics().density * 25.0F);
    }

    public static String getStringFromPackage(Context paramContext, String paramString1, String paramString2, String paramString3)
    {
        try
        {
            Resources resources = paramContext.getPackageManager().getResourcesForApplication(paramString2);
            return resources.getString(resources.getIdentifier(paramString1, "string", paramString2));
        }
        catch (Exception e) {}
        return paramString3;
    }

    public static void shareText(Application paramApplication, Context paramContext, String paramString)
    {
        logEvent(paramApplication, "MAIN_ACTIONS", "SHARE");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", paramString);
        intent.setType("text/plain");
        paramContext.startActivity(Intent.createChooser(intent, paramContext.getResources().getText(R.string.action_share)));
    }

    public static void logEvent(Application paramApplication, String paramString1, String paramString2)
    {
        FirebaseAnalytics localFirebaseAnalytics = ((MainApplication)paramApplication).analytics;
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", paramString2);
        localFirebaseAnalytics.logEvent(paramString1, bundle);
    }

 public static void logEventWithDuration( Application paramApplication, String paramString1, String paramString2, long paramInt)
    {

        FirebaseAnalytics localFirebaseAnalytics = ((MainApplication)paramApplication).analytics;
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", paramString2);
        bundle.putLong("DURATION", paramInt);
        Log.e("firebaseAnalytics_",  String.valueOf(paramString1));

        localFirebaseAnalytics.logEvent(paramString1, bundle);

    }
    public static void logEventWithLabel(Application paramApplication, String paramString1, String paramString2, String paramString3)
    {
        FirebaseAnalytics localFirebaseAnalytics = ((MainApplication)paramApplication).analytics;
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", paramString2);
        bundle.putString("LABEL", paramString3);
        localFirebaseAnalytics.logEvent(paramString1, bundle);
    }

    public static void logScreenView(Activity paramActivity, String paramString)
    {
        FirebaseAnalytics localFirebaseAnalytics = ((MainApplication)paramActivity.getApplication()).analytics;
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", paramString);
        localFirebaseAnalytics.logEvent("screen_view", bundle);
    }
}
