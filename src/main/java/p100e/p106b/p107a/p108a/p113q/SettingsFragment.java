/*
 * Builds the app's main settings screen. It loads the preferences defined in XML, then adds the
 * rest in code, in this order: a battery-whitelist warning (only in some cases), an upgrade entry,
 * an onboarding entry, and the trigger, option and about categories. Inner listener classes react
 * to taps and value changes. Several of them start activities, send a broadcast, or show or cancel
 * the service notification. The fragment keeps no stored state apart from hasNavigationBar;
 * everything else is read from the default SharedPreferences and from the hosting activity, which
 * must be both a SettingsActivity and an InAppPurchaseActivity. onCreate must run before onResume
 * and onAdStateChanged, since these look up by key the preferences that onCreate adds.
 */
package p100e.p106b.p107a.p108a.p113q;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import copy.paste.copytools.professionalcopy.FAQActivity;
import copy.paste.copytools.professionalcopy.MaterialSwitchPreference;
import copy.paste.copytools.professionalcopy.R;
import copy.paste.copytools.professionalcopy.SwitchAppWidgetProvider;
import copy.paste.copytools.professionalcopy.UniversalCopyService;
import copy.paste.copytools.professionalcopy.onboarding.OnboardingActivity;
import copy.paste.copytools.professionalcopy.settings.SettingsActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.LinkedHashMap;

import app.copy.overlay.Utils;
import app.copy.tools.core.purchase.InAppPurchaseActivity;
import app.widgets.OnOffListPreference;

/**
 * The host reports purchase state through onAdStateChanged. Several methods cast getActivity() to
 * SettingsActivity, InAppPurchaseActivity and AppCompatActivity, so hosting this fragment in any
 * other activity fails with a ClassCastException.
 */
