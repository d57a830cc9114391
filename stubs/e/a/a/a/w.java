/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * w = the holder of the client's PURCHASES_UPDATED receiver; a() unregisters it.
 */
package e.a.a.a;

import android.content.Context;

public class w {
    public final Context a;
    public final v b;

    public w(Context context) {
        this.a = context;
        this.b = new v(this);
    }

    public void a() {
        if (b.b) {
            a.unregisterReceiver(b);
            b.b = false;
        }
    }
}
