/*
 * A touchable view laid over one CopyNode that lets the user mark that node as selected. Taps
 * toggle the selected state and report the change to the listener. A long press toggles the state
 * and then runs the edit action. A double tap runs the copy action. Each toggle recolors the
 * background with a short fade, numbers the node's SelectNode from the shared static
 * SelectNode.idCounter, and updates the checked state that accessibility services read. The static
 * preview flag is shared by every instance and chooses the background for unselected overlays.
 */
package app.copy.overlay;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateInterpolator;

import copy.paste.copytools.professionalcopy.CopyActivity;
import copy.paste.copytools.professionalcopy.R;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import p100e.p106b.p107a.p108a.p115s.SelectNode;

/**
 * An overlay view drawn on top of the {@link CopyNode} for the user to touch and select the node.
 */
public class CopyOverlayView extends View {
    /**
     * Read when a view is constructed and on each state change, so changing it does not repaint
     * views that already exist.
     */
    public static boolean previewModeEnabled;
    /**
     * Starts true when the node's SelectNode already has a position, and is reported as the
     * checked state to accessibility.
     */
    public boolean active;
    public CopyNode copyNode;
    public GestureDetectorCompat gestureDetector;

    /**
     * copyNode.selectNode must already be set, because it is dereferenced here. The listener is
     * later cast to CopyActivity.CopyActionHandler, so it must be one.
     */
    public CopyOverlayView(Context context, CopyNode copyNode, final CopyActivity.CopyActionListener listener) {
        super(context);
        this.copyNode = copyNode;
        if (copyNode.selectNode.hasPosition()) {
            // The original text node was already selected. Keep it highlighted to reflect that.
            active = true;
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.highlight));
        } else if (previewModeEnabled) {
            // Enabling the preview mode makes it show the background even for text nodes that
            // haven't been selected yet.
            setBackgroundColor(ContextCompat.getColor(context, R.color.first_highlight));
        }
        // Screen readers announce the node's text for this view.
        setContentDescription(copyNode.text);
        setOnLongClickListener(new OverlayLongClickListener(listener));
        // The detector only receives events through onTouchEvent below.
        gestureDetector = new GestureDetectorCompat(context, new OverlayGestureListener(listener));
    }

    // Whether the copy overlay should be always visible, atop text nodes that haven't been selected.
    public static void setIsPreviewModeEnabled(boolean isPreviewModeEnabled) {
        previewModeEnabled = isPreviewModeEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The detector's result is ignored; super still handles the event, which is how the
        // long-click listener fires.
        return super.onTouchEvent(event);
    }

    public CopyNode getCopyNode() {
        return copyNode;
    }

    /**
     * The text represented by the underlying {@link CopyNode}.
     */
    public CharSequence getText() {
        return copyNode.text;
    }

    public void applyActiveState(boolean active, boolean sendAccessibilityEvent) {
        this.active = active;
        // Selected nodes are numbered in the order of selection; -1 marks an unselected node.
        SelectNode selectNode = copyNode.selectNode;
        // The counter is static and only grows. For example, with the counter at 4, selecting
        // gives position 5 and the next selection gets 6. Deselecting sets -1 without lowering the
        // counter, so reselecting gets a new, higher number.
        selectNode.position = active ? ++SelectNode.idCounter : -1;
        final int highlightColor = ContextCompat.getColor(getContext(), R.color.highlight);
        // A color of 0 is fully transparent, so without preview mode an unselected overlay fades
        // to clear.
        final int previewColor = previewModeEnabled ? ContextCompat.getColor(getContext(), R.color.first_highlight) : 0;
        // Activating fades from the unselected color to the highlight, and deactivating does the
        // reverse.
        final int from = this.active ? previewColor : highlightColor;
        final int to = this.active ? highlightColor : previewColor;
        ObjectAnimator backgroundColorAnimator =
                ObjectAnimator.ofObject(this, "backgroundColor", new ArgbEvaluator(), from, to);
        backgroundColorAnimator.setInterpolator(new AccelerateInterpolator());
        // The fade lasts 150 ms.
        backgroundColorAnimator.setDuration(150).start();
        // On KitKat and above, notify the accessibility service that the state has been modified
        if (sendAccessibilityEvent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        }
        invalidate();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setChecked(active);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Being checkable presents the overlay to accessibility as a toggle, and its checked state
        // follows active.
        info.setCheckable(true);
        info.setChecked(active);
    }

    public void setActiveState(boolean active) {
        // Always notifies accessibility; calling applyActiveState with false skips that event.
        applyActiveState(active, true);
    }

    public class OverlayLongClickListener implements OnLongClickListener {
        public final CopyActivity.CopyActionListener listener;

        public OverlayLongClickListener(CopyActivity.CopyActionListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onLongClick(View v) {
            CopyOverlayView view = CopyOverlayView.this;
            // The state is toggled first, so onOverlayChanged and the edit action see the new
            // state. The cast assumes v is the overlay view this listener is registered on.
            view.setActiveState(!view.active);
            CopyOverlayView overlayView = (CopyOverlayView) v;
            ((CopyActivity.CopyActionHandler) listener).onOverlayChanged(overlayView);
            ((CopyActivity.CopyActionHandler) listener).runAction("shortcut_longpress", "edit", overlayView);
            return true;
        }
    }


    public class OverlayGestureListener extends GestureDetector.SimpleOnGestureListener {
        public final CopyActivity.CopyActionListener listener;

        public OverlayGestureListener(CopyActivity.CopyActionListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            ((CopyActivity.CopyActionHandler) listener).runAction("shortcut_doubletap", "copy", CopyOverlayView.this);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            CopyOverlayView view = CopyOverlayView.this;
            // Runs on every tap-up, including the first tap of a double tap.
            view.setActiveState(!view.active);
            ((CopyActivity.CopyActionHandler) listener).onOverlayChanged(CopyOverlayView.this);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The detector calls this only after ruling out a double tap, so the selection UI
            // refreshes only for a plain single tap.
            CopyActivity.CopyActionHandler actionHandler = (CopyActivity.CopyActionHandler) listener;
            actionHandler.activity.refreshSelectionUi();
            return true;
        }

    }
}
