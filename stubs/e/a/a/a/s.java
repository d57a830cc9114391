/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * s = the fixed BillingResults the client answers with.
 */
package e.a.a.a;

public final class s {
    public static final g_2 c = new g_2(3); // BILLING_UNAVAILABLE
    public static final g_2 d = new g_2(5); // DEVELOPER_ERROR: already connecting
    public static final g_2 h = new g_2(-2); // FEATURE_NOT_SUPPORTED
    public static final g_2 k = new g_2(0); // OK
    public static final g_2 l = new g_2(-1); // SERVICE_DISCONNECTED

    private s() {
    }
}
