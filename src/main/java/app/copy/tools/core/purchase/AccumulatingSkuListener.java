/*
 * Wraps another SKU details listener so that a second batch of results is appended to a list
 * collected earlier, and the combined list is passed on. The billing result it forwards is the one
 * captured at construction; the result given to onSkuDetailsResponse is overwritten and ignored,
 * and a null batch leaves the list unchanged.
 */
package app.copy.tools.core.purchase;

import e.a.a.a.g_2;
import e.a.a.a.j_2;

import java.util.List;

public final class AccumulatingSkuListener
        implements j_2
{
    public final List skus;

    public final j_2   listener;

    public final g_2 billingResult;


    public AccumulatingSkuListener(List paramList,  j_2   paramSkuDetailsResponseListener   , g_2 paramBillingResult)
    {

        this.skus = paramList;
        this.listener = paramSkuDetailsResponseListener;
        this.billingResult = paramBillingResult;
    }

    public final void onSkuDetailsResponse(g_2 paramBillingResult, List paramList)
    {
        Object localObject = this.skus;
       j_2   localSkuDetailsResponseListener = this.listener;
        paramBillingResult = this.billingResult;
        if (paramList != null) {
            ((List)localObject).addAll(paramList);
        }
        localSkuDetailsResponseListener.onSkuDetailsResponse(paramBillingResult,   (List)localObject);
    }
}
