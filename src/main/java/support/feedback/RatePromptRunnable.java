package support.feedback;

import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows the rate dialog, in the night variant when the "night_mode" setting is on.
 */
public class RatePromptRunnable implements Runnable {
    public final FragmentActivity activity;

    public RatePromptRunnable(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RateDialog.show(activity, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("night_mode", false));
    }
}
