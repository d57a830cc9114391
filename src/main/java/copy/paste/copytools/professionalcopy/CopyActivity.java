/*
 * Shows a full-screen overlay of copyable text regions taken from the launching intent, lets the
 * user pick regions, and copies or shares their text behind an interstitial gate. onCreate builds
 * one CopyOverlayView per CopyNode, then ShowOverlayRunnable animates the borders and tint; its
 * end listener reveals the toolbar and starts ad setup. Selection changes pass through
 * CopyActionHandler into overlayViews and the inherited handler's node lists, and
 * updateSelectCount and refreshSelectionUi mirror them into the menu, spinner and floating
 * buttons. Copy and share actions all go through showAdThenRun, whose callbacks call
 * dismissOverlay; that animates out once and finishes, and mode or orientation changes first
 * broadcast ACTION_SHOW_OVERLAY so the overlay can be reopened. Ads start only after both
 * updateAdRemoved and the entrance animation have called initAds, and scheduleAdPreload then posts
 * a loader that falls back from one network to the next.
 */
package copy.paste.copytools.professionalcopy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.copy.overlay.ActivityUpdateListener;
import app.copy.overlay.CopyNode;
import app.copy.overlay.CopyOverlayView;
import app.copy.overlay.CopyTextToHistoryListener;
import app.copy.overlay.MarketLinkClickListener;
import app.copy.overlay.OverlayBroadcastListener;
import app.copy.overlay.SelectAllTextTask;
import app.copy.overlay.Utils;
import fullscan.service.FullScanMode;
import fullscan.service.ScanResultBroadcastListener;
import app.copy.tools.core.purchase.InAppPurchaseActivity;
import app.copy.tools.core.purchase.UCPlusInterstitial;
import p100e.p106b.p107a.p108a.p115s.SelectNode;
import app.purchase.PurchaseResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Several names used without a declaration here, such as handler, autoOrder, selectAllMode,
 * autoScrollMode, adRemoved and firebaseRemoteConfig, are inherited from FullScanMode. The public
 * flags below are shared between the activity methods and the many inner listener classes, so
 * changing when one is set can change what a later callback does.
 */
public class CopyActivity extends FullScanMode {
    public View topBorder;
    public View bottomBorder;
    public View leftBorder;
    public View rightBorder;
    public Toolbar toolbar;
    public Menu menu;
    public Spinner modeSpinner;
    /**
     * Holds only the overlay views that are currently active. onCreate seeds it with views that
     * start active; CopyActionHandler.onOverlayChanged, select-all and onBackPressed keep it in
     * step with each view's active flag.
     */
    public List<CopyOverlayView> overlayViews;
    public CopyActionListener overlayActionHandler;
    public BottomSheetDialog textEditorDialog;
    /**
     * Set when LoadAdRunnable starts a load; showAdThenRun logs the time from here to the moment
     * an ad is shown or found missing.
     */
    public long adLoadStartTime;
    /**
     * Set by initAds just before the AdMob SDK is initialised, so AdInitListener can log how long
     * initialisation took.
     */
    public long initStartTime;
    public FrameLayout overlayRoot;
    public CoordinatorLayout coordinatorLayout;

    public FloatingActionButton copyFab;
    public FloatingActionButton exitFab;
    public FloatingActionButton switchOcrFab;
    public FloatingActionButton switchBackFab;

    public InterstitialAd admobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * Set in onCreate to 132dp in pixels and used only in the editor sheet's peek height.
     */
    public int popupWidth = 0;
    public int actionBarHeight = 0;
    /**
     * Cache for getStatusBarHeight; zero means it has not been looked up yet.
     */
    public int statusBarHeight = 0;
    /**
     * While true, SelectionActionCallback.onDestroyActionMode leaves the editor sheet open.
     * Touches, auto-order re-renders and copy or share results set it so that an action mode
     * ending at those moments does not close the sheet.
     */
    public boolean textSelectionActive = false;
    /**
     * Read by TextEditorDismissListener: true means closing the editor sheet must also close the
     * whole overlay. It is cleared after every dismissal.
     */
    public boolean dismissRequested = false;
    public boolean fullScreenMode = false;
    /**
     * Comes from the intent extra STATE_OCR_MODE, and picks the spinner entry, the toggle titles
     * and which screen name is logged.
     */
    public boolean ocrMode = false; // is true if this activity is the ocr mode version
    public boolean animationEnabled = true;
    /**
     * Makes dismissOverlay run only once; nothing clears it again, because the activity finishes
     * right after.
     */
    public boolean exitInProgress = false;
    /**
     * Set by updateAdRemoved; one of the gates initAds checks before it does anything.
     */
    public boolean adsEnabled = false;
    /**
     * Set when the entrance animation ends; the other gate initAds waits for.
     */
    public boolean activityShown = false;
    /**
     * Counts every overlay view added in onCreate, active or not. Select-all compares
     * overlayViews.size() against it to decide between selecting all and clearing all.
     */
    public int overlayCount = 0;
    /**
     * Set by scheduleAdPreload and never cleared in this class, so at most one LoadAdRunnable is
     * posted per activity instance.
     */
    public boolean adLoadScheduled = false;
    /**
     * Chosen by initAds from the stored ad counter. When true, no network ads are created and
     * showAdThenRun shows the UCPlusInterstitial fragment instead.
     */
    public boolean ucAdShown = false;
    /**
     * Screen height in pixels; caps the editor sheet's peek height.
     */
    public int maxSheetHeight = 0;

    /**
     * Key in the default SharedPreferences for how many ads have been shown; initAds reads it to
     * decide when the UC ad is due.
     */
    private final static String KEY_UC_ADS_SHOWN = "uc_ads_shown";
    private final static String STATE_OCR_MODE = "ocr_mode";
    private final static String EXTRA_FULL_SCREEN_MODE = "full_screen_mode";
    private final static String EXTRA_REQUESTED_ORIENTATION = "REQUESTED_ORIENTATION";
    /**
     * Broadcast action sent, restricted to this package, when the overlay must be reopened with a
     * new orientation or mode.
     */
    public static final String ACTION_SHOW_OVERLAY = "PROFESSIONAL_COPY_SHOW_OVERLAY";
    private static final String SCREEN_NORMAL_MODE = "SCREEN_COPY";

    /**
     * Static so the end-of-animation listener can apply the mode to its outer activity. In
     * full-screen mode the toolbar is hidden and refreshSelectionUi shows the floating buttons
     * instead. Otherwise the toolbar slides down from above the status bar and fades in over 300
     * ms, and all four buttons are hidden. The null checks are needed because onCreate binds those
     * buttons only when the activity starts in full-screen mode.
     */
    public static void applyFullScreen(CopyActivity activity, boolean fullScreen) {
        activity.fullScreenMode = fullScreen;
        if (fullScreen) {
            activity.animateActionBarOut(false);
            activity.refreshSelectionUi();
        } else {
            if (activity.animationEnabled) {
                // The start offset equals the toolbar's full height, action bar plus status bar,
                // so the slide begins fully off screen.
                activity.toolbar.setTranslationY(-activity.actionBarHeight - activity.getStatusBarHeight());
                activity.toolbar.setAlpha(0.0f);
                activity.toolbar.animate().translationY(0.0f).alpha(1.0f).
                        setInterpolator(new DecelerateInterpolator()).setDuration(300);
            }
            activity.setActionBarShown(true);

            final FloatingActionButton copyFab = activity.copyFab;
            if (copyFab != null) {
                copyFab.hide();
            }
            final FloatingActionButton exitFab = activity.exitFab;
            if (exitFab != null) {
                exitFab.hide();
            }
            final FloatingActionButton switchBackFab = activity.switchBackFab;
            if (switchBackFab != null) {
                switchBackFab.hide();
            }
            final FloatingActionButton switchOcrFab = activity.switchOcrFab;
            if (switchOcrFab != null) {
                switchOcrFab.hide();
            }
        }
    }

