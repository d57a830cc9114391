/*
 * Owns one billing client for an activity, tracks whether its setup succeeded, and turns purchase
 * results into acknowledgements, a saved "adRemoved" flag and calls to a PurchaseCallback.
 * startConnection reports setup through BillingClientListener, which sets isSetupDone and runs a
 * queued task. Tasks such as InventorySetupTask check isSetupDone and either run at once or pass
 * themselves to startConnection. Query results reach onPurchasesUpdatedd, which fills the shared
 * purchases list and hands it to the callback. onPurchasesUpdated, the h_2 callback given to the
 * client at construction, acknowledges purchases or shows a failure dialog.
 */
package app.copy.tools.core.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zza;

import copy.paste.copytools.professionalcopy.MainApplication;
import copy.paste.copytools.professionalcopy.R;

import e.a.a.a.a;
import e.a.a.a.b;
import e.a.a.a.c_2;
import e.a.a.a.d_2;
import e.a.a.a.e_2;
import e.a.a.a.g_2;
import e.a.a.a.h_2;
import e.a.a.a.r;
import e.a.a.a.s;
import e.a.a.a.v;
import e.a.a.a.w;

import app.purchase.ui.ThemedAlertDialogBuilder;
import support.shared.text.outline.StringBuilderFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingManager
        implements h_2
{
    /**
     * This is a shared result list: onPurchasesUpdatedd only appends to it and passes this same
     * instance to the callback, so QueryAllPurchasesTask clears it before each refresh.
     */
    public final List<Purchase> purchases = new ArrayList();
    public final PurchaseCallback purchaseListener;
    public final Activity activity;
    /**
     * On result code 0 it shows a toast and saves "adRemoved" = true in the default shared
     * preferences. Any other code is ignored, so this flag is never set to false here.
     */
    private b acknowledgePurchaseResponseListener = new b() {

        @Override
        public void onAcknowledgePurchaseResponse(g_2 paramBillingResult) {
            if (paramBillingResult.a==0)
            {
                ProgressDialog.show(activity, null, activity.
                        getString(R.string.premium_upgrade_processing), true, false).
                        cancel();

                Toast.makeText(activity, activity.getString(R.string.purchased_success), Toast.LENGTH_LONG).show();
                PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).
                        edit().putBoolean("adRemoved", true).
                        apply();
            }
        }};
    /**
     * Holds -1 until the first setup result arrives, then the latest response code, whether or not
     * setup succeeded.
     */
    public int lastResponseCode = -1;
    /**
     * Set only by a successful setup; onBillingServiceDisconnected only logs, so the flag stays
     * true after a disconnect.
     */
    public boolean isSetupDone;
   public c_2 billingClient;



    /**
     * The client is built with this object as its h_2 callback but is not connected here;
     * startConnection, called directly or through the tasks, does that. A null activity throws
     * IllegalArgumentException.
     */
    public BillingManager(Activity paramActivity, PurchaseCallback paramPurchaseCallback){
        Log.d("BillingManager", "Creating Billing client.");
        this.activity = paramActivity;
        this.purchaseListener = paramPurchaseCallback;
        if (paramActivity != null) {
            this.billingClient = new d_2(null, paramActivity, this);
            Log.d("BillingManager", "Starting setup.");
            Log.d("BillingManager", "done2");

            return;
        }
        throw new IllegalArgumentException("Please provide a valid Context.");
    }

    // Acknowledges a purchase that is not pending and not acknowledged yet
    private void acknowledgePurchase(Purchase paramPurchase)
    {
        boolean bool;
        // A purchaseState of 4 is skipped, and a missing state reads as 1 and passes. A missing
        // "acknowledged" flag reads as true, so such purchases are left alone.
        if (paramPurchase.c.optInt("purchaseState", 1) != 4) {
            bool = true;
        } else {
            bool = false;
        }
        if ((bool) && (!paramPurchase.c.optBoolean("acknowledged", true)))
        {
            String str = paramPurchase.a();
            c_2  localBillingClient = this.billingClient;
            // A purchase without a token throws IllegalArgumentException, which leaves the loop in
            // onPurchasesUpdated and skips the remaining purchases.
            if (str == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            a localParams = new a();
            localParams.a = str;
            localBillingClient.a(localParams, this.acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Returns true only when the selected result has code 0: a client whose b() is false selects
     * s.l, otherwise the i flag picks s.k or s.h. A null billingClient returns false without
     * logging a warning.
     */
    public boolean areSubscriptionsSupported2()
    {

        Log.d("BillingManager", "done mo5923a");
        c_2  localBillingClient = this.billingClient;
        if (localBillingClient == null) {
            return false;
        } else {

            Log.d("BillingManager", "done mo5923a2");
            this.billingClient.b();
            d_2  localBillingClientImpl = (d_2)localBillingClient;
            g_2 localResult;
            if (!localBillingClientImpl.b())
            {
                localResult = s.l;
            }
            else
            {
                if (localBillingClientImpl.i) {
                    localResult = s.k;
                }
                else {
                    localResult = s.h;
                }
            }
            Log.d("BillingManagerxxx", String.valueOf(this.billingClient.b()));

            int i = localResult.a;
            if (i != 0)
            {
                Log.w("BillingManager", StringBuilderFactory.newBuilder("areSubscriptionsSupported() got an error response: ").append(i).toString());
            }
            boolean bool;
            if (localResult.a == 0)
            {
                bool = true;
                return bool;
            }
            bool = false;

            return bool;
        }
    }

    @Override
    public void onPurchasesUpdated(g_2 paramBillingResult, List<Purchase> paramList)
    {
        // Code 0 with a list acknowledges each purchase in order. Every other case except code 1
        // shows the failure dialog, including code 0 with a null list.
        int i = paramBillingResult.a;
        if ((i == 0) && (paramList != null))
        {
            Iterator localIterator = paramList.iterator();
            while (localIterator.hasNext()) {
                acknowledgePurchase((Purchase)localIterator.next());
            }
        }
        else if (i != 1)
        {
            showPurchaseFailedDialog();
        }

    }

    public void onPurchasesUpdatedd(g_2 paramBillingResult, List<Purchase> paramList)
    {
        Iterator localIterator;
        // Code 0 with a null list matches neither branch below and is logged as an unknown result
        // code 0.
        int i = paramBillingResult.a;
        if ((i == 0) && (paramList != null))
        {
            Log.d("BillingManager", "Got a verified purchase: 2");
            localIterator = paramList.iterator();
            while (localIterator.hasNext())
            {
                Purchase localPurchase = (Purchase)localIterator.next();
                Log.d("BillingManager", "Got a verified purchase: 3");
                // Purchases with state 4 are neither stored nor acknowledged; all others go into
                // purchases before any acknowledgement is sent.
                if ((localPurchase.c.optInt("purchaseState", 1) != 4 ? 1 : 0) != 0)
                {
                    Log.d("BillingManager", "Got a verified purchase: 4");
                    this.purchases.add(localPurchase);
                    if (!localPurchase.c.optBoolean("acknowledged", true))
                    {
                        Log.d("BillingManager", "Got a verified purchase: 5");
                        String str = localPurchase.a();
                        c_2 localBillingClient = this.billingClient;
                        if (str == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        a localParams = new a();
                        localParams.a = str;
                        // This acknowledgement uses its own listener, which only logs, so unlike
                        // onPurchasesUpdated it neither shows a toast nor saves "adRemoved".
                        localBillingClient.a(localParams, new b()
                        {
                            public void onAcknowledgePurchaseResponse(g_2 paramAnonymousBillingResult)
                            {
                                Log.d("BillingManager", "Got a verified purchase: 6");
                            }
                        });
                    }
                    Log.d("BillingManager", "Got a verified purchase: " + localPurchase);
                }
            }
            Log.e("BillingManager", "done2yes4");
            // The callback receives the manager's own list, which later refreshes clear and
            // refill.
            this.purchaseListener.onPurchasesReady(this.purchases);

        }


        else if ((i == 1) || (i == 7))
        {
            // Codes 1 and 7 are only logged as a cancelled flow, and the callback is not invoked.
            Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        }
        else
        {
            Log.w("BillingManager", StringBuilderFactory.newBuilder("onPurchasesUpdated() got unknown resultCode: ").append(paramBillingResult.a).toString());
        }
    }

    /**
     * Returns early only after a successful bind. Every other path reports a result synchronously
     * to the same BillingClientListener, so the Runnable runs in those cases only when that result
     * has code 0.
     */
    public void startConnection(Runnable paramRunnable)
    {
        c_2  localBillingClient = this.billingClient;
        e_2 localListener = new BillingClientListener(paramRunnable);
        d_2  localBillingClientImpl = (d_2)localBillingClient;
        g_2  localResult;
        Object localObject;
        // An already valid connection skips binding and reports s.k straight away.
        if (localBillingClientImpl.b())
        {
            zza.zza("BillingClient", "Service connection is valid. No need to re-initialize.");
            localResult = s.k;
        }
        else
        {
            // An a_4 of 1 logs a connection already in progress and 3 logs a closed client;
            // neither case binds.
            int i = localBillingClientImpl.a_4;
            if (i == 1)
            {
                zza.zzb("BillingClient", "Client is already in the process of connecting to billing service.");
                localResult = s.d;
            }
            else if (i == 3)
            {
                zza.zzb("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                localResult = s.l;
            }
            else
            {
                // a_4 is set to 1 before binding, and every failure path below resets it to 0, so
                // a later startConnection can try again.
                localBillingClientImpl.a_4 = 1;
                w localReceiverManager = localBillingClientImpl.d;
                localObject = localReceiverManager.b;
                Context localContext = localReceiverManager.a;
                Object localObject1 = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The receiver is registered once per flag object: the flag is set right after
                // registering, so repeated attempts do not register it twice.
                if (!((v)localObject).b)
                {
                    localContext.registerReceiver(((v)localObject).c.b, (IntentFilter)localObject1);
                    ((v)localObject).b = true;
                }
                zza.zza("BillingClient", "Starting in-app billing setup.");
                // The connection object must exist before bindService, which receives it as the
                // connection argument.
                localBillingClientImpl.h = new r(localBillingClientImpl, localListener);
                localObject = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                ((Intent)localObject).setPackage("com.android.vending");
                localObject1 = localBillingClientImpl.f.getPackageManager().queryIntentServices((Intent)localObject, 0);
                // Only the first resolved service is used, and it must belong to
                // com.android.vending with a non-null class name; otherwise the result is s.c.
                if ((localObject1 != null) && (!((List)localObject1).isEmpty()))
                {
                    localObject1 = ((List<ResolveInfo>)localObject1).get(0).serviceInfo;
                    if (localObject1 != null)
                    {
                        String str1 = ((ServiceInfo)localObject1).packageName;
                        String str2 = ((ServiceInfo)localObject1).name;
                        if(("com.android.vending".equals(str1)) && (str2 != null))
                        {
                            ComponentName localComponentName = new ComponentName(str1, str2);
                            Intent localIntent = new Intent((Intent) localObject);
                            localIntent.setComponent(localComponentName);
                            // The explicit intent copies the bind action and package, targets the
                            // resolved component and carries the client's b field under
                            // "playBillingLibraryVersion".
                            localIntent.putExtra("playBillingLibraryVersion", localBillingClientImpl.b);
                            if (localBillingClientImpl.f.bindService(localIntent, localBillingClientImpl.h, 1))
                            {
                                // The listener is notified later by the service connection
                                zza.zza("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            else
                            {
                                zza.zzb("BillingClient", "Connection to Billing service is blocked.");
                                localBillingClientImpl.a_4 = 0;
                                zza.zza("BillingClient", "Billing service unavailable on device.");
                                localResult = s.c;
                            }
                        }
                        else
                        {
                            zza.zzb("BillingClient", "The device doesn't have valid Play Store.");
                            localBillingClientImpl.a_4 = 0;
                            zza.zza("BillingClient", "Billing service unavailable on device.");
                            localResult = s.c;
                        }

                    }
                    else
                    {
                        localBillingClientImpl.a_4 = 0;
                        zza.zza("BillingClient", "Billing service unavailable on device.");
                        localResult = s.c;
                    }
                }
                else
                {
                    localBillingClientImpl.a_4 = 0;
                    zza.zza("BillingClient", "Billing service unavailable on device.");
                    localResult = s.c;
                }

            }
        }
        localListener.onBillingSetupFinished(localResult);
    }

    /**
     * Both dialog buttons have listeners that do nothing, so either one only dismisses the dialog.
     */
    private void showPurchaseFailedDialog()
    {
        try
        {
            Object localObject = new ThemedAlertDialogBuilder(this.activity);
            ((AlertDialog.Builder)localObject).setTitle(R.string.purchased_failed_title);
            ((AlertDialog.Builder)localObject).setMessage(R.string.purchased_failed);
            ((AlertDialog.Builder)localObject).setPositiveButton(17039370, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {}
            });
            ((AlertDialog.Builder)localObject).setNegativeButton(R.string.lib_rate_btn_cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {}
            });
            ((AlertDialog.Builder)localObject).create();
            ((AlertDialog.Builder)localObject).show();
            return;
        }
        catch (WindowManager.BadTokenException localBadTokenException)
        {
            // show() throws BadTokenException when the activity's window can no longer host a
            // dialog, for example after the activity has finished; the dialog is then skipped.
            localBadTokenException.printStackTrace();
        }
    }

    /**
     * Receives the purchases gathered by onPurchasesUpdatedd as the manager's live list.
     */
    public static abstract interface PurchaseCallback
    {
        public abstract void onPurchasesReady(List<Purchase> paramList);
    }

    /**
     * Handles the setup result for startConnection; as an inner class it can update isSetupDone
     * and lastResponseCode on its manager.
     */
    public class BillingClientListener
            implements e_2
    {
       public final Runnable setupCallback;

        public BillingClientListener(Runnable paramRunnable)
        {
            this.setupCallback = paramRunnable;
        }

        public void onBillingServiceDisconnected()
        {
            Log.d("BillingManager", "disconnected ");

        }

        public void onBillingSetupFinished(g_2 paramBillingResult)
        {
            int i = paramBillingResult.a;
            Log.d("BillingManager", "Setup finished. Response code: " + paramBillingResult);
            // Only code 0 marks setup as done and runs the queued task. A failed setup drops the
            // task, so a retry needs another startConnection call.
            if (i == 0)
            {
                BillingManager.this.isSetupDone = true;
                Runnable localRunnable = this.setupCallback;
                if (localRunnable != null) {
                    localRunnable.run();
                }
            }
            BillingManager.this.lastResponseCode = i;
        }
    }

    /**
     * Entry task for loading owned purchases: it either queries immediately or connects first,
     * with the query as the follow-up.
     */
    public class InventorySetupTask
            implements Runnable
    {
        public InventorySetupTask() {}

        /**
         * The cast requires purchaseListener to be an InAppPurchaseActivity and throws
         * ClassCastException otherwise, before any query starts.
         */
        public void run()
        {

            ((InAppPurchaseActivity) BillingManager.this.purchaseListener).getClass();
            Log.d("BillingManager", "Setup successful. Querying inventory.0");
            QueryAllPurchasesTask localQueryAllPurchasesTask = new QueryAllPurchasesTask(BillingManager.this);
            BillingManager localBillingManager = BillingManager.this;
            // With setup done, the query runs on the calling thread; otherwise it runs only if the
            // connection's setup result is code 0.
            if (localBillingManager.isSetupDone)
            {
                Log.d("BillingManager", "Setup successful. Querying inventory.1");
                localQueryAllPurchasesTask.run();

            }
            else
            {
                Log.d("BillingManager", "Setup successful. Querying inventory.2");
                Log.d("BillingManager", "done1");
                 localBillingManager.startConnection(localQueryAllPurchasesTask);
            }
        }
    }
}
