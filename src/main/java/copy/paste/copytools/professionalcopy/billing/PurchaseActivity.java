/*
 * Runs the premium purchase screen. onCreate binds three buttons, disables them and starts a
 * billing connection with a BillingQueryRunnable. When product details arrive,
 * SkuDetailsResponseListener fills each matching button with its price and keeps the SkuDetails on
 * it, and a progress dialog opened by ShowLoadingRunnable is closed. onPurchasesReady collects the
 * owned one-time SKUs plus a SKU read from remote config, then queries their details either at
 * once or after connecting. onCardExpanded lets only one card stay expanded at a time.
 */
package copy.paste.copytools.professionalcopy.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import copy.paste.copytools.professionalcopy.R;

import e.a.a.a.c_2;
import e.a.a.a.f_2;
import e.a.a.a.g_2;
import e.a.a.a.j_2;

import app.purchase.ui.BillingQueryRunnable;
import app.purchase.ui.FirstOptionClickListener;
import app.purchase.ui.PurchaseClickListener;
import app.purchase.ui.SecondOptionClickListener;

import java.util.ArrayList;
import java.util.List;

import app.copy.overlay.Utils;
import app.copy.tools.core.purchase.BillingManager;
import app.copy.tools.core.purchase.PurchaseQueryListener;
import app.copy.tools.core.purchase.PurchaseQueryTask;
import app.copy.tools.core.purchase.InAppPurchaseActivity;
import app.widgets.ExpandableCardView;

public class PurchaseActivity extends InAppPurchaseActivity implements ExpandableCardView.ExpandCallback {
    public Button lifetimeButton;
    public Button monthlyButton;
    public Button yearlyButton;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs it.
     */
    public Handler handler = new Handler();

    /**
     * Holds the one card currently expanded, so the next expansion can collapse it.
     */
    public ExpandableCardView expandedCard;

    /**
     * Matches each returned product id against three fixed ids, and reveals, enables and labels
     * the matching button with its localized text, a space and the price string.
     */
    public class SkuDetailsResponseListener implements j_2 {

        class ShowErrorRunnable implements Runnable {
            ShowErrorRunnable() {
            }

            /**
             * Shows the error toast, then leaves the screen through onBackPressed.
             */
            public void run() {
                Toast.makeText(PurchaseActivity.this, R.string.premium_upgrade_error_msg, Toast.LENGTH_SHORT).show();
                PurchaseActivity.this.onBackPressed();
            }
        }

        public void onSkuDetailsResponse(g_2 billingResult, List<SkuDetails> list) {


            Log.e("jordanpurches", "calllaaa3");
            // The buttons are updated only when field a of the result is zero; otherwise control
            // goes straight to closing the dialog.
            if (billingResult.a == 0) {
                // Ids other than the three known ones are ignored, and a repeated id overwrites
                // the earlier label and tag.
                for (SkuDetails skuDetails : list) {

                    Log.e("jordanpurches", "calllaaa4");

                    String sku = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    Log.e("jordanpurches", "calllxbsssaaa" + String.valueOf(skuDetails));


                    if ("lifetime_subscription".equals(sku)) {

                        Log.e("jordanpurches", "jordan" + String.valueOf(skuDetails));

                        lifetimeButton.setVisibility(View.VISIBLE);
                        lifetimeButton.setEnabled(true);
                        lifetimeButton.setText(PurchaseActivity.this.getString(R.string.premium_upgrade_lifetime_btn_text) + " " + price);

                        // The tag keeps the product details on the view, so whatever handles the
                        // click can read them back from the button.
                        lifetimeButton.setTag(skuDetails);


                    } else if ("monthly_subscription".equals(sku)) {
                        Log.e("jordanpurches", "jordanjordan");

                        monthlyButton.setVisibility(View.VISIBLE);
                        monthlyButton.setEnabled(true);
                        monthlyButton.setText(PurchaseActivity.this.getString(R.string.premium_upgrade_monthly_btn_text) + " " + price);

                        monthlyButton.setTag(skuDetails);

                    } else if ("yearly_subscription".equals(sku)) {
                        Log.e("jordanpurches", "calllx");


                        yearlyButton.setVisibility(View.VISIBLE);
                        yearlyButton.setEnabled(true);

                        yearlyButton.setText(PurchaseActivity.this.getString(R.string.premium_upgrade_annually_btn_text) + " " + price);

                        yearlyButton.setTag(skuDetails);
                    }
                }
                // With zero products, the error toast and the exit are posted 500 ms later rather
                // than run inside the callback.
                if (list.isEmpty()) {
                    new Handler().postDelayed(new ShowErrorRunnable(), 500);

                }
            }
            // The dialog is cancelled whatever the result, and the catch absorbs the failure if it
            // was never shown and the field is still null.
            try {

                Log.e("jordanpurches", "premium_3");

                ProgressDialog progressDialog = PurchaseActivity.this.progressDialog;
                progressDialog.cancel();
            } catch (Exception unused) {
            }
        }
    }
    /**
     * Set by ShowLoadingRunnable and cancelled by SkuDetailsResponseListener.
     */
    public ProgressDialog progressDialog;
    public class SkuLayoutListener implements j_2 {


