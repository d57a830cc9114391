/*
 * A ListPreference with exactly two choices whose stored values are "on" and "off".
 * setOnOffEntries sets the order of the choices and the label text. It also sets the summary from
 * the current value and installs SummaryChangeListener, which keeps the summary in step with later
 * changes.
 */
package app.widgets;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

public class OnOffListPreference extends ListPreference {

    public OnOffListPreference(Context context) {
        super(context);
    }

    /**
     * onTop lists the "on" choice first. Any value other than "on", including null, shows offEntry
     * as the summary.
     */
    public void setOnOffEntries(String value, String onEntry, String offEntry, boolean onTop) {
        if (onTop) {
            setEntryValues(new CharSequence[] {"on", "off"});
            setEntries(new CharSequence[] {onEntry, offEntry});
        } else {
            setEntryValues(new CharSequence[] {"off", "on"});
            setEntries(new CharSequence[] {offEntry, onEntry});
        }
        // This replaces any change listener already set on the preference.
        setOnPreferenceChangeListener(new SummaryChangeListener(onEntry, offEntry));
        if ("on".equals(value)) {
            setSummary(onEntry);
        } else {
            setSummary(offEntry);
        }
    }

    public class SummaryChangeListener implements Preference.OnPreferenceChangeListener {

        public final String onSummary;
        public final String offSummary;

        public SummaryChangeListener(String onSummary, String offSummary) {
            this.onSummary = onSummary;
            this.offSummary = offSummary;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // newValue is a String value, since this is a ListPreference.
            if ("on".equals(newValue)) {
                setSummary(onSummary);
            } else {
                setSummary(offSummary);
            }
            // Returning true lets the new value be saved.
            return true;
        }
    }

}
