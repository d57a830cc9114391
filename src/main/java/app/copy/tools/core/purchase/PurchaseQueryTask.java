/*
 * Runnable holding a product id list, a type string and an SKU details listener for one query
 * through the manager's billingClient. run calls billingClient.d with the type and reads the
 * client at run time; a null type makes it do nothing.
 */
package app.copy.tools.core.purchase;

import e.a.a.a.c_2;
import e.a.a.a.j_2;

import java.util.ArrayList;
import java.util.List;

public  class PurchaseQueryTask implements Runnable
{
   public final BillingManager manager;
    public final List skus;
    public final String skuType;
    public final j_2  listener ;

    public PurchaseQueryTask(BillingManager paramBillingManager, List paramList, String paramString    ,j_2  listener    )
    {
        this.manager = paramBillingManager;
        this.skus = paramList;
        this.skuType = paramString;
        this.listener = listener;
    }

    public void run()
    {
        ArrayList localArrayList = new ArrayList(this.skus);
        String str = this.skuType;
        c_2  localBillingClient =this.manager.billingClient;

        if (str != null) {
               localBillingClient.d(str);
        }
    }
}
