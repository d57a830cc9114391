/*
 * Shows an AppIntro slideshow with fade transitions: one fixed intro slide, then five slides whose
 * title, text and image resources are found by name with the suffixes _1 to _5. Pressing done or
 * skip closes the activity.
 */
package copy.paste.copytools.professionalcopy.onboarding;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroPageTransformerType;

import copy.paste.copytools.professionalcopy.R;

import p100e.p106b.p107a.p108a.p111o.OnboardingFragment;

public class OnboardingActivity extends AppIntro {
    /**
     * Builds a name such as "onboarding_title_3" and resolves it in this package; getIdentifier
     * returns 0 when no such resource exists.
     */
    public final int getStringId(String str, int i) {
        return getResources().getIdentifier(str + "_" + i, "string", getPackageName());
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setTransformer(AppIntroPageTransformerType.Fade.INSTANCE);
        showStatusBar(false);
        addSlide(OnboardingFragment.newInstance(R.string.onboarding_title_intro, R.string.onboarding_text_intro, R.drawable.onboarding_image_intro, false));
        // The last argument is true only for slide 1, and false for the intro slide and slides 2
        // to 5.
        for (int i = 1; i <= 5; i++) {
            addSlide(OnboardingFragment.newInstance(getStringId("onboarding_title", i), getStringId("onboarding_text", i), getResources().getIdentifier("onboarding_image_" + i, "drawable", getPackageName()), i == 1));
        }
    }

    public void onDonePressed(Fragment fragment) {
        super.onDonePressed(fragment);
        finish();
    }

    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void onSkipPressed(Fragment fragment) {
        super.onSkipPressed(fragment);
        finish();
    }
}
