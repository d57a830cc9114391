/*
 * Builds a preference screen in code. It adds three switches, then a shortcuts category with
 * double-tap and long-press choices, then an advanced category with a battery whitelist switch and
 * a zone filter switch, but only when the activity reports a non-null battery-optimization status.
 * When a tap on the whitelist switch disagrees with both the captured status and the current
 * switch state, its change listener opens the system battery settings and rejects the change.
 * onResume then re-reads the real status, sets the switch and installs a fresh listener holding
 * that status. getFragmentTag supplies a fixed tag through FragmentTagOwner.
 */
package p100e.p106b.p107a.p108a.p113q;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import copy.paste.copytools.professionalcopy.MaterialSwitchPreference;
import copy.paste.copytools.professionalcopy.R;
import copy.paste.copytools.professionalcopy.settings.SettingsActivity;

import app.widgets.ShortcutListPreference;

/** A generic Fragment for various copy settings */
public class CopySettingsFragment extends PreferenceFragment implements FragmentTagOwner {

    /** The fragment's tag */
    public static final String FRAGMENT_TAG = "other_copy_settings_fragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is created empty and filled in code, so every addPreference below must come
        // after this call.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));

        // Preview copy zones
        MaterialSwitchPreference previewCopy = new MaterialSwitchPreference(getActivity(), null);
        // A default applies only while its key has no stored value, and the key ties each switch
        // to its shared preference.
        previewCopy.setDefaultValue(true);
        previewCopy.setSummary(R.string.preview_copy_zones_pref_description);
        previewCopy.setTitle(R.string.preview_copy_zones_pref_title);
        previewCopy.setKey("preview_copy_zones");
        getPreferenceScreen().addPreference(previewCopy);

        // Automatic full screen
        MaterialSwitchPreference fullScreenAuto = new MaterialSwitchPreference(getActivity(), null);
        fullScreenAuto.setDefaultValue(false);
        fullScreenAuto.setSummary(R.string.pref_full_screen_summary);
        fullScreenAuto.setTitle(R.string.pref_full_screen_title);
        fullScreenAuto.setKey("full_screen_auto");
        getPreferenceScreen().addPreference(fullScreenAuto);

        // Disable animation
        MaterialSwitchPreference disableAnimation = new MaterialSwitchPreference(getActivity(), null);
        disableAnimation.setDefaultValue(false);
        disableAnimation.setSummary(R.string.disable_animation_pref_summary);
        disableAnimation.setTitle(R.string.disable_animation_pref_title);
        disableAnimation.setKey("disable_animation");
        getPreferenceScreen().addPreference(disableAnimation);

        // Shortcuts
        PreferenceCategory shortcutsCat = new PreferenceCategory(getActivity());
        shortcutsCat.setTitle(R.string.pref_shortcuts_category);
        getPreferenceScreen().addPreference(shortcutsCat);

        // Double-tap shortcut
        ListPreference doubletap = new ShortcutListPreference(getActivity());
        doubletap.setDefaultValue("copy");
        doubletap.setKey("shortcut_doubletap");
        doubletap.setTitle(R.string.pref_doubletap_shortcut_title);
        doubletap.setSummary(R.string.pref_doubletap_shortcut_summary);
        shortcutsCat.addPreference(doubletap);

        // Long-press shortcut
        ListPreference longpress = new ShortcutListPreference(getActivity());
        longpress.setDefaultValue("edit");
        longpress.setKey("shortcut_longpress");
        longpress.setTitle(R.string.pref_longpress_shortcut_title);
        longpress.setSummary(R.string.pref_longpress_shortcut_summary);
        shortcutsCat.addPreference(longpress);

        // A null status skips the whole advanced category, so the zone filter switch is absent as
        // well.
        final Boolean whiteListed = ((SettingsActivity) getActivity()).isIgnoringBatteryOptimizations();
        if (whiteListed != null) {
            PreferenceCategory otherSettings = new PreferenceCategory(getActivity());
            otherSettings.setTitle(R.string.pref_advanced_category);
            getPreferenceScreen().addPreference(otherSettings);

            MaterialSwitchPreference whitelistPref = new MaterialSwitchPreference(getActivity(), null);
            whitelistPref.setDefaultValue(false);
            // setChecked replaces the default with the live system status, so the switch shows the
            // system state rather than the last tap.
            whitelistPref.setChecked(whiteListed);
            whitelistPref.setKey("uc_whitelist_app");
            whitelistPref.setTitle(R.string.pref_whitelist_title);
            whitelistPref.setSummary(R.string.pref_whitelist_summary);
            // The listener keeps the state captured here; onResume refreshes the switch and
            // this listener.
            whitelistPref.setOnPreferenceChangeListener(new WhitelistPreferenceChangeListener
                    (whiteListed));
            otherSettings.addPreference(whitelistPref);

            MaterialSwitchPreference filterSettings = new MaterialSwitchPreference(getActivity(), null);
            filterSettings.setDefaultValue(false);
            filterSettings.setKey("pref_exclude_unimportant_zones");
            filterSettings.setTitle(R.string.pref_exclude_unimportant_zones_title);
            filterSettings.setSummary(R.string.pref_exclude_unimportant_zones_summary);
            otherSettings.addPreference(filterSettings);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(R.string.more_options_actionbar_subtitle);

        // Re-reads the state on return from battery settings so the switch and its listener follow
        // what the user chose there.
        final Boolean isWhiteListed = ((SettingsActivity) getActivity()).isIgnoringBatteryOptimizations();
        // findPreference returns null when the advanced category was never added, so both null
        // checks are needed here.
        Preference whitelistPref = getPreferenceScreen().findPreference("uc_whitelist_app");
        if (whitelistPref != null && isWhiteListed != null) {
            ((MaterialSwitchPreference) whitelistPref).setChecked(isWhiteListed);
            whitelistPref.setOnPreferenceChangeListener(new WhitelistPreferenceChangeListener(isWhiteListed));
        }
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /** A specific listener for whitelist preference changes */
    public class WhitelistPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

        /** Whitelist state at the time the listener was created. */
        public final Boolean originalValue;

        public WhitelistPreferenceChangeListener(Boolean originalState) {
            super();
            originalValue = originalState;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            // originalValue is the state captured when the screen was created or last resumed.
            final boolean originallyWhitelisted = originalValue;
            final boolean requestPermissionAction = (boolean) newValue;
            // isChecked still gives the value from before this change, because the listener runs
            // before the preference stores newValue.
            final boolean switchState = ((MaterialSwitchPreference) preference).isChecked();

            // Example: the status is false, the switch is off, and the user turns it on. newValue
            // true differs from both, so the request screen opens and returning false keeps the
            // switch off. If either the status or the switch already equals newValue, the change
            // is accepted.
            if (originallyWhitelisted != requestPermissionAction && switchState != requestPermissionAction) {
                Intent openSettingsIntent = new Intent();
                openSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Turning the switch on asks for this app by its package URI, while turning it off
                // opens the general list, which needs no data.
                openSettingsIntent.setAction(requestPermissionAction
                        ? Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                        : Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                if (requestPermissionAction)
                    openSettingsIntent.setData(Uri.parse(new StringBuilder("package:")
                            .append(getActivity().getPackageName()).toString()));
                try {
                    startActivity(openSettingsIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_no_package_found),
                            Toast.LENGTH_SHORT).show();
                }

                // The system settings screen decides; keep the switch unchanged until then
                return false;
            }

            // This is reached when the new value matches the captured status or the current switch
            // state, so storing it needs no visit to settings.
            return true;
        }
    }
}