public class SettingsFragment extends PreferenceFragment
        implements InAppPurchaseActivity.AdStateCallback, FragmentTagOwner {
    /**
     * Returned by getFragmentTag to identify this fragment.
     */
    public static final String FRAGMENT_TAG = "main_settings_fragment";
    /**
     * null means the navigation bar has not been detected yet. onCreate fills it in only on the
     * JELLY_BEAN_MR2-or-later path, and after that reuses the stored value instead of measuring
     * the display again. Because the field is public, it can be set before onCreate to skip
     * detection.
     */
    public Boolean hasNavigationBar;

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Everything added below is appended after the XML entries, so those entries always appear
        // at the top. The XML must define service_active and linked_pref, because both are looked
        // up later without a null fallback.
        addPreferencesFromResource(R.xml.preferences);

        // Stored values read from here set the initial trigger-button summary and the current
        // state of the on/off list preferences.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        int accentColor = getResources().getColor(R.color.colorAccent);

        // Handle the service active preference switch.
        Preference enableUCSwitchPref = getPreferenceScreen().findPreference("service_active");
        // Throws a NullPointerException if the XML lacks service_active. The setDependency calls
        // below also rely on this key.
        enableUCSwitchPref.setOnPreferenceChangeListener(new ServiceActiveChangeListener());


        // Recuperate whitelisted value
        Boolean isWhitelisted = ((SettingsActivity) getActivity()).isIgnoringBatteryOptimizations();

        // Ask to whitelist the app when accessibility was reset
        if (getArguments().getBoolean("accessibility_was_reset", false) &&
                Boolean.FALSE.equals(isWhitelisted)) {
            // The warning is added only when the fragment arguments carry
            // accessibility_was_reset=true and the activity reports exactly FALSE. A null result,
            // which the Boolean return type allows, means no warning. getArguments() must not be
            // null here, so the fragment needs an arguments Bundle.
            Preference whitelistPreference = new Preference(getActivity());
            // onResume finds the warning by this key to remove it or to change its text.
            whitelistPreference.setKey("uc_warning_whitelist_app");
            String warningTitle = getString(R.string.ask_whitelist);

            int warningColor = getResources().getColor(R.color.warningColor);
            Spannable spannable = new SpannableString(warningTitle);
            // Colours the whole summary, from index 0 to its length.
            spannable.setSpan(new ForegroundColorSpan(warningColor), 0, spannable.length(), 0);

            whitelistPreference.setSummary(spannable);
            // A tap asks the system to exempt this package from battery optimization.
            whitelistPreference.setOnPreferenceClickListener(new BatteryOptimizationClickListener());
            getPreferenceScreen().addPreference(whitelistPreference);
        }

        // Upgrade button
        Preference askForUpgradePreference = new Preference(getActivity());
        // onAdStateChanged finds this preference by this key.
        askForUpgradePreference.setKey("uc_plus_pref");
        String prefTitle = getString(R.string.uc_plus_pref_title);
        // Appends five characters, a space and the four letters. The spans below cover only the
        // last four. For example, a title "Go" becomes "Go PLUS" with length 7, so indices 3 to 7
        // ("PLUS") become superscript, 70% size and accent-coloured, and the space stays plain.
        Spannable spannable = new SpannableString(prefTitle + " PLUS");
        spannable.setSpan(
                new SuperscriptSpan(), spannable.length() - 4, spannable.length(), 0);
        spannable.setSpan(
                new RelativeSizeSpan(.7f), spannable.length() - 4, spannable.length(), 0);
        spannable.setSpan(
                new ForegroundColorSpan(accentColor), spannable.length() - 4, spannable.length(), 0);
        askForUpgradePreference.setTitle(spannable);
        askForUpgradePreference.setSummary(R.string.uc_plus_pref_description);
        askForUpgradePreference.setOnPreferenceClickListener(new UpgradeClickListener());
        getPreferenceScreen().addPreference(askForUpgradePreference);
        // Runs after addPreference so the lookup by key succeeds. When adRemoved is true, the
        // entry switches at once to the manage-purchases text.
        onAdStateChanged(((SettingsActivity) getActivity()).adRemoved);

        // Onboarding button
        Preference launchOnboardingPreference = new Preference(getActivity());
        launchOnboardingPreference.setTitle(R.string.how_to_use_pref_title);
        launchOnboardingPreference.setSummary(R.string.how_to_use_pref_summary);
        launchOnboardingPreference.setOnPreferenceClickListener(new OnboardingClickListener());
        getPreferenceScreen().addPreference(launchOnboardingPreference);

        // Triggers category
        PreferenceCategory triggersCategory = new PreferenceCategory(getActivity());
        triggersCategory.setTitle(R.string.triggers_category);
        getPreferenceScreen().addPreference(triggersCategory);

        // Handle the notification preference switch.
        MaterialSwitchPreference enableNotificationSwitchPref = new MaterialSwitchPreference(getActivity(), null);

        enableNotificationSwitchPref.setTitle(R.string.triggers_notification_pref_title);
        enableNotificationSwitchPref.setSwitchTextOn(R.string.active);
        enableNotificationSwitchPref.setSwitchTextOff(R.string.disabled);
        // Default true matches the fallback that onResume and the service listener use when
        // reading notification_active.
        enableNotificationSwitchPref.setDefaultValue(true);
        enableNotificationSwitchPref.setKey("notification_active");
        enableNotificationSwitchPref.setOnPreferenceChangeListener(new NotificationChangeListener());
        triggersCategory.addPreference(enableNotificationSwitchPref);
        // The dependency is set after the switch is added to the screen, so service_active can be
        // resolved within the same hierarchy. While service_active is off, this switch is
        // disabled.
        enableNotificationSwitchPref.setDependency("service_active");

        // Handle the button preference listPreference.
        ListPreference buttonListPref = new ListPreference(getActivity());
        buttonListPref.setKey("long_click_button");
        buttonListPref.setTitle(R.string.triggers_button_pref_title);

        // The options are only offered from JELLY_BEAN_MR2 on
        final boolean isJellyBeanMr2OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        buttonListPref.setEnabled(isJellyBeanMr2OrLater);

        if (isJellyBeanMr2OrLater) {
            // Keys are the visible titles and values are the stored values. Insertion order sets
            // the display order: disabled, back, recent, home, volume up, volume down. Two equal
            // titles would overwrite each other.
            LinkedHashMap<String, String> mapTitleValue = new LinkedHashMap<String, String>();
            mapTitleValue.put(getString(R.string.triggers_button_disabled), "NONE");

            // These read named string resources from the system UI package, falling back to "".
            // The raw results are also passed to TriggerButtonChangeListener so it can label them,
            // even when they are replaced below.
            String systemBackValue = Utils.getStringFromPackage(getActivity(),
                    "accessibility_back", "com.android.systemui", "");
            String systemHomeValue = Utils.getStringFromPackage(getActivity(),
                    "accessibility_home", "com.android.systemui", "");
            String systemRecentValue = Utils.getStringFromPackage(getActivity(),
                    "accessibility_recent", "com.android.systemui", "");
            String backValue = systemBackValue;
            String homeValue = systemHomeValue;
            String recentValue = systemRecentValue;

            boolean navigationBarPresent;

            // Need to check device has navigation bar
            if (hasNavigationBar != null) {
                navigationBarPresent = hasNavigationBar;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Compares the full physical display size with the size available to the app; any
                // extra pixels are taken as a navigation bar.
                Display d = getActivity().getWindowManager().getDefaultDisplay();

                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                d.getRealMetrics(realDisplayMetrics);

                int realHeight = realDisplayMetrics.heightPixels;
                int realWidth = realDisplayMetrics.widthPixels;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                d.getMetrics(displayMetrics);

                int heightWithoutDecor = displayMetrics.heightPixels;
                int widthWithoutDecor = displayMetrics.widthPixels;

                // Either dimension counts. For example, a real height of 1920 against a usable
                // height of 1794 leaves 126 > 0, so a bar is reported; equal sizes in both
                // dimensions mean none.
                navigationBarPresent = (realWidth - widthWithoutDecor > 0) ||
                        (realHeight - heightWithoutDecor > 0);
            } else {
                // Before JELLY_BEAN_MR1 the real size cannot be read. A permanent menu key or a
                // hardware back key is taken to mean there is no on-screen bar, and the next line
                // inverts the result.
                navigationBarPresent = ViewConfiguration.get(getActivity()).hasPermanentMenuKey() ||
                        KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                navigationBarPresent = !navigationBarPresent;
            }

            // Cached here so later onCreate calls skip detection.
            hasNavigationBar = navigationBarPresent;
            // Without a bar, fixed numeric values replace the system strings, so all three entries
            // appear. With a bar before Lollipop, all three are cleared and omitted. With a bar on
            // Lollipop or later, the system strings are kept, and any that came back empty are
            // dropped below.
            if (!hasNavigationBar) {
                backValue = "4";
                homeValue = "3";
                recentValue = "187";
            } else if (!isLollipopOrLater) {
                backValue = "";
                homeValue = "";
                recentValue = "";
            }

            // Empty values are skipped, so only entries with something to store are offered.
            if (!"".equals(backValue)) {
                mapTitleValue.put(getString(R.string.triggers_button_back), backValue);
            }
            if (!"".equals(recentValue)) {
                mapTitleValue.put(getString(R.string.triggers_button_recent), recentValue);
            }
            if (!"".equals(homeValue)) {
                mapTitleValue.put(getString(R.string.triggers_button_home), homeValue);
            }

            mapTitleValue.put(getString(R.string.triggers_button_volup), "24");
            mapTitleValue.put(getString(R.string.triggers_button_voldown), "25");
            // An empty array as the toArray argument makes the call allocate an array of the right
            // size. String[] is assigned to CharSequence[] through array covariance.
            String[] emptyTitles = {};
            CharSequence[] listTitles = mapTitleValue.keySet().toArray(emptyTitles);
            String[] emptyValues = {};
            CharSequence[] listValues = mapTitleValue.values().toArray(emptyValues);

            buttonListPref.setEntries(listTitles);
            buttonListPref.setEntryValues(listValues);
            // "NONE" matches the fallback used when reading the stored value just below.
            buttonListPref.setDefaultValue("NONE");
            buttonListPref.setOnPreferenceChangeListener(
                    new TriggerButtonChangeListener(systemHomeValue, systemBackValue, systemRecentValue, buttonListPref)
            );
            // Calls the listener directly with the stored value to set the initial summary. It
            // also sends the keywatcher broadcast every time onCreate runs. The returned boolean
            // is ignored and nothing is stored.
            buttonListPref.getOnPreferenceChangeListener().onPreferenceChange(
                    buttonListPref, sharedPrefs.getString("long_click_button", "NONE")
            );
        } else {
            // On older systems the list has no entries and is disabled. Only this explanation is
            // shown.
            buttonListPref.setSummary(R.string.system_too_old_lollipop_problem);
        }
        triggersCategory.addPreference(buttonListPref);
        buttonListPref.setDependency("service_active");


        // Options
        PreferenceCategory optionsCategory = new PreferenceCategory(getActivity());
        optionsCategory.setTitle(R.string.pref_options_category);
        getPreferenceScreen().addPreference(optionsCategory);

        // This switch has no listener; its value is only stored under ocr_mode_active. Below
        // Lollipop it is disabled and shows the too-old summary instead.
        MaterialSwitchPreference mediaMode = new MaterialSwitchPreference(getActivity(), null);
        mediaMode.setDefaultValue(true);
        mediaMode.setTitle(R.string.ocr_pref_title);
        mediaMode.setEnabled(isLollipopOrLater);
        mediaMode.setKey("ocr_mode_active");
        mediaMode.setSummary(isLollipopOrLater ?
                R.string.ocr_pref_summary :
                R.string.system_too_old_lollipop_problem);
        optionsCategory.addPreference(mediaMode);

        // Auto order
        OnOffListPreference autoOrder = new OnOffListPreference(getActivity());
        // Same pattern as the other two on/off lists: the default set here and the fallback passed
        // to setOnOffEntries must stay equal.
        autoOrder.setDefaultValue("off");
        autoOrder.setTitle(R.string.auto_order_pref_title);
        autoOrder.setKey("pref_auto_order");
        // The stored value is passed in separately because the default set above only
        // applies once the preference is attached. Both must agree, here "off".
        autoOrder.setOnOffEntries(
                sharedPrefs.getString("pref_auto_order", "off"),
                getString(R.string.auto_order_on_pref_value),
                getString(R.string.auto_order_off_pref_value),
                false
        );
        optionsCategory.addPreference(autoOrder);

        // Auto scrolling
        OnOffListPreference autoScroll = new OnOffListPreference(getActivity());
        autoScroll.setDefaultValue("on");
        autoScroll.setTitle(R.string.auto_scroll_pref_title);
        autoScroll.setKey("pref_scroll_mode");
        // The default here is "on", matching the one set above. It differs from the other two options.
        autoScroll.setOnOffEntries(
                sharedPrefs.getString("pref_scroll_mode", "on"),
                getString(R.string.auto_scroll_on_pref_value),
                getString(R.string.auto_scroll_off_pref_value),
                true
        );
        optionsCategory.addPreference(autoScroll);

        // Auto select
        OnOffListPreference autoSelect = new OnOffListPreference(getActivity());
        // Like auto order, this uses "off" both as the default and as the fallback for the stored
        // read.
        autoSelect.setDefaultValue("off");
        autoSelect.setTitle(R.string.auto_select_pref_title);
        autoSelect.setKey("pref_auto_select");
        autoSelect.setOnOffEntries(
                sharedPrefs.getString("pref_auto_select", "off"),
                getString(R.string.auto_select_on_pref_value),
                getString(R.string.auto_select_off_pref_value),
                false
        );
        optionsCategory.addPreference(autoSelect);

        // Copy settings category
        Preference copySettings = new Preference(getActivity());
        copySettings.setTitle(R.string.other_copy_options);
        // The copy settings are shown as a fragment inside this activity rather than as a new
        // activity.
        copySettings.setOnPreferenceClickListener(new CopySettingsClickListener());
        optionsCategory.addPreference(copySettings);


        // Applies to the whole category and everything added to it. It is set after the category
        // is attached, like the other dependencies.
        optionsCategory.setDependency("service_active");

        // About category
        PreferenceCategory aboutCategory = new PreferenceCategory(getActivity());
        aboutCategory.setTitle(R.string.pref_category_about_title);
        getPreferenceScreen().addPreference(aboutCategory);

        // Share the app.
        Preference shareAppPreference = new Preference(getActivity());
        shareAppPreference.setTitle(R.string.pref_share_title);
        shareAppPreference.setSummary(R.string.pref_share_summary);
        shareAppPreference.setOnPreferenceClickListener(new ShareClickListener());
        aboutCategory.addPreference(shareAppPreference);

        // FAQ
        Preference faqPreference = new Preference(getActivity());
        faqPreference.setTitle(R.string.faq_title);
        faqPreference.setSummary(R.string.faq_description);
        faqPreference.setOnPreferenceClickListener(new FaqClickListener());
        aboutCategory.addPreference(faqPreference);

        // Night mode
        MaterialSwitchPreference nightMode = new MaterialSwitchPreference(getActivity(), null);
        nightMode.setTitle(R.string.night_mode_preference);
        nightMode.setKey("night_mode");
        // The default false means night mode follows the system until the user turns it on.
        nightMode.setDefaultValue(false);
        nightMode.setOnPreferenceChangeListener(new NightModeChangeListener());
        aboutCategory.addPreference(nightMode);


        // Privacy policy
        Preference privacyPolicyPreference = new Preference(getActivity());
        privacyPolicyPreference.setTitle(R.string.policy_title);
        privacyPolicyPreference.setOnPreferenceClickListener(new PrivacyPolicyClickListener());
        aboutCategory.addPreference(privacyPolicyPreference);

        // Display the app version.
        Preference versionPreference = new Preference(getActivity());
        versionPreference.setTitle(R.string.pref_about_title);
        // Looks up this app's own package to get its version name. If the lookup fails, the
        // summary is simply left unset.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionPreference.setSummary(getResources().getString(R.string.pref_about_summary) + " " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Change nothing.
        }

        // A tap opens this app's store page.
        versionPreference.setOnPreferenceClickListener(new RateAppClickListener());
        aboutCategory.addPreference(versionPreference);
    }

    @Override
    public void onAdStateChanged(boolean hasPlus) {
        if (hasPlus) {
            Preference upgradePreference = getPreferenceScreen().findPreference("uc_plus_pref");
            if (upgradePreference != null) {
                upgradePreference.setTitle(R.string.manage_purchases_title);
                upgradePreference.setSummary(R.string.manage_purchases_description);
            }
        }
    }

    @Override
    public void onResume() {
        // Clears any subtitle another screen may have set. getSupportActionBar() must not return
        // null here.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(null);


        // Set on/off preference value.
        Preference accessibilityWarning = getPreferenceScreen().findPreference("uc_warning_whitelist_app");
        // The XML preference must be a MaterialSwitchPreference, or this cast throws.
        SwitchPreference enableUCSwitchPref = (MaterialSwitchPreference) getPreferenceScreen().findPreference("service_active");
        if (enableUCSwitchPref != null) {
            SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(enableUCSwitchPref.getContext());
            boolean serviceActive = s.getBoolean("service_active", false);
            boolean accessibilityActive = s.getBoolean("accessibility_active", false);
            boolean notificationActive = s.getBoolean("notification_active", true);

            // The switch is checked only when both stored flags are true. For example,
            // service_active=true with accessibility_active=false leaves it unchecked and the
            // summary shows inactive.
            enableUCSwitchPref.setChecked(serviceActive && accessibilityActive);
            applyServiceState(serviceActive && accessibilityActive, notificationActive);


            // Remove the whitelist application warning once the service is active
            if (accessibilityWarning != null) {
                if (serviceActive && accessibilityActive) {
                    getPreferenceScreen().removePreference(accessibilityWarning);
                    accessibilityWarning = null;
                }
            }
        }



        // Recuperate whitelisted value
        Boolean isWhitelisted = ((SettingsActivity) getActivity()).isIgnoringBatteryOptimizations();

        // Update the whitelist warning once the app is whitelisted
        if (accessibilityWarning != null && Boolean.TRUE.equals(isWhitelisted)) {
            // Runs while the warning is still shown and the app is now whitelisted. After an
            // accessibility reset, the warning stays with the done text, and the toast appears on
            // every resume while this holds; otherwise the warning is removed.
            if (getArguments().getBoolean("accessibility_was_reset", false)) {
                Toast.makeText(getActivity(), R.string.whitelist_toast_confirm, Toast.LENGTH_LONG).show();
                // Keep preference to tell user about this
                int warningColor = getResources().getColor(R.color.warningColor);
                Spannable spannable = new SpannableString(getString(R.string.ask_whitelist_done));
                spannable.setSpan(new ForegroundColorSpan(warningColor), 0, spannable.length(), 0);
                accessibilityWarning.setSummary(spannable);
            } else {
                // Remove warning for good
                getPreferenceScreen().removePreference(accessibilityWarning);
            }
        }

        // Only acts if the XML defines uc_whitelist_app. A null Boolean skips the call so
        // setChecked never unboxes null.
        Preference pref = getPreferenceScreen().findPreference("uc_whitelist_app");
        if (pref != null && isWhitelisted != null) {
            ((MaterialSwitchPreference) pref).setChecked(isWhitelisted);
        }
    }

    public void onResumeNotImplemented() {
        throw new UnsupportedOperationException("Method not decompiled: p100e.p106b.p107a.p108a.p113q.C1468c.onResume():void");
    }

    /**
     * Does the same switch, summary and notification sync as onResume and removes the warning once
     * the service is active. It does not update the whitelist switch, the done text or the toast.
     */
    public void onResumeWithoutWhitelistUpdate() {
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(null);

        // Set on/off preference value.
        Preference accessibilityWarning = getPreferenceScreen().findPreference("uc_warning_whitelist_app");
        SwitchPreference enableUCSwitchPref = (MaterialSwitchPreference) getPreferenceScreen().findPreference("service_active");
        if (enableUCSwitchPref != null) {
            SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(enableUCSwitchPref.getContext());
            boolean serviceActive = s.getBoolean("service_active", false);
            boolean accessibilityActive = s.getBoolean("accessibility_active", false);
            boolean notificationActive = s.getBoolean("notification_active", true);

            enableUCSwitchPref.setChecked(serviceActive && accessibilityActive);
            applyServiceState(serviceActive && accessibilityActive, notificationActive);


            // Remove the whitelist application warning once the service is active
            if (accessibilityWarning != null &&
                    serviceActive && accessibilityActive) {
                getPreferenceScreen().removePreference(accessibilityWarning);

                ((SettingsActivity) getActivity()).isIgnoringBatteryOptimizations();
            }
        }
        ((SettingsActivity) getActivity()).isIgnoringBatteryOptimizations();
    }

    /**
     * The summary reflects active, but the notification follows only notificationActive. For
     * example, active=false with notificationActive=true shows the inactive summary and still
     * posts the notification. linked_pref must exist, since there is no null check.
     */
    public final void applyServiceState(boolean active, boolean notificationActive) {
        // Notify the user of whether the service is or isn't active.
        Preference activeIndicatorPref = getPreferenceScreen().findPreference("linked_pref");
        activeIndicatorPref.setSummary(active ? R.string.pref_active_summary : R.string.pref_inactive_summary);

        Context context = getActivity();
        if (notificationActive) {
            UniversalCopyService.showCopyNotification(context);
        } else {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(UniversalCopyService.NOTIFICATION_ID);
        }
    }

    /**
     * Guards turning the service on: enabling is refused until the accessibility flag is set.
     */
    public class ServiceActiveChangeListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
            boolean accessibilityActive = sharedPreferences.getBoolean("accessibility_active", false);
            boolean notificationActive = sharedPreferences.getBoolean("notification_active", true);

            // SwitchPreference passes the new state as a Boolean, so this unboxing cast is valid.
            boolean wantActive = (boolean) newValue;

            SwitchAppWidgetProvider.updateWidgets(getActivity());
            // The change is accepted when accessibility is already active, when the value does not
            // change, or when the switch is being turned off. For example, with
            // accessibility_active=false, the switch off and newValue true, all three checks fail
            // and the dialog is shown instead.
            if (accessibilityActive || ((MaterialSwitchPreference) preference).isChecked() == wantActive || !wantActive) {
                applyServiceState(wantActive, notificationActive);
                return true;
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                dialogBuilder.setTitle(R.string.settings_popup_title);
                dialogBuilder.setMessage(R.string.settings_popup_msg);

                final DialogInterface.OnClickListener buttonListener = new AccessibilitySettingsClickListener();
                dialogBuilder.setPositiveButton(R.string.settings_popup_button, buttonListener);
                dialogBuilder.setCancelable(true);

                dialogBuilder.create().show();
                // Returning false rejects the change, so the switch stays off and nothing is
                // stored.
                return false;
            }
        }

        /**
         * Opens the system accessibility settings so the user can enable the service. If no
         * activity handles that action, a toast is shown instead; the dialog is dismissed in both
         * cases.
         */
        public class AccessibilitySettingsClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_no_package_found), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        }
    }

    public class NotificationChangeListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
            // The switch passes a Boolean. Returning true lets the new value be stored under
            // notification_active, which onResume and applyServiceState read later.
            boolean added = (boolean) newValue;
            Context context = getActivity();
            if (added) {
                UniversalCopyService.showCopyNotification(context);
            } else {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(UniversalCopyService.NOTIFICATION_ID);
            }
            return true;
        }
    }

    /**
     * Holds the system UI strings exactly as read in onCreate, which may be "", plus the list
     * whose summary it updates.
     */
    public class TriggerButtonChangeListener implements Preference.OnPreferenceChangeListener {
        public final String homeValue;
        public final String backValue;
        public final String recentValue;
        public final ListPreference buttonListPref;

        public TriggerButtonChangeListener(
                String homeValue,
                String backValue,
                String recentValue,
                ListPreference buttonListPref
        ) {
            this.homeValue = homeValue;
            this.backValue = backValue;
            this.recentValue = recentValue;
            this.buttonListPref = buttonListPref;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String val = (String) newValue;
            String summary = getString(R.string.triggers_button_disabled);
            // Checks run in order home, back, recent, volume down, volume up, and the first match
            // wins. A value matches either the captured system string or the fixed numeric value
            // for that entry. For example, "187" gives the recent title, and "NONE" matches
            // nothing and keeps the disabled title.
            if (homeValue.equals(val) || "3".equals(val)) {
                summary = getString(R.string.triggers_button_home);
            } else if (backValue.equals(val) || "4".equals(val)) {
                summary = getString(R.string.triggers_button_back);
            } else if (recentValue.equals(val) || "187".equals(val)) {
                summary = getString(R.string.triggers_button_recent);
            } else if ("25".equals(val)) {
                summary = getString(R.string.triggers_button_voldown);
            } else if ("24".equals(val)) {
                summary = getString(R.string.triggers_button_volup);
            }

            buttonListPref.setSummary(summary);
            // isKeyCode is true only when the value parses as an int. For example, "24" gives
            // true, while "NONE" or a non-numeric system string gives false.
            boolean isKeyCode = true;

            try {
                Integer.parseInt(val);
            } catch (NumberFormatException ex) {
                isKeyCode = false;
            }

            // The flag is sent as a broadcast to any receiver of this action; it does not depend
            // on the summary chosen above.
            Intent intent = new Intent("PROFESSIONAL_COPY_TOGGLE_KEYWATCHER");
            intent.putExtra("keywatcher_toggle_value", isKeyCode);
            getActivity().sendBroadcast(intent);

            return true;
        }
    }

    public class OnboardingClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent(getActivity(), OnboardingActivity.class);
            startActivity(intent);
            return true;
        }
    }


    public class UpgradeClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {

            // Relies on the host activity being an InAppPurchaseActivity, which opens the purchase
            // flow.
            InAppPurchaseActivity iapActivity = (InAppPurchaseActivity) getActivity();

            iapActivity.openPurchaseScreen();
            return true;
        }

    }

    public class BatteryOptimizationClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent();
            intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package: URI names this app as the one to exempt from battery optimization.
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);
            return true;
        }
    }

    public class NightModeChangeListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // true forces night mode. false goes back to following the system, not to forcing day
            // mode.
            AppCompatDelegate.setDefaultNightMode((Boolean) newValue ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            return true;
        }
    }

    public class RateAppClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Context context = preference.getContext();
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
            // Targets the store page for this app's own package. If no app handles the URI, the
            // user gets a toast instead of a crash.
            openUrlIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            try {
                startActivity(openUrlIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, getResources().getString(R.string.error_no_package_found), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    }

    public class PrivacyPolicyClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Context context = preference.getContext();
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
            // Opens the privacy policy in whatever app handles the URL, with the same toast
            // fallback.
            openUrlIntent.setData(Uri.parse("https://policy.example/privacy"));
            try {
                startActivity(openUrlIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, getResources().getString(R.string.error_no_package_found), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    }

    public class ShareClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Context context = preference.getContext();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            // The shared text is a localized string followed by a fixed link, sent as plain text
            // through a chooser.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + " - http://link.example/app");
            sendIntent.setType("text/plain");
            try {
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_title)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, getResources().getString(R.string.error_no_package_found), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    }

    public class CopySettingsClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Does nothing if CopySettingsFragment is already in the container, so repeated taps
            // do not stack copies.
            final FragmentManager fragmentManager = getFragmentManager();
            final Fragment currentFragment = fragmentManager.findFragmentById(R.id.nav_host_fragment);
            if (currentFragment != null && CopySettingsFragment.class.isInstance(currentFragment)) {
                return true;
            }

            try {
                // The tag is read by reflection from a public static FRAGMENT_TAG field. If the
                // field is missing, the outer catch logs the error and nothing is shown.
                String tag = (String) CopySettingsFragment.class.getField("FRAGMENT_TAG").get(null);
                Fragment frag = fragmentManager.findFragmentByTag(tag);
                // An existing instance with that tag is reused. Otherwise a new one is created
                // through its no-argument constructor, and a failure there is logged and the tap
                // ignored.
                if (frag == null) {
                    try {
                        frag = CopySettingsFragment.class.newInstance();
                    } catch (Exception e) {
                        Log.e("professional_copy", "Instantiating a fragment failed !", e);
                        return true;
                    }
                }

                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.replace(R.id.nav_host_fragment, frag, tag);
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // The back stack entry lets Back return to this screen.
                trans.addToBackStack(null);

                // Commits even after the activity has saved its state; the transaction may then be
                // lost if the state is later restored.
                trans.commitAllowingStateLoss();
            } catch (Exception e) {
                Log.e("professional_copy", "Trying to show a fragment without a FRAGMENT_TAG property", e);
            }
            return true;
        }
    }

    public class FaqClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Opens the FAQ as a separate activity.
            Intent intent = new Intent(getActivity(), FAQActivity.class);
            startActivity(intent);
            return true;
        }
    }
}
