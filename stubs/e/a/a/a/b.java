/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * b = AcknowledgePurchaseResponseListener.
 */
package e.a.a.a;

public interface b {
    void onAcknowledgePurchaseResponse(g_2 billingResult);
}
