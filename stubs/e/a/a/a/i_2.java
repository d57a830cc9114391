/*
 * Stand-in for a class of the Play Billing client library, under the shrunk name the app's
 * inlined client code uses (the library is not served; there is no Play Store here).
 * i_2 = SkuDetailsParams: the SKU type and the SKUs to describe.
 */
package e.a.a.a;

import java.util.List;

public class i_2 {
    public String a;
    public List<String> b;
}
