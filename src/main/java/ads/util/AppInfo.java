package ads.util;

import android.content.Context;

/**
 * Whether a promoted app is already on the device.
 */
public class AppInfo {

    public static boolean isInstalled(Context context, String packageName) {
        return util.AppInfo.isAppInstalled(context, packageName);
    }
}
