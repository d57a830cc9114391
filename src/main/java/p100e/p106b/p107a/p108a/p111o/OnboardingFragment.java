/*
 * Builds one onboarding slide from resource ids that newInstance stores in the argument Bundle.
 * onViewCreated fills in the title, description and image. On a slide flagged as the accessibility
 * check, it shows either a button that opens the system accessibility settings or a done icon, and
 * it blocks moving forward until the shared preference "accessibility_active" is true. The
 * AppIntro slide library calls isPolicyRespected and onUserIllegallyRequestedNextPage to gate
 * navigation, while onResume swaps the button for the icon once the preference turns true.
 */
package p100e.p106b.p107a.p108a.p111o;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.appintro.SlidePolicy;
import com.google.android.material.button.MaterialButton;

import copy.paste.copytools.professionalcopy.R;

public class OnboardingFragment extends Fragment implements SlidePolicy {

	/**
	 * Whether this slide asks the user to enable the accessibility service.
	 */
	public boolean mAccessibilityRequested = false;

	public MaterialButton mAccessibilityBtn;
	public ImageView mCheckDoneIcon;

	/**
	 * The values are stored under the keys that onViewCreated reads back, so they survive fragment
	 * re-creation.
	 */
	public static OnboardingFragment newInstance(int titleResId, int descriptionResId,
			int iconResId, boolean isAccessibilityCheck) {
		Bundle args = new Bundle();
		args.putInt("title", titleResId);
		args.putInt("description", descriptionResId);
		args.putInt("image", iconResId);
		args.putBoolean("accessibility_check", isAccessibilityCheck);

		OnboardingFragment fragment = new OnboardingFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public boolean isPolicyRespected() {
		// Returns true when no check was requested, when the fragment has no activity to read
		// preferences from, or when the preference is set; a missing preference counts as false.
		return !mAccessibilityRequested || getActivity() == null || PreferenceManager.
				getDefaultSharedPreferences(getActivity()).getBoolean(
						"accessibility_active", false);
	}

	@Override
	public void onUserIllegallyRequestedNextPage() {
		// The policy can only fail on the accessibility slide, so only that slide shows the toast.
		if (mAccessibilityRequested)
			Toast.makeText(getActivity(), R.string.onboarding_accessibility_activate_toast,
					Toast.LENGTH_SHORT).show();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.onboarding_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		int descriptionRes = getArguments().getInt("description");
		int titleRes = getArguments().getInt("title");
		int iconRes = getArguments().getInt("image");

		TextView description = view.findViewById(R.id.description_text);
		description.setText(descriptionRes);
		TextView title = view.findViewById(R.id.title);
		title.setText(titleRes);
		ImageView icon = view.findViewById(R.id.image);
		icon.setImageResource(iconRes);

		boolean checkAccessibility = getArguments().getBoolean("accessibility_check");
		if (checkAccessibility) {
			final boolean accessibilityEnabled;
			// This is set before isPolicyRespected is called; otherwise that call would return
			// true at once and the button would start hidden.
			mAccessibilityRequested = true;
			mAccessibilityBtn = view.findViewById(R.id.check_accessibility_button);
			accessibilityEnabled = isPolicyRespected();
			// The button and the done icon take opposite visibilities, so exactly one of them
			// shows.
			mAccessibilityBtn.setVisibility(accessibilityEnabled ? View.GONE : View.VISIBLE);
			mAccessibilityBtn.setOnClickListener(new
					AccessibilitySettingsClickListener());
			mCheckDoneIcon = view.findViewById(R.id.check_done);
			mCheckDoneIcon.setVisibility(accessibilityEnabled ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is checked because isPolicyRespected alone is always true on ordinary slides,
		// and those slides have no button or icon.
		if (isPolicyRespected() && mAccessibilityRequested) {
			if (mAccessibilityBtn != null)
				mAccessibilityBtn.setVisibility(View.GONE);
			if (mCheckDoneIcon != null)
				mCheckDoneIcon.setVisibility(View.VISIBLE);
		}
	}

	public class AccessibilitySettingsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			try {
				// If no activity handles the settings action, a toast appears instead of the app
				// crashing.
				startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity(), getResources().getString(R.string.error_no_package_found),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
