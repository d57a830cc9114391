/*
 * Wraps another purchase callback. On a result, it saves non-null text with today's date and time
 * to the history database on a background thread, puts the text on the clipboard, logs an
 * analytics event, shows a confirmation toast, and then forwards resultOK. resultOK itself does
 * not change any of this work.
 */
package app.copy.overlay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.copytext.database.CopyTextHistoryDatabase;

import copy.paste.copytools.professionalcopy.CopyActivity;
import copy.paste.copytools.professionalcopy.R;

import app.copytext.entity.CopyTextHistory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.copy.tools.core.purchase.InAppPurchaseActivity;

/**
 * Saves the text to the copy history and the clipboard, then passes the result on.
 */
public class CopyTextToHistoryListener implements InAppPurchaseActivity.PurchaseCallback {
    /**
     * Used as the context for the database, the clipboard, analytics and the toast.
     */
    public final CopyActivity activity;
    public final String text;
    public final InAppPurchaseActivity.PurchaseCallback callback;

    public CopyTextToHistoryListener(CopyActivity activity, String text, InAppPurchaseActivity.PurchaseCallback callback) {
        this.activity = activity;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean resultOK) {

        final CopyActivity copyActivity = activity;

        // When text is null there is no history entry and no clipboard write, but the event and
        // toast below still run.
        if (text != null) {

            // The date and time are formatted separately, with day-month-year and 24-hour patterns
            // in the default locale.
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            final String date= dateFormat.format(new Date()); // Find today's date
            dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            final String time = dateFormat.format(new Date()); // Find Time

            Log.e("CopyTextHistoryTable_1", "++" + date+text+time);

            // The insert runs on a new thread that is never joined, so the clipboard write, the
            // toast and the forwarded callback do not wait for it.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    Log.e("CopyTextHistoryTable_2", "++" + date+text+time);

                    CopyTextHistoryDatabase.getInstance(copyActivity).copyTextHistoryDao().insert(new CopyTextHistory(date,time,text));
                }
            });

            t.start();

            final ClipboardManager clipboard = (ClipboardManager) copyActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is plain text with a null label.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }

            Utils.logEvent(copyActivity.getApplication(),"MAIN_ACTIONS",
                    copyActivity.adRemoved ? "ACTION_COPY_PLUS" : "ACTION_COPY");
            Toast.makeText(copyActivity, R.string.text_copied_confirmation, Toast.LENGTH_SHORT)
                    .show();

        // The wrapped callback, if there is one, gets the same resultOK value after the local
        // work is done.
        if (callback != null) {
            callback.onResult(resultOK);
        }
    }
}
