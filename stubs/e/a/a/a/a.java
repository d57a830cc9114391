/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * a = AcknowledgePurchaseParams: the token of the purchase to acknowledge.
 */
package e.a.a.a;

public class a {
    public String a;
}