        public void onSkuDetailsResponse(g_2 billingResult, List<SkuDetails> skuDetailsList) {
            Log.e("BillingManager", "done2yesa");

            if (billingResult.a == 0 && skuDetailsList != null) {
                Log.e("BillingManager", "done2yes1a");

                // Full parent width and wrapped height (-1 and -2), with a 10 dp margin above and
                // below.
                LinearLayout.LayoutParams skuLayout = new LinearLayout.LayoutParams(-1, -2);
                int margin = Utils.dpToPx(PurchaseActivity.this, 10);
                skuLayout.setMargins(0, margin, 0, margin);
                throw null;
            }
        }
    }




    public class ShowLoadingRunnable implements Runnable {
        public void run() {
            PurchaseActivity purchaseActivity = PurchaseActivity.this;
            // Indeterminate and not cancelable, so the user can't dismiss it; only the cancel call
            // in the details callback closes it.
            purchaseActivity.progressDialog = ProgressDialog.show(purchaseActivity, null, purchaseActivity.getString(R.string.premium_upgrade_loading_info), true, false);
        }
    }

    /**
     * Wraps the single product in a one-element list on the parameter builder, then hands the
     * built parameters and the activity to the billing manager's client.
     */
    public void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        c_2 billingClient = billingManager.billingClient;
        f_2.a builder = new f_2.a();
        ArrayList<SkuDetails> arrayList = new ArrayList<>();
        arrayList.add(skuDetails);
        builder.a = arrayList;
        billingClient.c(activity, builder.a());
    }

    public void onCreate(Bundle bundle) {


        super.onCreate(bundle);
        setContentView((int) R.layout.preminum_upgrade_main);

        this.lifetimeButton = (Button) findViewById(R.id.premium_upgrade_lifetime_btn);
        lifetimeButton.setOnClickListener(new PurchaseClickListener(this));

        this.yearlyButton = (Button) findViewById(R.id.premium_upgrade_monthly_btn);
        yearlyButton.setOnClickListener(new FirstOptionClickListener(this));

        this.monthlyButton = (Button) findViewById(R.id.premium_upgrade_annually_btn);
        monthlyButton.setOnClickListener(new SecondOptionClickListener(this));

        /* Disable premium buttons until their SKU details arrive */
        findViewById(R.id.premium_upgrade_lifetime_btn).setEnabled(false);

        findViewById(R.id.premium_upgrade_monthly_btn).setEnabled(false);

        findViewById(R.id.premium_upgrade_annually_btn).setEnabled(false);

        Log.e("jordanpurches", "oncreate1");



        // Handing the runnable to startConnection is the same path onPurchasesReady uses to defer
        // its query until setup is done.
        billingManager.startConnection(new BillingQueryRunnable(this));

    }


    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void updateAdRemoved(boolean z) {
    }

    @Override
    public void onCardExpanded(ExpandableCardView expandableCardView) {
        ExpandableCardView expandableCardView2 = this.expandedCard;
        if (expandableCardView2 != null && expandableCardView2.expanded) {
            expandableCardView2.setExpanded(false, true);
        }
        this.expandedCard = expandableCardView;
    }

    @Override
    public void onPurchasesReady(List<Purchase> list) {
        super.onPurchasesReady(list);
        Log.e("BillingManager", "done2yes2");


        SkuLayoutListener skuLayoutListener = new SkuLayoutListener();
        ArrayList arrayList = new ArrayList();
        for (Purchase purchase : list) {
            if ("inapp".equals(Utils.getSkuType(purchase.getSku()))) {

                arrayList.add(purchase.getSku());
            }
        }


        String str = firebaseRemoteConfig.getString("UC_PLUS_SKU");
        // The contains check keeps the remote SKU from being listed twice, and it is left out
        // entirely once ads are removed.
        if (!arrayList.contains(firebaseRemoteConfig.getString("UC_PLUS_SKU")) && !this.adRemoved) {
            arrayList.add(str);
        }
        BillingManager billingManager = this.billingManager;
        PurchaseQueryTask queryTask = new PurchaseQueryTask(billingManager, arrayList, "inapp", new PurchaseQueryListener(this, skuLayoutListener));
        // Once setup is done the query runs synchronously on the calling thread; otherwise it
        // waits on a new connection.
        if (billingManager.isSetupDone) {
            queryTask.run();
        } else {
            Log.e("BillingManager", "done6");

            billingManager.startConnection(queryTask);
        }
    }
}
