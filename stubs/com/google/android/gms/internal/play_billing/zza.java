/*
 * Stand-in for the Play Billing library's log helper (the library isn't served): verbose and
 * warning lines go to the Android log.
 */
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zza {
    private zza() {
    }

    public static void zza(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void zzb(String tag, String msg) {
        Log.w(tag, msg);
    }
}
