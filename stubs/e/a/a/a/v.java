/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * v = the client's PURCHASES_UPDATED receiver. Here the results of a purchase come back from
 * the bound store service itself (d_2.c), so nothing arrives through this receiver.
 */
package e.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.play_billing.zza;

public class v extends BroadcastReceiver {
    /** Whether it is registered. */
    public boolean b;
    public final w c;

    public v(w manager) {
        this.c = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        zza.zza("BillingBroadcastManager", "Ignored " + intent.getAction());
    }
}
