/*
 * Non-cancelable dialog offering a purchase through a buy button and a not-now button. Each button
 * stores the matching caller-set listener as pending and dismisses; onDismiss then runs that
 * listener once and clears it, so the caller's action happens after the dialog is gone. On
 * creation it may schedule a rating prompt and shows the remote config text when that text is not
 * blank.
 */
package app.copy.tools.core.purchase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;

import copy.paste.copytools.professionalcopy.MainApplication;
import copy.paste.copytools.professionalcopy.R;

import support.feedback.RatePromptRunnable;

import app.copy.overlay.Utils;

public class UCPlusInterstitial extends DialogFragment {
    /**
     * Set by the caller before showing; when null, the button only dismisses.
     */
    public View.OnClickListener buyListener;
    public View.OnClickListener notNowListener;
    public View.OnClickListener pendingClickListener;
    public final String remoteConfigText;

    public class BuyClickListener implements View.OnClickListener {
        public BuyClickListener() {
        }

        @Override
        public void onClick(View view) {
            Utils.logEvent(UCPlusInterstitial.this.getActivity().getApplication(), "UC_INTERSTITIAL", "BUY_UC_PLUS_CLICK");
            UCPlusInterstitial uCPlusInterstitial = UCPlusInterstitial.this;
            uCPlusInterstitial.pendingClickListener = uCPlusInterstitial.buyListener;
            uCPlusInterstitial.dismiss();
        }
    }

    public class NotNowClickListener implements View.OnClickListener {
        public NotNowClickListener() {
        }

        @Override
        public void onClick(View view) {
            UCPlusInterstitial uCPlusInterstitial = UCPlusInterstitial.this;
            uCPlusInterstitial.pendingClickListener = uCPlusInterstitial.notNowListener;
            uCPlusInterstitial.dismiss();
        }
    }

    public UCPlusInterstitial(String str) {
        // Back presses and outside touches do not dismiss it, so one of the two buttons must be
        // used.
        setCancelable(false);
        this.remoteConfigText = str;
    }

    @Override
    public int getTheme() {
        return R.style.OnboardingTheme;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        View.OnClickListener onClickListener = this.pendingClickListener;
        if (onClickListener != null) {
            // The stored listener gets a null view; it runs after super.onDismiss and is cleared,
            // so a second dismiss does nothing.
            onClickListener.onClick(null);
            this.pendingClickListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        try {
            FragmentActivity activity = getActivity();
            // The rating prompt is posted 300 ms later and only while hasRated is false; any
            // exception is swallowed so the dialog still inflates.
            if (!PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).getBoolean("hasRated", false)) {
                Log.e("alexRate", "two");
                Log.e("alexRate", "three");
                MainApplication.instance.mainHandler.postDelayed(new RatePromptRunnable(activity), 300L);
            }
        } catch (Exception unused) {
        }
        // Drops a choice left over from an earlier showing.
        this.pendingClickListener = null;
        View inflate = layoutInflater.inflate(R.layout.uc_plus_interstitial_dialog, viewGroup, false);
        ((MaterialButton) inflate.findViewById(R.id.uc_plus_buy_button)).setOnClickListener(new BuyClickListener());
        ((MaterialButton) inflate.findViewById(R.id.uc_plus_not_now)).setOnClickListener(new NotNowClickListener());
        String str = this.remoteConfigText;
        // Blank text such as "  " trims to empty and leaves the text view as the layout defines
        // it; otherwise it is filled and made visible.
        if (str != null && !"".equals(str.trim())) {
            TextView textView = (TextView) inflate.findViewById(R.id.ad_remote_config_text);
            textView.setText(this.remoteConfigText);
            textView.setVisibility(0);
        }
        return inflate;
    }
}
