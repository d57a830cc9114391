/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * e_2 = BillingClientStateListener.
 */
package e.a.a.a;

public interface e_2 {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(g_2 billingResult);
}
