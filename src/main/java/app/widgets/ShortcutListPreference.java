/*
 * A ListPreference with four shortcut choices, stored as none, copy, edit and share and matched by
 * position to the names in the shortcut_names array.
 */
package app.widgets;

import android.content.Context;
import android.preference.ListPreference;

import copy.paste.copytools.professionalcopy.R;

public class ShortcutListPreference extends ListPreference {

    public ShortcutListPreference(Context context) {
        super(context);
        setEntries(R.array.shortcut_names);
        setEntryValues(new CharSequence[]{"none", "copy", "edit", "share"});
    }

}
