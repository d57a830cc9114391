/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * r = the connection to the store's billing service: once bound it asks the store whether it
 * sells in-app items and subscriptions and reports the setup result to the listener.
 */
package e.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.zza;

public class r implements ServiceConnection {
    public final Object a = new Object();
    /** Set once the client has ended the connection. */
    public boolean b;
    public e_2 c;
    private final d_2 client;

    public r(d_2 client, e_2 listener) {
        this.client = client;
        this.c = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        zza.zza("BillingClient", "Billing service connected.");
        BillingService service = (BillingService) binder.queryLocalInterface(BillingService.DESCRIPTOR);
        int responseCode = service.isBillingSupported("inapp");
        client.i = service.isBillingSupported("subs") == 0;
        client.g = responseCode == 0 ? service : null;
        client.a_4 = responseCode == 0 ? 2 : 0;
        synchronized (a) {
            if (c != null) {
                c.onBillingSetupFinished(new g_2(responseCode));
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        zza.zzb("BillingClient", "Billing service disconnected.");
        client.g = null;
        client.a_4 = 0;
        synchronized (a) {
            if (c != null) {
                c.onBillingServiceDisconnected();
            }
        }
    }
}
