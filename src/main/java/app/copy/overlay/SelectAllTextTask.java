/*
 * Selects all of a TextView's text, then performs a long click on the view.
 */
package app.copy.overlay;

import android.text.Selection;
import android.text.SpannableString;
import android.widget.TextView;

import copy.paste.copytools.professionalcopy.CopyActivity;

public class SelectAllTextTask implements Runnable {
    public final TextView textView;

    public SelectAllTextTask(CopyActivity activity, TextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        // The cast requires the view's text to be a SpannableString; any other text type throws
        // ClassCastException here.
        Selection.selectAll((SpannableString) textView.getText());
        try {
            textView.performLongClick();
        } catch (ArrayIndexOutOfBoundsException e) {
            // Ignored so that a failing long click doesn't crash the app.
        }
    }
}
