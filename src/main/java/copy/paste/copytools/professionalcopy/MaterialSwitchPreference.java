package copy.paste.copytools.professionalcopy;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * The app's on/off preference: a framework SwitchPreference, created in code (attrs null) and
 * from R.xml.preferences.
 */
public class MaterialSwitchPreference extends SwitchPreference {

    public MaterialSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
