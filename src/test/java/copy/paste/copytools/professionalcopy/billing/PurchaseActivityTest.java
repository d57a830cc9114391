/*
 * Tests PurchaseActivity over the billing client in two setups: with no store installed, and with
 * FakeStore registered through Robolectric's package manager and bind-service shadows. FakeStore
 * answers in process. It returns 0 for every query, prices each SKU by its name prefix, records
 * bought SKUs and acknowledged tokens, and adds a purchase only when buyResponse is 0. The tests
 * click the offer buttons and idle the main looper so posted billing callbacks run. They then
 * check the store's records, the "adRemoved" preference, the toasts and the failure dialog.
 */
package copy.paste.copytools.professionalcopy.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import copy.paste.copytools.professionalcopy.R;
import e.a.a.a.BillingService;

/** The upgrade screen over the billing client, with no store and with a store of the test's. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The Play Store's billing service, as the store would serve it to the app's client. */
    static class FakeStore extends Binder implements BillingService {
        /**
         * Response returned by buy; tests set it to a nonzero code to simulate a cancelled or
         * failed flow, in which case no purchase is returned.
         */
        int buyResponse = 0;
        /**
         * Purchases reported by getPurchases for the "inapp" type only; any other type gets an
         * empty list.
         */
        final List<Purchase> owned = new ArrayList<>();
        /**
         * SKUs in the order buy received them.
         */
        final List<String> bought = new ArrayList<>();
        /**
         * Purchase tokens in the order they were acknowledged; it stays empty when no
         * acknowledgement was sent.
         */
        final List<String> acknowledged = new ArrayList<>();

        FakeStore() {
            // attachInterface registers this object under DESCRIPTOR, so that queryLocalInterface
            // on the binder hands the client this same Java object instead of a parceling proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * For example "yearly_subscription" gives the token "token-yearly_subscription" with state
         * 0 and not acknowledged, which is what the purchase test expects to be acknowledged.
         */
        static Purchase purchase(String sku) {
            try {
                return new Purchase(new JSONObject().put("productId", sku).put("purchaseToken", "token-" + sku)
                        .put("purchaseState", 0).put("acknowledged", false).toString());
            } catch (JSONException e) {
                // The checked exception is rethrown unchecked so that it fails the test instead of
                // being swallowed.
                throw new AssertionError(e);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int isBillingSupported(String type) {
            return 0;
        }

        @Override
        public int getSkuDetails(String type, List<String> skus, List<SkuDetails> details) {
            try {
                for (String sku : skus) {
                    // The name prefix picks the price: lifetime gives 9.99 €, monthly 0.99 €, and
                    // anything else, such as yearly_subscription, 4.99 €.
                    String price = sku.startsWith("lifetime") ? "9.99 €" : sku.startsWith("monthly") ? "0.99 €" : "4.99 €";
                    details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", type)
                            .put("price", price).toString()));
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
            return 0;
        }

        @Override
        public int buy(Activity activity, SkuDetails skuDetails, List<Purchase> purchases) {
            bought.add(skuDetails.getSku());
            // Only a successful buy returns a purchase, so a failed or cancelled buy leaves
            // nothing to acknowledge.
            if (buyResponse == 0) purchases.add(purchase(skuDetails.getSku()));
            return buyResponse;
        }

        @Override
        public int getPurchases(String type, List<Purchase> purchases) {
            if ("inapp".equals(type)) purchases.addAll(owned);
            return 0;
        }

        @Override
        public int acknowledgePurchase(String purchaseToken) {
            acknowledged.add(purchaseToken);
            return 0;
        }
    }

    /** Installs the store's billing service so that the client finds and binds it. */
    private FakeStore installStore() throws Exception {
        FakeStore store = new FakeStore();
        // The component and the BIND action let the client's service intent resolve, and
        // setComponentNameAndServiceForBindService makes bindService deliver the fake store as the
        // binder.
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.BillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, store);
        return store;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * contentEquals compares the expected String with the dialog's CharSequence message; only a
     * dialog that is still showing counts.
     */
    private static boolean failureDialogShown(Activity a) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && a.getString(R.string.purchased_failed).contentEquals(shadowOf((AlertDialog) dialog).getMessage())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withoutAStoreTheOffersStayDisabled() {
        PurchaseActivity a = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        idle();
        // With no store, all three offers stay disabled because no prices ever arrive.
        for (Button button : Arrays.asList(a.lifetimeButton, a.monthlyButton, a.yearlyButton)) {
            assertFalse(button.isEnabled());
        }
        assertEquals(3, a.billingManager.lastResponseCode); // BILLING_UNAVAILABLE
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("adRemoved", false));
    }

    @Test
    public void aStoreShowsThePricesAndATapBuysThatSku() throws Exception {
        FakeStore store = installStore();
        PurchaseActivity a = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        idle();
        assertEquals("Lifetime 9.99 €", a.lifetimeButton.getText().toString());
        assertEquals("Monthly 0.99 €", a.monthlyButton.getText().toString());
        assertEquals("Yearly 4.99 €", a.yearlyButton.getText().toString());
        assertTrue(a.lifetimeButton.isEnabled() && a.monthlyButton.isEnabled() && a.yearlyButton.isEnabled());
        // The progress dialog is gone once the prices have loaded.
        assertFalse(a.progressDialog.isShowing());

        // The yearly button buys yearly_subscription, whose new purchase the store returns because
        // buyResponse is still 0.
        a.yearlyButton.performClick();
        idle();
        assertEquals(Arrays.asList("yearly_subscription"), store.bought);
        // the new purchase is acknowledged and ads are removed for good
        assertEquals(Arrays.asList("token-yearly_subscription"), store.acknowledged);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("adRemoved", false));
        assertEquals(a.getString(R.string.purchased_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPurchaseShowsTheDialogButACancelledOneDoesNot() throws Exception {
        FakeStore store = installStore();
        PurchaseActivity a = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        idle();
        store.buyResponse = 1; // USER_CANCELED
        a.lifetimeButton.performClick();
        idle();
        // A cancelled buy shows no failure dialog.
        assertFalse(failureDialogShown(a));

        store.buyResponse = 6; // ERROR
        a.lifetimeButton.performClick();
        idle();
        // An error does show the dialog, and because no purchase came back nothing is acknowledged
        // and ads stay on.
        assertTrue(failureDialogShown(a));
        assertTrue(store.acknowledged.isEmpty());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("adRemoved", false));
    }

    @Test
    public void anAcknowledgedPurchaseOfTheStoreIsRestoredOnResume() throws Exception {
        FakeStore store = installStore();
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
        idle();
        Purchase owned = FakeStore.purchase("lifetime_subscription");
        // Marking the purchase acknowledged in advance lets the test check that restoring it sends
        // no second acknowledgement.
        owned.c.put("acknowledged", true);
        store.owned.add(owned);
        // Pausing and resuming makes the activity query the store again, and this time the query
        // finds the owned purchase.
        controller.pause().resume();
        idle();
        assertTrue(store.acknowledged.isEmpty());
        // stored where the copy overlay reads it
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("adRemoved", false));
    }
}