    /**
     * Gates an action behind an interstitial and reports through callback.onResult when the action
     * may go on. Removed ads answer false at once. Otherwise, unless the UC ad is due, the first
     * ready source is shown in the order AdMob, Facebook, Vungle, IronSource. With none ready, or
     * with the UC ad due, the UCPlusInterstitial fragment is shown and its buttons drive the
     * callback. Each caller's callback passes the flag on to dismissOverlay, where true skips the
     * exit animation.
     */
    public final void showAdThenRun(final InAppPurchaseActivity.PurchaseCallback callback) {
        if (isFinishing()) return;
        if (adRemoved) {
            Log.e("copy_ads_main","facebook2 ad last estatement");
            callback.onResult(false);
            return;
        }
        // the uc ad counts as a shown ad as well
        boolean adShown = ucAdShown;
        final long now = System.currentTimeMillis();
        if (!ucAdShown && (admobInterstitial != null || IronSource.isInterstitialReady()
                || (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated())
                || Vungle.canPlayAd("YOUR_VUNGLE_PLACEMENT_ID"))) {
            Log.e("copy_ads_main","any one ad  loaded");
            // The AdMob object is the only ad that is held in a field; the field is cleared once
            // it shows, so scheduleAdPreload and initAds can run again and it is never shown
            // twice.
            if(admobInterstitial != null){
                admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("copy_ads_main","admob onAdDismissedFullScreenContent");
                        callback.onResult(true);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        admobInterstitial = null;
                        Log.e("copy_ads_main","admob onAdShowedFullScreenContent");

                    }
                });
                admobInterstitial.show(CopyActivity.this);
            }
           else if (facebookInterstitial.isAdLoaded() ) {
                facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        Log.e("copy_ads_main","facebook2 onInterstitialDisplayed");
                        callback.onResult(true);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        Log.e("copy_ads_main","facebook2 onInterstitialDismissed");
                        callback.onResult(true);
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                        Log.e("copy_ads_main","facebook2 onError");
                        callback.onResult(false);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.e("copy_ads_main","facebook2 onAdLoaded");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.e("copy_ads_main","facebook2 onAdClicked");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Log.e("copy_ads_main","facebook2 onLoggingImpression");

                    }
                });
                facebookInterstitial.show();
            }
            else{
                // The Vungle branch returns early, so for a Vungle ad neither the duration event
                // is logged nor the stored ad counter raised.
                if (Vungle.canPlayAd("YOUR_VUNGLE_PLACEMENT_ID")) {
                    Log.d("copy_ads", "Vungle  canPlayAd");
                    AdConfig adConfig = new AdConfig();
                    adConfig.setAdOrientation(AdConfig.AUTO_ROTATE);
                    adConfig.setMuted(true);
                    Vungle.playAd("YOUR_VUNGLE_PLACEMENT_ID", adConfig, new PlayAdCallback() {
                        @Override
                        public void onError(String placementId, VungleException exception) {
                            Log.d("copy_ads", "Vungle  onError");
                            callback.onResult(false);
                        }

                        @Override
                        public void onAdViewed(String placementId) {
                            Log.d("copy_ads", "Vungle  onAdViewed");

                        }

                        @Override
                        public void onAdClick(String placementId) {

                        }

                        @Override
                        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                           callback.onResult(true);
                            Log.d("copy_ads", "Vungle mainactivity onAdEnd1");

                        }

                        @Override
                        public void onAdRewarded(String placementId) {
                            Log.d("copy_ads", "Vungle  onAdRewarded");

                        }

                        @Override
                        public void onAdLeftApplication(String placementId) {

                        }

                        @Override
                        public void onAdStart(String placementId) {
                            Log.d("copy_ads", "Vungle mainactivity onAdStart");
                            callback.onResult(true);


                        }

                        @Override
                        public void onAdEnd(String placementId) {
                            Log.d("copy_ads", "Vungle  onAdEnd2");

                        }
                    });
                    return;
                }
                else if(IronSource.isInterstitialReady()){
                    Log.d("copy_ads", "show   IronSource");
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        /**
                         * Invoked when Interstitial Ad is ready to be shown after load function was called.
                         */
                        @Override
                        public void onInterstitialAdReady() {
                            Log.e("copy_adsInst_error_", "ironsource  onInterstitialAdReady");
                        }
                        /**
                         * invoked when there is no Interstitial Ad available after calling load function.
                         */
                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError error) {
                            Log.e("copy_adsInst_error_", "ironsource  onInterstitialAdLoadFailed");
                        }
                        /**
                         * Invoked when the Interstitial Ad Unit is opened
                         */
                        @Override
                        public void onInterstitialAdOpened() {
                            Log.e("copy_adsInst_error_", "ironsource  onInterstitialAdOpened");
                            callback.onResult(true);
                        }
                        /*
                         * Invoked when the ad is closed and the user is about to return to the application.
                         */
                        @Override
                        public void onInterstitialAdClosed() {
                            callback.onResult(true);
                            Log.e("copy_adsInst_error_", "ironsource  onInterstitialAdClosed");
                        }

                        /**
                         * Invoked when Interstitial ad failed to show
                         * @param error - An object which represents the reason of showInterstitial failure.
                         */
                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError error) {
                            Log.e("copy_adsInst_error_", "ironsource  onInterstitialAdShowFailed");
                            callback.onResult(false);
                        }

                        /**
                         * Invoked when the end user clicked on the interstitial ad
                         */
                        @Override
                        public void onInterstitialAdClicked() {
                            Log.e("copy_adsInst_error", "ironsource  onInterstitialAdClicked");
                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {
                            Log.e("copy_adsInst_error_", "ironsource  onInterstitialAdShowSucceeded");
                        }
                    });
                    // The listener is installed just before the show call, so it replaces the
                    // loading listener that LoadAdRunnable set, and the show results reach this
                    // callback.
                    IronSource.showInterstitial("YOUR_IRONSOURCE_PLACEMENT");
                }
                else
                    callback.onResult(false);
            }
            // Logs the time since the load started. The label depends on whether preloading is on,
            // so preloaded and on-demand loads can be told apart.
            Utils.logEventWithDuration(getApplication(), "ADS_LOG", shouldPreloadAds() ? "AD_PRELOADED" : "AD_LOADED", now - adLoadStartTime);
            adShown = true;
        }
        else {
            Log.e("copy_ads_main","non of the ads loaded");
            // The fragment's extra text comes from the remote config key UC_AD_ADDITIONAL_TEXT.
            // Its "not now" button calls the callback with true, and its buy button opens the
            // purchase screen.
            final UCPlusInterstitial fragment = new UCPlusInterstitial(firebaseRemoteConfig.getString("UC_AD_ADDITIONAL_TEXT"));
            fragment.notNowListener = new ReturnToAppClickListener(callback);
            fragment.buyListener = new RemoveAdsClickListener();
            fragment.show(getSupportFragmentManager(), "UC_PLUS_INTERSTITIAL");
            Utils.logScreenView(CopyActivity.this, "SCREEN_UC_INTERSTITIAL");

            // A miss is logged only when a network ad was expected; when the UC ad was due on
            // purpose, that is not logged as a failed load.
            if (!ucAdShown) {
                Utils.logEventWithDuration(getApplication(), "ADS_LOG", shouldPreloadAds() ? "AD_NOT_PRELOADED" : "AD_NOT_LOADED", now - adLoadStartTime);
            }
        }

        // Example: with 4 stored, a shown ad makes it 5; initAds reads the new count when the next
        // overlay starts.
        if (adShown) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            final long adsShown = preferences.getLong(KEY_UC_ADS_SHOWN, 0);
            preferences.edit().putLong(KEY_UC_ADS_SHOWN, adsShown + 1).apply();
        }

    }

    /**
     * Returns the selected part of textView. A null view means the whole selection from
     * getAllText, and a collapsed selection, start equal to end, returns the whole text of the
     * view. If subSequence throws StringIndexOutOfBoundsException, the catch falls back to the
     * whole text rather than failing the copy or share.
     */
    public final String getSelectedText(TextView textView) {
        if (textView == null) {
            return getAllText();
        }
        final CharSequence text = textView.getText();
        final int selectionStart = textView.getSelectionStart();
        final int selectionEnd = textView.getSelectionEnd();

        if (selectionStart == selectionEnd) {
            return text.toString();
        }
        try {
            final CharSequence selectedText = text.subSequence(selectionStart, selectionEnd);
            if (selectedText != null) {
                return selectedText.toString();
            }
        } catch (StringIndexOutOfBoundsException ignored) {
        }
        return text.toString();
    }

    /**
     * Joins the text of every selected node, one per line. The order is either the reading order
     * from SortComparator, using the handler's scan direction, or the order kept in each node's
     * position when auto order is off. Example: nodes "a", "b", "c" give "a\nb\nc", with no
     * newline after the last one; an empty selection gives an empty string. The sort runs in place
     * on the list the handler returns.
     */
    public final String getAllText() {
        final ArrayList<SelectNode> list = handler.getSelectedNodes();
        final Comparator<SelectNode> comparator;
        if (autoOrder) {
            comparator = new SortComparator(handler.scanDirection);
        } else {
            comparator = new SelectOrderComparator();
        }
        Collections.sort(list, comparator);
        final int size = list.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; ) {
            SelectNode node = list.get(i);
            sb.append(node.text);
            i++;
            if (i < size) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Looks the height up lazily and caches it; a true height of zero is looked up again on every
     * call.
     */
    public final int getStatusBarHeight() {
        if (statusBarHeight == 0) statusBarHeight = Utils.getStatusBarHeight(this);
        return statusBarHeight;
    }

    /**
     * With animate true the toolbar slides up by its full height and fades out over 300 ms, and
     * RefreshActionBarListener hides the action bar only when the motion ends. With false the bar
     * is hidden at once.
     */
    public final void animateActionBarOut(boolean animate) {
        if (animate) {
            toolbar.animate().translationY(-actionBarHeight - getStatusBarHeight()).alpha(0.0f)
                    .setInterpolator(new AccelerateInterpolator()).setDuration(300).setListener(new RefreshActionBarListener());
        } else {
            setActionBarShown(false);
        }
    }

    /**
     * Does its work only once all four conditions hold: no AdMob ad is held, ads are not removed,
     * updateAdRemoved has fired, and the entrance animation has ended. It is called from both of
     * those events, so whichever comes last starts the ads.
     */
    public final void initAds() {
        Log.e("firebaseAnalytics_cO2",String.valueOf(ucAdShown));
        // Either network ad setup is already held, or ads are removed, or updateAdRemoved and the
        // entrance animation have not both run yet; any one of these makes the call return.
        if(admobInterstitial != null || adRemoved || !adsEnabled || !activityShown) return;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final long adsShown = preferences.getLong(KEY_UC_ADS_SHOWN, 0);

        // Worked example: MIN_ADS_BEFORE_UC_AD 3 and SHOW_UC_AD_EVERY_N_ADS 4 give min 2. The UC
        // ad is then due when the stored count is 2, and afterwards whenever (count - 2) % 4 == 3,
        // that is at 5, 9, 13 and so on. A value of 0 or less for the interval turns off repeats
        // after the first one.
        final long min = firebaseRemoteConfig.getLong("MIN_ADS_BEFORE_UC_AD")-1;
        final long showUcEvery = firebaseRemoteConfig.getLong("SHOW_UC_AD_EVERY_N_ADS");

        final boolean showAdEvery = showUcEvery > 0 && adsShown > min && ((adsShown - min) % showUcEvery) == (showUcEvery - 1);
        ucAdShown = adsShown == min || showAdEvery;
        initStartTime = System.currentTimeMillis();

        // The Facebook interstitial is created only here. scheduleAdPreload refuses to run while
        // it is null, so no load is ever posted when the UC ad is due.
        if (!ucAdShown) {
            facebookInterstitial = new com.facebook.ads.InterstitialAd(this, firebaseRemoteConfig.getString("FACEBOOK_AD_UNIT_ID"));
            MobileAds.initialize(this, new AdInitListener());
        }
    }

    /**
     * Posts one LoadAdRunnable after delay milliseconds. It returns early when ads are removed, a
     * load was already posted, the UC ad is due, initAds has not created the Facebook object, or
     * any network already has an ad ready. The runnable is posted on overlayRoot, so it runs on
     * the main thread after the delay.
     */
    public final void scheduleAdPreload(int delay) {
        Log.e("copy_ads_main","load ad start1");
        if (adRemoved || adLoadScheduled || ucAdShown || admobInterstitial != null || facebookInterstitial == null) return;
        Log.e("copy_ads_main","load ad start2");
        if (admobInterstitial != null||IronSource.isInterstitialReady()||Vungle.canPlayAd("YOUR_VUNGLE_PLACEMENT_ID") || facebookInterstitial.isAdLoaded()) return;
        Log.e("copy_ads_main","load ad start3");

        adLoadScheduled = true;
        overlayRoot.postDelayed(new LoadAdRunnable(), delay);
    }

    /**
     * Opens the bottom-sheet editor with all selected text joined, pre-selected after showing so
     * the user can trim it. updateMenuState(false, false) hides the copy, share and select-mode
     * items, hides the spinner and sets the back icon while the sheet is open.
     * TextEditorDismissListener later either closes the overlay or restores the menu and the up
     * button.
     */
    public final void showTextEditorDialog() {
        textSelectionActive = false;
        updateMenuState(false, false);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        textEditorDialog = new BottomSheetDialog(this, R.style.SubSelectMode);
        View dialogView = getLayoutInflater().inflate(R.layout.text_editor_dialog, null);

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pulls the sheet up by 44dp against the action bar height; for example, a 56dp bar at
        // density 2 gives 112 - 88 = 24 px.
        params.topMargin = actionBarHeight - Utils.dpToPx(this, 44);
        dialogView.setLayoutParams(params);
        final TextView textView = (TextView) dialogView.findViewById(R.id.text);
        textView.setText(new SpannableString(getAllText()), TextView.BufferType.SPANNABLE);
        // The custom action mode hides the system text menu and handles only copy; ending it may
        // close the sheet, see SelectionActionCallback.
        textView.setCustomSelectionActionModeCallback(new SelectionActionCallback(textView));
        final TextView popupText = (TextView) dialogView.findViewById(R.id.order_mode_popup_text);

        textView.setOnTouchListener(new TextTouchListener(textView));
        final FloatingActionButton copyFab = (FloatingActionButton) dialogView.findViewById(R.id.fab_copy);
        copyFab.setOnClickListener(new CopyClickListener(textView));
        final FloatingActionButton shareFab = (FloatingActionButton) dialogView.findViewById(R.id.fab_share);
        shareFab.setOnClickListener(new ShareClickListener(textView));
        final FloatingActionButton autoOrderFab = (FloatingActionButton) dialogView.findViewById(R.id.fab_magic_order);
        autoOrderFab.setOnClickListener(new AutoOrderClickListener(popupText, autoOrderFab, textView, dialogView));
        updateAutoOrderButton(popupText, autoOrderFab);

        textEditorDialog.setContentView(dialogView);
        // The behaviour comes from the dialog view's parent, so it can only be looked up after
        // setContentView has placed the view in the sheet container.
        textEditorDialog.setOnShowListener(new TextEditorShowListener(BottomSheetBehavior.from((View) dialogView.getParent()), textView, dialogView));

        textEditorDialog.setOnDismissListener(new TextEditorDismissListener());
        textEditorDialog.show();
    }

    /**
     * OCR mode cannot be entered below Lollipop, but leaving OCR mode is always allowed. The
     * switch works by closing the overlay and, from OcrModeAnimationListener, broadcasting a
     * request to reopen it in the other mode.
     */
    public final void toggleOcrMode() {
        if (!ocrMode && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(this, R.string.system_too_old_lollipop_problem, Toast.LENGTH_LONG).show();
        } else {
            dismissOverlay(false, new OcrModeAnimationListener());
        }
    }

    /**
     * Does nothing when setSupportActionBar failed in onCreate and no action bar exists.
     */
    public final void setActionBarShown(boolean shown) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;
        if (shown) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    /**
     * Derives both flags from the handler's selected nodes: zero selected gives (true, false), and
     * one or more gives (false, true).
     */
    public final void refreshSelectionUi() {
        final int size = handler.getSelectedNodes().size();
        updateMenuState(size == 0, size > 0);
    }

    /**
     * Menu items show copy, share and select-mode only with a selection, and full-screen only
     * without one. In full-screen mode the switch-back button always shows, and either the copy
     * button or the exit and OCR buttons appear. The spinner and magnify icon appear only when
     * noSelection is true; showTextEditorDialog passes both flags false to hide the selection
     * items while the editor is open.
     */
    public final void updateMenuState(boolean noSelection, boolean hasSelection) {
        if (menu != null) {
            menu.findItem(R.id.action_full_screen).setVisible(!hasSelection);
            menu.findItem(R.id.action_copy).setVisible(hasSelection);
            menu.findItem(R.id.action_share).setVisible(hasSelection);
            menu.findItem(R.id.action_select_mode).setVisible(hasSelection);
        }
        if (fullScreenMode) {
            switchBackFab.show();
            if (hasSelection) {
                exitFab.hide();
                switchOcrFab.hide();
                copyFab.show();
            } else {
                copyFab.hide();
                exitFab.show();
                switchOcrFab.show();
            }
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;
        if (noSelection) {
            modeSpinner.setVisibility(View.VISIBLE);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_magnify_36_white);
        } else {
            modeSpinner.setVisibility(View.GONE);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_main_back_36_white);
        }
    }

    @Override
    public void updateAdRemoved(boolean adsRemoved) {
        // Whatever the argument, ads are marked ready to start; initAds then checks the inherited
        // adRemoved field itself.
        adsEnabled = true;
        initAds();
        if (adsRemoved && menu != null) {
            menu.removeItem(R.id.remove_ads);
        }
    }

    @Override
    public void dismissOverlay(boolean resultOK, final AnimatorListenerAdapter nextListener) {
        if (exitInProgress || isFinishing()) return;
        exitInProgress = true;
        if (animationEnabled && !resultOK) {
            final int borderShift = Utils.dpToPx(this, 5);
            final AccelerateInterpolator accelerate = new AccelerateInterpolator();

            bottomBorder.animate().translationYBy(borderShift).setInterpolator(accelerate).setDuration(300);
            rightBorder.animate().translationXBy(borderShift).setInterpolator(accelerate).setDuration(300);
            leftBorder.animate().translationXBy(-borderShift).setInterpolator(accelerate).setDuration(300);

            final ObjectAnimator tintFadeOut = ObjectAnimator.ofObject(overlayRoot, "backgroundColor", new ArgbEvaluator(), 0x22000000, Color.TRANSPARENT);
            tintFadeOut.setInterpolator(accelerate);
            tintFadeOut.setDuration(300).start();

            animateActionBarOut(true);
            // The listener hangs on the tint animator because it is a real Animator with an end
            // event; the border moves use view property animators, which have no listener here.
            tintFadeOut.addListener(new FinishAfterAnimationListener(nextListener));
        } else {
            if (nextListener != null) {
                nextListener.onAnimationEnd(null);
            }
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The button tint uses the accent colour while auto order is on and the primary text colour
     * while it is off, matching the popup text.
     */
    public final void updateAutoOrderButton(TextView popupText, FloatingActionButton button) {
        popupText.setText(autoOrder ? R.string.auto_order_popup_text_on
                : R.string.auto_order_popup_text_off);
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(getResources().getColor(
                autoOrder ? R.color.colorAccent : R.color.textColorPrimary)));
    }

    /**
     * The select-count item reads "selected/total", for example "2/7". The first selection starts
     * an ad preload so the ad is likely ready by the time the user copies. Calls from
     * onCreateOptionsMenu wait 300 ms, and later selection changes load at once.
     */
    public final void updateSelectCount(boolean init) {
        if (menu == null) return;
        final MenuItem item = menu.findItem(R.id.select_count);
        final int selectedSize = handler.getSelectedNodes().size();
        final int listSize = handler.selectNodes.size();
        item.setTitle(selectedSize + "/" + listSize);

        if (selectedSize > 0) {
            scheduleAdPreload(init ? 300 : 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back undoes one level per press: first it clears all active overlay views, then it
        // clears any selection order stored in the nodes, and only when neither is left does it
        // close the overlay.
        if (overlayViews.size() > 0) {
            for (CopyOverlayView view : overlayViews) {
                view.applyActiveState(false, false);
            }
            overlayViews.clear();
            updateSelectCount(false);
            refreshSelectionUi();
        } else {
            boolean dirty = false;
            for (SelectNode node : handler.selectNodes) {
                if (node.hasPosition()) {
                    // Resetting position to -1 removes the node's place in the selection order;
                    // the dirty flag makes sure this press does not also close the overlay.
                    node.position = -1;
                    dirty = true;
                }
            }
            if (dirty) {
                updateSelectCount(false);
                refreshSelectionUi();
            } else {
                dismissOverlay(false, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissOverlay(false, new OrientationAnimationListener(newConfig.orientation));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, or the overlay window is created with the
        // manifest theme.
        setTheme(R.style.OverlayTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.copy_overlay);
        final int statusBarHeight = getStatusBarHeight();

        ocrMode = getIntent().getBooleanExtra(STATE_OCR_MODE, false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            try {
                // A failure here is swallowed, so the code below checks getSupportActionBar for
                // null rather than assuming the toolbar became the action bar.
                setSupportActionBar(toolbar);
            } catch (Throwable ignored) {
            }
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(null);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_magnify_36_white);
            }
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppCompatDelegate.setDefaultNightMode(prefs.getBoolean("night_mode", false) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        CopyOverlayView.setIsPreviewModeEnabled(prefs.getBoolean("preview_copy_zones", true));

        overlayViews = new ArrayList<>();
        overlayActionHandler = new CopyActionHandler(prefs);
        // The stored full-screen preference is the default; an explicit extra, such as the one
        // sent when reopening after a mode or orientation change, overrides it.
        fullScreenMode = prefs.getBoolean("full_screen_auto", false);
        if (getIntent().hasExtra(EXTRA_FULL_SCREEN_MODE)) {
            fullScreenMode = getIntent().getBooleanExtra(EXTRA_FULL_SCREEN_MODE, fullScreenMode);
        }
        if (fullScreenMode) {
            // The four floating buttons are bound only in full-screen mode; code elsewhere must
            // null-check them or run only while fullScreenMode is true.
            copyFab = (FloatingActionButton) findViewById(R.id.fab_copy_main);
            copyFab.setOnClickListener(new FullscreenCopyClickListener());
            exitFab = (FloatingActionButton) findViewById(R.id.exit_button);
            exitFab.setOnClickListener(new ExitFullscreenListener());
            switchOcrFab = (FloatingActionButton) findViewById(R.id.switch_ocr_mode);
            switchOcrFab.setImageResource(ocrMode ? R.drawable.ic_magnify_plus_outline_36_white : R.drawable.ic_image_outline_36_white);
            switchOcrFab.setContentDescription(getString(ocrMode ? R.string.menu_normal_mode : R.string.menu_ocr_mode));
            switchOcrFab.setOnClickListener(new ToggleModeListener());

            switchBackFab = (FloatingActionButton) findViewById(R.id.switch_back_fullscreen);
            switchBackFab.setOnClickListener(new SwitchBackFullscreenListener());

        }

        bottomBorder = findViewById(R.id.bottom_border);
        rightBorder = findViewById(R.id.right_border);
        leftBorder = findViewById(R.id.left_border);
        topBorder = findViewById(R.id.top_border);

        final int screenHeight = Utils.getScreenHeight(this.getWindowManager());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        final int screenWidth = displayMetrics.widthPixels;

        overlayRoot = (FrameLayout) findViewById(R.id.overlay_root);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        final TypedValue tv = new TypedValue();
        // The toolbar's height is set to the status bar plus action bar, and ToolbarInsetsListener
        // later pads its top by the system inset, so the title row sits below the status bar.
        if (this.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            if (toolbar != null) {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
                params.height = statusBarHeight + actionBarHeight;
            }
        }

        // add padding to avoid overlaying the status bar
        ViewCompat.setOnApplyWindowInsetsListener(overlayRoot, new ToolbarInsetsListener());

        modeSpinner = (Spinner) findViewById(R.id.spinner_toolbar);
        List<String> modeTitles = new ArrayList<>();
        modeTitles.add(0, getString(R.string.popup_title_normal_mode));
        // On older systems the list has only one entry, so setSelection(1) is requested only when
        // ocrMode is true, which toggleOcrMode does not allow to start below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            modeTitles.add(1, getString(R.string.popup_title_ocr_mode));
        }

        final ArrayAdapter<String> menuAdapter = new ArrayAdapter<>(this, R.layout.actionbar_spinner_item, modeTitles);
        menuAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        modeSpinner.setAdapter(menuAdapter);
        modeSpinner.setDropDownVerticalOffset(actionBarHeight - Utils.dpToPx(this, 8));

        modeSpinner.setSelection(ocrMode ? 1 : 0);
        modeSpinner.setOnItemSelectedListener(new ModeSpinnerListener());

        maxSheetHeight = screenHeight;
        popupWidth = Utils.dpToPx(this, 132);

        // With no nodes the overlay still opens, and the end-of-animation listener shows the
        // nothing-to-copy toast.
        final ArrayList<CopyNode> nodes = getIntent().getParcelableArrayListExtra("copy_nodes");
        if (nodes != null && nodes.size() > 0) {
            handler.matchNodes(nodes, selectAllMode, screenHeight, this.actionBarHeight,
                    getStatusBarHeight(), fullScreenMode, null);

            final boolean isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

            // Views are sorted by area, smallest first, and each is inserted at index 0. Example:
            // areas A < B < C give children [C, B, A], so A, the smallest, is drawn last and lies
            // on top, and small regions inside large ones stay touchable.
            Collections.sort(nodes, new AreaComparator());
            for (final CopyNode node : nodes) {
                final CopyOverlayView view = new CopyOverlayView(this, node, overlayActionHandler);
                Rect bounds = view.copyNode.bounds;

                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
                params.leftMargin = bounds.left;
                // A region that starts above the window is clamped to a top margin of zero, but
                // its height is kept.
                params.topMargin = Math.max(0, bounds.top);
                params.width = bounds.width();
                params.height = bounds.height();
                // For right-to-left layouts the start margin is measured from the right edge; for
                // example, screen width 1080 and bounds.right 1000 give a start margin of 80.
                if (isRTL) {
                    final int left = screenWidth - bounds.right;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        params.setMarginStart(left);
                    } else {
                        params.leftMargin = left;
                    }
                }

                overlayRoot.addView(view, 0, params);
                overlayCount++;
                // Nodes that are already active at creation, as decided when the view is built,
                // start out in the selection list.
                if (view.active) {
                    overlayViews.add(view);
                }
            }
        }

        overlayRoot.setOnClickListener(new OcrSwitchClickListener());

        overridePendingTransition(0, 0);

        animationEnabled = !prefs.getBoolean("disable_animation", false);
        // The action bar stays hidden during the entrance animation; applyFullScreen shows it
        // again when that animation ends.
        setActionBarShown(false);
        // Posted so the entrance animation starts after the first layout pass, when the border
        // views have their sizes.
        overlayRoot.post(new ShowOverlayRunnable(nodes));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        final MenuItem item = menu.findItem(R.id.action_toggle_mode);
        if (item != null) {
            if (ocrMode) {
                item.setTitle(R.string.menu_normal_mode);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    item.setTooltipText(getString(R.string.toggle_mode_normal_title));
                }
            } else {
                item.setTitle(R.string.menu_ocr_mode);
            }
        }
        final MenuItem autoModeItem = menu.findItem(R.id.auto_mode_switch);
        if (autoModeItem != null) {
            autoModeItem.setChecked(autoScrollMode);
        }
        final MenuItem autoSelectItem = menu.findItem(R.id.auto_select_switch);
        if (autoSelectItem != null) {
            autoSelectItem.setChecked(selectAllMode);
        }
        if (adRemoved) {
            menu.removeItem(R.id.remove_ads);
        }
        this.menu = menu;
        updateSelectCount(true);
        refreshSelectionUi();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final com.facebook.ads.InterstitialAd facebookInterstitial = this.facebookInterstitial;
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_copy:
                showAdThenRun(new CopyTextToHistoryListener(this, getSelectedText(null), new CopyMenuAdCallback()));
                return true;
            case R.id.action_full_screen:
                dismissOverlay(false, new OverlayBroadcastListener(this));
                return true;
            case R.id.action_select_all: {
                // selects everything unless everything is already selected
                final boolean selectAll = overlayViews.size() < overlayCount;
                overlayViews.clear();
                for (int i = 0; i < overlayRoot.getChildCount(); i++) {
                    final View child = overlayRoot.getChildAt(i);
                    if (child instanceof CopyOverlayView) {
                        final CopyOverlayView view = (CopyOverlayView) child;
                        if (selectAll) {
                            overlayViews.add(view);
                        } else {
                            view.applyActiveState(false, false);
                        }
                    }
                }
                Collections.sort(overlayViews, new OverlayPositionComparator());
                for (CopyOverlayView view : overlayViews) {
                    view.applyActiveState(selectAll, false);
                }
                updateSelectCount(false);
                refreshSelectionUi();
                return true;
            }
            case R.id.action_select_mode:
                showTextEditorDialog();
                return true;
            case R.id.action_share:
                showAdThenRun(new PurchaseResultCallback(this, getSelectedText(null), new ShareAdCallback()));
                return true;
            case R.id.action_start_fullscan: {
                Utils.logEvent(getApplication(), "MAIN_ACTIONS", "ACTION_SCROLL_MODE");
                final boolean ocr = ocrMode;
                // On Marshmallow and later, a scroll scan first needs the draw-over-apps
                // permission; request code 888 is used when in OCR mode and 777 otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                            Uri.parse("package:" + getPackageName())), ocr ? 888 : 777);
                } else {
                    dismissOverlay(false, new ScanResultBroadcastListener(this, ocr));
                }
                return true;
            }
            case R.id.action_toggle_mode:
                toggleOcrMode();
                return true;
            case R.id.auto_mode_switch: {
                // These switches flip the item's checked state by hand and copy it into the
                // inherited mode flags.
                final boolean checked = !item.isChecked();
                item.setChecked(checked);
                autoScrollMode = checked;
                return true;
            }
            case R.id.auto_select_switch: {
                final boolean checked = !item.isChecked();
                item.setChecked(checked);
                selectAllMode = checked;
                return true;
            }
            case R.id.remove_ads:
                openPurchaseScreen();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // IronSource is given the activity's pause and resume events, which its SDK expects for
        // interstitials.
        IronSource.onPause(this);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    public interface CopyActionListener {
    }

    /**
     * Orders nodes by top, then left, then right, and finally by their text, so equal boxes still
     * get a fixed order.
     */
    public static class NodePositionComparator implements Comparator<CopyNode> {
        @Override
        public int compare(final CopyNode o1, final CopyNode o2) {
            final Rect b1 = o1.bounds;
            final Rect b2 = o2.bounds;
            int cmp = Integer.compare(b1.top, b2.top);
            if (cmp == 0) {
                cmp = Integer.compare(b1.left, b2.left);
                if (cmp == 0) {
                    cmp = Integer.compare(b1.right, b2.right);
                    if (cmp == 0) {
                        // text content
                        cmp = o1.text.toString().compareTo(o2.text.toString());
                    }
                }
            }
            return cmp;
        }
    }

    /**
     * Loads ads as a fallback chain on the main thread: AdMob first; if that fails, Facebook; if
     * Facebook errors and the Vungle SDK is initialised, a Vungle load; and if that fails,
     * IronSource is initialised and asked to load. Only the AdMob result is kept in a field; the
     * others keep their ad inside their SDK, where showAdThenRun asks for it through isAdLoaded,
     * canPlayAd and isInterstitialReady.
     */
    public class LoadAdRunnable implements Runnable {

        @Override
        public void run() {
            Log.e("firebaseAnalytics_1","load ad");
            adLoadStartTime = System.currentTimeMillis();
            final AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(CopyActivity.this, firebaseRemoteConfig.getString("AD_UNIT_ID"), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    admobInterstitial = interstitialAd;
                    Log.e("copy_ads_main","admob onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("copy_ads_main","admob onAdFailedToLoad");

                    admobInterstitial = null;

                    facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e("copy_ads_main","facebook error onError");
                            if(Vungle.isInitialized()) {
                            Log.e("copy_ads_main","Vungle  isInitialized()");
                                Vungle.loadAd("YOUR_VUNGLE_PLACEMENT_ID", new LoadAdCallback() {
                                    @Override
                                    public void onError(String placementId, VungleException exception) {
                                        Log.e("copy_ads_main=", "Vungle onAdLoad"+String.valueOf(exception));
                                        IronSource.setInterstitialListener(new InterstitialListener() {
                                            /**
                                             * Invoked when Interstitial Ad is ready to be shown after load function was called.
                                             */
                                            @Override
                                            public void onInterstitialAdReady() {
                                                Log.e("copy_adsInst_error", "ironsource  onInterstitialAdReady");
                                            }
                                            /**
                                             * invoked when there is no Interstitial Ad available after calling load function.
                                             */
                                            @Override
                                            public void onInterstitialAdLoadFailed(IronSourceError error) {
                                                Log.e("copy_adsInst_error", "ironsource  onInterstitialAdLoadFailed");
                                            }
                                            /**
                                             * Invoked when the Interstitial Ad Unit is opened
                                             */
                                            @Override
                                            public void onInterstitialAdOpened() {
                                                Log.e("copy_adsInst_error", "ironsource  onInterstitialAdOpened");
                                            }
                                            /*
                                             * Invoked when the ad is closed and the user is about to return to the application.
                                             */
                                            @Override
                                            public void onInterstitialAdClosed() {
                                                Log.e("copy_adsInst_error", "ironsource  onInterstitialAdClosed");
                                            }

                                            /**
                                             * Invoked when Interstitial ad failed to show
                                             * @param error - An object which represents the reason of showInterstitial failure.
                                             */
                                            @Override
                                            public void onInterstitialAdShowFailed(IronSourceError error) {
                                                Log.e("copy_adsInst_error", "ironsource  onInterstitialAdShowFailed");
                                            }

                                            /**
                                             * Invoked when the end user clicked on the interstitial ad
                                             */
                                            @Override
                                            public void onInterstitialAdClicked() {
                                                Log.e("copy_adsInst_error", "ironsource  onInterstitialAdClicked");
                                            }

                                            @Override
                                            public void onInterstitialAdShowSucceeded() {
                                                Log.e("copy_adsInst_error", "ironsource  onInterstitialAdShowSucceeded");
                                            }
                                        });

                                        // This listener only logs. showAdThenRun installs its own
                                        // before showing, so the callback there hears the show
                                        // events.
                                        IronSource.init(CopyActivity.this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
                                        IronSource.loadInterstitial();

                                    }

                                    @Override
                                    public void onAdLoad(String placementId) {

                                        Log.e("copy_ads_main=", "Vungle onAdLoad");
                                    }
                                });

                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    }).build());
                }
            });
        }
    }

    /**
     * Logs how long the AdMob SDK took to start, measured from initStartTime, and starts a preload
     * right away when remote config asks for preloading; otherwise the first selection triggers it
     * through updateSelectCount.
     */
    public class AdInitListener implements OnInitializationCompleteListener {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
            final long now = System.currentTimeMillis();
            Utils.logEventWithDuration(getApplication(), "ADS_LOG", "ADMOB_SDK_READY", now - initStartTime);
            Log.e("copy_ads_main","admob onInitializationComplete");
            if (shouldPreloadAds()) {
                Log.e("copy_ads_main","admob preload ad enable");
                scheduleAdPreload(0);
            }
        }
    }

    /**
     * Runs the entrance sequence. The bottom border widens over 0 to 300 ms, the side borders rise
     * from one screen height below over 200 to 600 ms, and the top border widens over 300 to 600
     * ms. With the full animation, the background flashes over 0 to 400 ms and then fades to the
     * tint over 400 to 700 ms, and the end listener waits for that fade. Without it, or with
     * animations off, the end listener runs at once with a null Animator.
     */
    public class ShowOverlayRunnable implements Runnable {
        public final List<CopyNode> nodes;

        public ShowOverlayRunnable(List<CopyNode> nodes) {
            this.nodes = nodes;
        }

        @Override
        public void run() {
            final OverlayAnimationEndListener endListener = new OverlayAnimationEndListener();
            bottomBorder.setVisibility(View.VISIBLE);
            topBorder.setVisibility(View.VISIBLE);
            leftBorder.setVisibility(View.VISIBLE);
            rightBorder.setVisibility(View.VISIBLE);
            overlayRoot.setBackgroundColor(0x22000000);
            if (!animationEnabled) {
                endListener.onAnimationEnd(null);
                return;
            }
            bottomBorder.setScaleX(0.0f);
            bottomBorder.animate().scaleX(1.0f).setDuration(300);

            final float screenHeight = Utils.getScreenHeight(CopyActivity.this.getWindowManager());
            rightBorder.setTranslationY(screenHeight);
            rightBorder.animate().setInterpolator(new AccelerateInterpolator()).translationY(0.0f).setStartDelay(200).setDuration(400);
            leftBorder.setTranslationY(screenHeight);
            leftBorder.animate().setInterpolator(new AccelerateInterpolator()).translationY(0.0f).setStartDelay(200).setDuration(400);

            topBorder.setScaleX(0.0f);
            topBorder.animate().scaleX(1.0f).setInterpolator(new AccelerateInterpolator()).setStartDelay(300).setDuration(300);

            if (getIntent().getBooleanExtra("show_full_animation", true)) {
                final ObjectAnimator whiteFlashIn = ObjectAnimator.ofObject(overlayRoot, "backgroundColor", new ArgbEvaluator(), 0x00ffffff, 0xddffffff);
                whiteFlashIn.setInterpolator(new DecelerateInterpolator());
                whiteFlashIn.setDuration(400).start();

                final ObjectAnimator tintFadeIn = ObjectAnimator.ofObject(overlayRoot, "backgroundColor", new ArgbEvaluator(), 0xddffffff, 0x22000000);
                tintFadeIn.setInterpolator(new AccelerateInterpolator());
                tintFadeIn.setStartDelay(400);
                tintFadeIn.setDuration(300).start();
                tintFadeIn.addListener(endListener);
            } else {
                endListener.onAnimationEnd(null);
            }
        }

        public class OverlayAnimationEndListener extends AnimatorListenerAdapter {
            @Override
            public void onAnimationEnd(Animator animation) {
                // applyFullScreen reads fullScreenMode, which is already final here, so the
                // toolbar or buttons appear only after the entrance motion.
                applyFullScreen(CopyActivity.this, fullScreenMode);
                Utils.logScreenView(CopyActivity.this, ocrMode ? "SCREEN_COPY_OCR" : SCREEN_NORMAL_MODE);
                activityShown = true;
                if(!isFinishing()) {
                    // This call and updateAdRemoved's are the two triggers of initAds; it is
                    // skipped if the activity is already finishing.
                    initAds();
                    Log.e("copyfirebase","oncreate3");
                    fetchRemoteConfig();
                    if (nodes == null || nodes.size() <= 0) {
                        Toast.makeText(CopyActivity.this, R.string.error_nothing_to_copy, Toast.LENGTH_LONG).show();
                    }

                    // display a message after updating the app to some version
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CopyActivity.this);
                    final int latestChangelogVersion = 64;
                    final int lastChangelogVersion = prefs.getInt("pref_changelog_version", 0);
                    // The stored version is raised to 64 before any dialog, so the notes show at
                    // most once. A first run, with nothing stored, saves 64 without showing them,
                    // so only users with an older stored value see the changelog.
                    if (lastChangelogVersion < latestChangelogVersion) {
                        prefs.edit().putInt("pref_changelog_version", latestChangelogVersion).apply();
                        if (lastChangelogVersion > 0) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(CopyActivity.this, R.style.AlertDialogTheme);
                            builder.setTitle(CopyActivity.this.getText(R.string.changelog_title));
                            builder.setCancelable(false);
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setMessage(CopyActivity.this.getText(R.string.changelog_content));
                            builder.setPositiveButton(CopyActivity.this.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(CopyActivity.this.getText(R.string.rate_the_app), new MarketLinkClickListener(CopyActivity.this));
                            builder.create().show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Tapping the overlay background outside any region does nothing in OCR mode; in normal mode
     * it offers a switch to OCR mode.
     */
    public class OcrSwitchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!ocrMode) {
                final View rootView = coordinatorLayout;
                final String actionName = rootView.getResources().getString(R.string.switch_to_ocr_mode_popup_button);
                final String message = rootView.getResources().getString(R.string.switch_to_ocr_mode_popup_message);

                // Snackbar.make attaches to the nearest CoordinatorLayout above the clicked view;
                // the action dismisses the snackbar by itself.
                Snackbar.make(v, message, Snackbar.LENGTH_SHORT).setAction(actionName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleOcrMode();
                    }
                }).setActionTextColor(getResources().getColor(R.color.colorAccent)).show();
            }
        }
    }

    public class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View convertView, int position, long id) {
            // Position 1 is the OCR entry. Selecting the entry that matches the current mode does
            // nothing, which also covers the initial setSelection in onCreate if the spinner
            // reports it.
            final boolean ocrModeSelected = position == 1;
            if (ocrModeSelected && ocrMode) return;
            if (!ocrModeSelected && !ocrMode) return;
            toggleOcrMode();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    public class ToolbarInsetsListener implements OnApplyWindowInsetsListener {
        @Override
        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
        {
            // The bottom inset is left at zero because the toolbar sits at the top. The insets are
            // returned unchanged, so the overlay's other views still see them.
            toolbar.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), 0);
            return insets;
        }
    }

    public class SwitchBackFullscreenListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyFullScreen(CopyActivity.this, false);
        }
    }

    public class ToggleModeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            toggleOcrMode();
        }
    }

    public class ExitFullscreenListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissOverlay(false, null);
        }
    }

    /**
     * Runs after the exit animation and sends the original intent extras together with the new
     * orientation, the current mode and the full-screen flag, so the reopened overlay keeps its
     * state.
     */
    public class OrientationAnimationListener extends AnimatorListenerAdapter {
        public final int orientation;

        public OrientationAnimationListener(int orientation) {
            this.orientation = orientation;
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            final Intent intent = new Intent(ACTION_SHOW_OVERLAY);
            intent.setPackage(getPackageName());
            intent.putExtras(getIntent());
            intent.putExtra(EXTRA_REQUESTED_ORIENTATION, orientation);
            intent.putExtra(STATE_OCR_MODE, ocrMode);
            intent.putExtra(EXTRA_FULL_SCREEN_MODE, fullScreenMode);
            sendBroadcast(intent);
        }
    }

    public class RemoveAdsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openPurchaseScreen();
        }
    }

    /**
     * The "not now" button of the UC fragment reports true, so the pending copy or share goes
     * ahead, and its dismissOverlay call skips the exit animation.
     */
    public class ReturnToAppClickListener implements View.OnClickListener {
        public final InAppPurchaseActivity.PurchaseCallback callback;

        public ReturnToAppClickListener(InAppPurchaseActivity.PurchaseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            callback.onResult(true);
        }
    }

    public class OcrModeAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(final Animator animation) {
            Log.e("copy_scanner_mode", "two");
            final Intent intent = new Intent(ACTION_SHOW_OVERLAY);
            intent.setPackage(getPackageName());
            intent.putExtras(getIntent());
            // Sends the opposite mode flag, so the reopened overlay starts in the other mode with
            // the same extras.
            intent.putExtra(STATE_OCR_MODE, !ocrMode);
            intent.putExtra(EXTRA_FULL_SCREEN_MODE, fullScreenMode);
            sendBroadcast(intent);
        }
    }

    public class ShareAdCallback implements InAppPurchaseActivity.PurchaseCallback {

        @Override
        public void onResult(boolean resultOK) {
            // resultOK true makes dismissOverlay skip the exit animation and finish at once.
            dismissOverlay(resultOK, null);
        }
    }

    /**
     * The full-screen copy button copies all selected text through the ad gate; its callback
     * closes the overlay.
     */
    public class FullscreenCopyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showAdThenRun(new CopyTextToHistoryListener(CopyActivity.this, getSelectedText(null), new CopyAdCallback()));
        }

        public class CopyAdCallback implements InAppPurchaseActivity.PurchaseCallback {
            @Override
            public void onResult(boolean resultOK) {
                dismissOverlay(resultOK, null);
            }
        }
    }

    public class CopyMenuAdCallback implements InAppPurchaseActivity.PurchaseCallback {
        @Override
        public void onResult(boolean resultOK) {
            dismissOverlay(resultOK, null);
        }
    }

    /**
     * Clears textEditorDialog so later callbacks no longer try to dismiss it. If a copy or share
     * result asked for the dismissal, the whole overlay closes; otherwise the menu, spinner and up
     * button return to the state for the current selection.
     */
    public class TextEditorDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            final boolean userRequested = dismissRequested;
            textEditorDialog = null;
            if (userRequested) {
                CopyActivity.this.dismissOverlay(false, null);
            } else {
                CopyActivity.this.refreshSelectionUi();
                final ActionBar actionBar = CopyActivity.this.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
            dismissRequested = false;
        }
    }

    public class TextEditorShowListener implements DialogInterface.OnShowListener {
        public final BottomSheetBehavior behavior;
        public final TextView textView;
        public final View rootView;

        public TextEditorShowListener(BottomSheetBehavior behavior, TextView textView, View rootView) {
            this.behavior = behavior;
            this.textView = textView;
            this.rootView = rootView;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            final int desiredHeight = (2 * actionBarHeight) + popupWidth + textView.getHeight() - Utils.dpToPx(CopyActivity.this, 44);
            behavior.setPeekHeight(desiredHeight > maxSheetHeight ? maxSheetHeight : desiredHeight);
            rootView.requestLayout();
            // The select-all is posted so it runs after the layout requested above.
            rootView.post(new SelectAllTextTask(CopyActivity.this, textView));
        }
    }

    public class AutoOrderClickListener implements View.OnClickListener {
        public final TextView popupText;
        public final FloatingActionButton button;
        public final TextView textView;
        public final View rootView;

        public AutoOrderClickListener(TextView popupText, FloatingActionButton button, TextView textView, View rootView) {
            this.popupText = popupText;
            this.button = button;
            this.textView = textView;
            this.rootView = rootView;
        }

        @Override
        public void onClick(final View v) {
            // Flipping autoOrder changes the comparator getAllText uses, so the text is rebuilt in
            // the new order. textSelectionActive is set so that, if replacing the text ends the
            // action mode, onDestroyActionMode does not close the sheet.
            autoOrder = !autoOrder;
            updateAutoOrderButton(popupText, button);
            textSelectionActive = true;
            dismissRequested = false;
            textView.setText(new SpannableString(getAllText()),
                    TextView.BufferType.SPANNABLE);
            rootView.post(new SelectAllTextTask(CopyActivity.this, textView));
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        public final TextView textView;

        public ShareClickListener(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            showAdThenRun(new PurchaseResultCallback(CopyActivity.this, getSelectedText(textView), new ShareAdCallbackImpl()));
        }

        /**
         * Called after the ad gate when sharing from the editor. It sets dismissRequested so the
         * dismiss listener closes the whole overlay, and sets textSelectionActive so
         * onDestroyActionMode does not dismiss the sheet a second time. After a shown ad (resultOK
         * true) the exit animation is turned off.
         */
        public class ShareAdCallbackImpl implements InAppPurchaseActivity.PurchaseCallback {
            @Override
            public void onResult(boolean resultOK) {
                textSelectionActive = true;
                dismissRequested = true;
                animationEnabled = animationEnabled && !resultOK;
                if (textEditorDialog != null) {
                    textEditorDialog.dismiss();
                }
            }
        }
    }

    /**
     * Turns the editor's text selection into a copy-only flow. onPrepareActionMode hides every
     * item and returns false, and a copy item, if one is clicked, goes through the ad gate like
     * the other copy paths.
     */
    public class SelectionActionCallback implements ActionMode.Callback {
        public final TextView textView;

        public SelectionActionCallback(TextView textView) {
            this.textView = textView;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            if (item.getItemId() == android.R.id.copy) {
                showAdThenRun(new CopyTextToHistoryListener(CopyActivity.this, getSelectedText(textView), new SelectionAdCallback()));
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            return true;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            // When the selection ends without a recent touch or other flagged action, the whole
            // editor sheet is closed. The flag is set first so any action mode end caused by the
            // dismissal is ignored, and it is cleared afterwards for the next selection.
            if (textEditorDialog != null && !textSelectionActive) {
                textSelectionActive = true;
                try {
                    textEditorDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                }
            }
            textSelectionActive = false;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
            return false;
        }

        public class SelectionAdCallback implements InAppPurchaseActivity.PurchaseCallback {
            @Override
            public void onResult(boolean resultOK) {
                dismissOverlay(resultOK, null);
            }
        }
    }

    /**
     * Copies the selected part of the editor text, or all of it when nothing is selected, through
     * the ad gate. Its callback closes the sheet and, through dismissRequested, the overlay.
     */
    public class CopyClickListener implements View.OnClickListener {
        public final TextView textView;

        public CopyClickListener(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            showAdThenRun(new CopyTextToHistoryListener(CopyActivity.this,
                    getSelectedText(textView), new CopyClickAdCallback()));
        }

        public class CopyClickAdCallback implements InAppPurchaseActivity.PurchaseCallback {
            @Override
            public void onResult(boolean resultOK) {

                textSelectionActive = true;
                dismissRequested = true;
                animationEnabled = animationEnabled && !resultOK;
                if (textEditorDialog != null) {
                    textEditorDialog.dismiss();
                }
            }
        }
    }

    /**
     * Orders regions by area, smallest first; onCreate relies on this for the stacking order of
     * the overlay views.
     */
    public static class AreaComparator implements Comparator<CopyNode> {
        @Override
        public int compare(final CopyNode o1, final CopyNode o2) {
            final long a0 = o1.bounds.height() * o1.bounds.width();
            final long a1 = o2.bounds.height() * o2.bounds.width();
            return a0 > a1 ? 1 : a0 == a1 ? 0 : -1;
        }
    }

    public class TextTouchListener implements View.OnTouchListener {
        public final TextView textView;

        public TextTouchListener(TextView textView) {
            this.textView = textView;
        }

        /**
         * Every touch sets textSelectionActive for 600 ms, so an action mode that ends because of
         * a tap in the text does not close the sheet. It returns false so the TextView still
         * handles the touch.
         */
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            CopyActivity.this.textSelectionActive = true;
            textView.postDelayed(new ResetTouchFlagRunnable(), 600);

            return false;
        }

        public class ResetTouchFlagRunnable implements Runnable {
            @Override
            public void run() {
                CopyActivity.this.textSelectionActive = false;
            }
        }
    }

    /**
     * Orders nodes by their stored selection position, smallest first; getAllText uses it when
     * auto order is off.
     */
    public static class SelectOrderComparator implements Comparator<SelectNode> {
        @Override
        public int compare(final SelectNode o1, final SelectNode o2) {
            return Integer.compare(o1.position, o2.position);
        }
    }

    public class FinishAfterAnimationListener extends AnimatorListenerAdapter {
        public final AnimatorListenerAdapter nextListener;

        public FinishAfterAnimationListener(AnimatorListenerAdapter nextListener) {
            this.nextListener = nextListener;
        }

        /**
         * Runs the chained listener before finish() so a broadcast for reopening goes out while
         * this activity still exists; the zero transition avoids a system animation on top of the
         * custom one.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (nextListener != null) {
                nextListener.onAnimationEnd(animation);
            }
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Compares by top, or in reverse when scanDirection is 1. Nodes on different pages compare by
     * -(startIndex - itemCount) instead.
     */
    public static class SortComparator implements Comparator<SelectNode> {
        public final int scanDirection;

        public SortComparator(int scanDirection) {
            this.scanDirection = scanDirection;
        }

        @Override
        public int compare(final SelectNode o1, final SelectNode o2) {
            int first = o1.top;
            int second = o2.top;
            if (scanDirection == 1) {
                // reversed scan direction
                if (o1.startIndex == o2.startIndex) {
                    first = -first;
                    second = -second;
                } else {
                    first = -(o1.startIndex - o1.itemCount);
                    second = -(o2.startIndex - o2.itemCount);
                }
            }
            int cmp = Integer.compare(first, second);
            // If either node is selected, the vertical key is ignored and left decides. On an
            // equal left, two selected nodes compare by text with null text last, a selected
            // node goes after an unselected one, and two unselected ones are equal.
            if (o1.selected || o2.selected || cmp == 0) {
                cmp = Integer.compare(o1.left, o2.left);
                if (cmp == 0) {
                    if (o1.selected && o2.selected) {
                        if (o1.text == null && o2.text == null) {
                            return 0;
                        }
                        if (o1.text == null) {
                            return 1;
                        }
                        if (o2.text != null) {
                            return o1.text.compareTo(o2.text);
                        }
                    } else if (o1.selected) {
                        return 1;
                    }
                    return o2.selected ? -1 : 0;
                }
            }
            return cmp;
        }
    }

    public class RefreshActionBarListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            setActionBarShown(false);
        }
    }

    /**
     * Uses the views' laid-out coordinates, then the right edge and finally the text, so
     * select-all activates views in reading order with a fixed tie break.
     */
    public static class OverlayPositionComparator implements Comparator<CopyOverlayView> {
        @Override
        public int compare(final CopyOverlayView o1, final CopyOverlayView o2) {
            int cmp = Integer.compare(o1.getTop(), o2.getTop());
            if (cmp == 0) {
                cmp = Integer.compare(o1.getLeft(), o2.getLeft());
                if (cmp == 0) {
                    cmp = Integer.compare(o1.getRight(), o2.getRight());
                    if (cmp == 0) {
                        cmp = o1.getText().toString().compareTo(o2.getText().toString());
                    }
                }
            }
            return cmp;
        }
    }

    /**
     * Receives actions from the overlay views. It maps a preference-chosen action to copy, share
     * or edit, and keeps overlayViews matching each view's active state.
     */
    public class CopyActionHandler implements CopyActionListener {
        public final SharedPreferences preferences;
        public final CopyActivity activity = CopyActivity.this;

        public CopyActionHandler(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /**
         * The action comes from preferences under key, with value as the default. "copy" copies
         * all selected text and "share" shares it, both through the ad gate. "edit" refreshes the
         * menu and opens the editor only if the view is active. Any other value does nothing.
         */
        public final void runAction(final String key, final String value, final CopyOverlayView view) {
            final String action = preferences.getString(key, value);
            final InAppPurchaseActivity.PurchaseCallback callback;
            final CopyActivity activity;
            if ("copy".equals(action)) {
                activity = CopyActivity.this;
                callback = new CopyTextToHistoryListener(activity, getAllText(), new ActivityUpdateListener(activity));
            } else if ("share".equals(action)) {
                activity = CopyActivity.this;
                callback = new OverlayShareAdCallback();
            } else {
                if ("edit".equals(action)) {
                    refreshSelectionUi();
                    if (view.active) {
                        showTextEditorDialog();
                    }
                }
                return;
            }
            activity.showAdThenRun(callback);
        }

        /**
         * Adds a newly active view only once and removes an inactive one, then refreshes the count
         * and possibly starts an ad preload.
         */
        public void onOverlayChanged(CopyOverlayView view) {
            if (view.active && !overlayViews.contains(view)) {
                overlayViews.add(view);
            }
            if (!view.active) {
                overlayViews.remove(view);
            }
            updateSelectCount(false);
        }

        public class OverlayShareAdCallback implements InAppPurchaseActivity.PurchaseCallback {
            @Override
            public void onResult(boolean resultOK) {
                // The text is shared whatever resultOK says; the flag only decides whether the
                // overlay closes with or without the exit animation.
                Utils.shareText(getApplication(), CopyActivity.this, getAllText());
                dismissOverlay(resultOK, null);
            }

        }
    }
}
