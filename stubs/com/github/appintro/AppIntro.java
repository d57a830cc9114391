/*
 * Stand-in for the AppIntro library's AppIntro activity (com.github.appintro, not served): shows
 * the added slides one at a time with Skip / Next / Done buttons; before moving on it asks a
 * SlidePolicy slide isPolicyRespected() and calls onUserIllegallyRequestedNextPage() when not.
 */
package com.github.appintro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {

    /** Fixed id of the slide container, so a restored slide finds it again. */
    public static final int SLIDE_CONTAINER_ID = 0x0a11e001;

    public final List<Fragment> slides = new ArrayList<>();
    public int position = 0;
    public AppIntroPageTransformerType transformer;
    public Button skipButton;
    public Button nextButton;
    public Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("appintro_position", 0);
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(SLIDE_CONTAINER_ID);
        skipButton = newButton("Skip", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed(slides.get(position));
            }
        });
        nextButton = newButton("Next", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mayLeaveSlide()) {
                    showSlide(position + 1);
                }
            }
        });
        doneButton = newButton("Done", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mayLeaveSlide()) {
                    onDonePressed(slides.get(position));
                }
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(skipButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(nextButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(doneButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass adds its slides in onCreate, after super.onCreate.
        showSlide(position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("appintro_position", position);
    }

    public Button newButton(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** Asks a SlidePolicy slide whether the user may move on; tells it when not. */
    public boolean mayLeaveSlide() {
        Fragment current = slides.get(position);
        if (current instanceof SlidePolicy && !((SlidePolicy) current).isPolicyRespected()) {
            ((SlidePolicy) current).onUserIllegallyRequestedNextPage();
            return false;
        }
        return true;
    }

    /**
     * Unlike the library, which pages slides in a swipeable ViewPager with indicator dots, this
     * stub swaps one fragment at a time into a plain FrameLayout, so slides change only through
     * the Skip, Next and Done buttons.
     */
    public void showSlide(int index) {
        position = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Here Fade plays as fragment fade-in and fade-out animations on the swap, whereas the
        // library applies it as a page transformer on its pager.
        if (transformer instanceof AppIntroPageTransformerType.Fade) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(SLIDE_CONTAINER_ID, slides.get(index)).commit();
        boolean last = index == slides.size() - 1;
        skipButton.setVisibility(last ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
    }

    public void setTransformer(AppIntroPageTransformerType transformer) {
        this.transformer = transformer;
    }

    public void showStatusBar(boolean show) {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void onDonePressed(Fragment currentFragment) {
    }

    protected void onSkipPressed(Fragment currentFragment) {
    }
}
