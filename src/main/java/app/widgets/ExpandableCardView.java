/*
 * Builds a card in code from a layout resource, with a clickable title panel that expands or
 * collapses a description panel. After the first layout it measures the panel's full height into
 * expandedHeight, and then posts StateRunnable to hide or show the panel and button to match the
 * expanded flag. Title clicks call setExpanded, which runs a 300 ms height animation through the
 * three listener classes, all sharing this card's panel and icon fields. Animated expands are
 * reported to the Context, which must implement ExpandCallback.
 */
package app.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import copy.paste.copytools.professionalcopy.R;

import app.copy.overlay.Utils;

public class ExpandableCardView extends CardView {

    /**
     * Returned by getId in place of the view id that is set through setId.
     */
    public int cardId;

    public LinearLayout descriptionPanel;
    public AppCompatButton button;
    public CharSequence title;
    public CharSequence description;
    public ImageView toggleIcon;
    public View.OnClickListener customClickListener;
    public boolean hasActionButton = false;
    public boolean expanded = false;
    /**
     * 0 means not yet measured, and onLayout keeps measuring until this value becomes positive.
     */
    public int expandedHeight = 0;

    /**
     * The argument is cast to Context, so it must be a Context that also implements
     * ExpandCallback, because setExpanded casts it back.
     */
    public ExpandableCardView(ExpandCallback context, CharSequence title,
                              CharSequence description, int cardId) {
        super((Context) context, null);
        Context ctx = getContext();
        this.title = title;
        this.description = description;
        this.cardId = cardId;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        //noinspection ConstantConditions
        inflater.inflate(R.layout.faq_cardview, this);
        // A view built in code gets no onFinishInflate call of its own. Calling it here binds
        // descriptionPanel, toggleIcon and button and sets both texts before any other method uses
        // them.
        onFinishInflate();
    }

    @Override
    public int getId() {
        return cardId;
    }

    /**
     * Call this before the first layout: onLayout keeps the button's height in expandedHeight only
     * when hasActionButton is already true.
     */
    public void showActionButton(int textRes, OnClickListener onClick) {
        hasActionButton = true;
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(onClick);
    }

    /**
     * Shows the price view, sets the title to bold 14sp, and sets the description to 13sp with a
     * 5dp left margin.
     */
    public void setPriceAndStyle(CharSequence price) {
        TextView priceTextView = (TextView)findViewById(R.id.price);
        priceTextView.setText(price);
        priceTextView.setVisibility(View.VISIBLE);

        TextView titleTextView = (TextView)findViewById(R.id.title);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleTextView.setTypeface(null, Typeface.BOLD);

        TextView descriptionTextView = (TextView)findViewById(R.id.description);
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                descriptionTextView.getLayoutParams();
        layoutParams.leftMargin = Utils.dpToPx(getContext(), 5);
    }

    /**
     * When animate is false, only the flag changes. Before the first layout StateRunnable applies
     * that flag to the views, but later calls leave the views as they are.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        if (animate) {
            final ValueAnimator valueAnimator;
            if (expanded) {
                valueAnimator = ValueAnimator.ofInt(0, expandedHeight);
                valueAnimator.addUpdateListener(new ExpandUpdateListener(this));
                valueAnimator.addListener(new ExpandStartListener(this));
            } else {
                valueAnimator = ValueAnimator.ofInt(expandedHeight, 0);
                valueAnimator.addUpdateListener(new CollapseUpdateListener(this));
            }
            valueAnimator.setDuration(300);
            valueAnimator.start();
        }
        // Only animated expands, such as those from title clicks, notify the callback. Collapses
        // and expands without animation do not.
        if (expanded && animate)
            ((ExpandCallback)getContext()).onCardExpanded(this);
        // The flag changes at once, before the animation finishes, so a second click while the
        // animation runs reverses it.
        this.expanded = expanded;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        TextView descTextView = (TextView)findViewById(R.id.description);
        descTextView.setText(description);
        // LinkMovementMethod makes links in the description text respond to taps.
        descTextView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionPanel = (LinearLayout)findViewById(R.id.descriptionPanel);
        toggleIcon = (ImageView)findViewById(R.id.toggle);
        button = (AppCompatButton)findViewById(R.id.button);
        TextView titleTextView = (TextView)findViewById(R.id.title);
        titleTextView.setText(title);
        findViewById(R.id.expandableTitlePanel).setOnClickListener(new TitleClickListener());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Measure the expanded height once, then apply the initial state
        if (expandedHeight <= 0) {
            expandedHeight = descriptionPanel.getHeight() - (hasActionButton ? 0 : button.getHeight());
            post(new StateRunnable());
        }
    }

    /**
     * While a listener is set, title clicks call it and the card no longer toggles.
     */
    public void setCustomClickAction(OnClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    public void setToggleViewIcon(int drawableRes) {
        toggleIcon.setImageResource(drawableRes);
    }

    public class TitleClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (customClickListener != null) {
                customClickListener.onClick(v);
            } else {
                setExpanded(!expanded, true);
            }
        }
    }

    /**
     * Runs once, after the measuring layout. It collapses the panel to GONE unless the card is
     * expanded, and the 90-degree rotation matches where the expand animation ends.
     */
    public class StateRunnable implements Runnable {
        @Override
        public void run() {
            descriptionPanel.setVisibility(expanded ? VISIBLE : GONE);
            button.setVisibility(hasActionButton ? VISIBLE : GONE);
            if (expanded)
                toggleIcon.setRotation(90f);
        }
    }

    /**
     * Must be implemented by the Context passed to the constructor.
     */
    public interface ExpandCallback {
        void onCardExpanded(ExpandableCardView card);
    }

}
