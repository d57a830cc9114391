/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * g_2 = BillingResult: the store's response code.
 */
package e.a.a.a;

public class g_2 {
    public final int a;

    public g_2(int responseCode) {
        this.a = responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + a;
    }
}
