/*
 * Base activity for a full scan session: onCreate reads each scan option from an intent extra when
 * present or else from an "on"/"off" preference, and builds a FullScanModeHandler from the extras.
 * When the user returns from the overlay permission request, it re-checks the permission,
 * dismisses the overlay and, once that animation ends, broadcasts the scan request with the
 * current options.
 */
package fullscan.service;

import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import copy.paste.copytools.professionalcopy.R;

import java.util.ArrayList;

import p100e.p106b.p107a.p108a.p115s.SelectNode;
import app.copy.tools.core.purchase.InAppPurchaseActivity;

/**
 * Base activity for full scan mode
 */

public abstract class FullScanMode extends InAppPurchaseActivity {

    public FullScanModeHandler handler;
    /**
     * These defaults match the ones onCreate passes to readBooleanPref.
     */
    public boolean autoScrollMode = true;
    public boolean selectAllMode = false;
    public boolean autoOrder = false;

    /**
     * Read boolean from the intent extra if present, else from an "on"/"off" preference
     *
     * @param preferences  input preferences
     * @param extra        name of extra param
     * @param prefName     name of input preference
     * @param defaultValue value used when neither is set
     */
    public final boolean readBooleanPref(SharedPreferences preferences, String extra, String prefName, boolean defaultValue) {
        // An extra wins even when it is false; the preference is then not read.
        if (getIntent().hasExtra(extra)) {
            return getIntent().getBooleanExtra(extra, defaultValue);
        }
        // The preference is a string, and only "on" counts as true, so "off" or any other value
        // gives false; a missing key falls back to defaultValue.
        return preferences.getString(prefName, defaultValue ? "on" : "off").equals("on");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<SelectNode> previousText = getIntent().getParcelableArrayListExtra("previous_text");
        // A missing extra becomes an empty list, so the handler always gets a list.
        if (previousText == null) {
            previousText = new ArrayList<>();
        }

        // Absent index and scroll extras arrive as -1.
        int scanningFromIndex = getIntent().getIntExtra("scanning_from_index", -1);
        int scanningToIndex = getIntent().getIntExtra("scanning_to_index", -1);
        int scrollCount = getIntent().getIntExtra("scroll_item_count", -1);
        int scrollDir = getIntent().getIntExtra("scroll_direction", -1);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        autoOrder = readBooleanPref(sp, "auto_order", "pref_auto_order", false);
        selectAllMode = readBooleanPref(sp, "selectall_mode", "pref_auto_select", false);
        autoScrollMode = readBooleanPref(sp, "autoscroll_mode", "pref_scroll_mode", true);

        handler = new FullScanModeHandler(
                getIntent().getBooleanExtra("ocr_mode", false),
                previousText,
                scanningFromIndex,
                scanningToIndex,
                scrollCount,
                scrollDir);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 888 || requestCode == 777) {
            // canDrawOverlays exists only from API 23; below it, or without the permission, the
            // toast shows, and resultCode is never read.
            if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(
                    this)) {
                // Request code 888 sends the scan in OCR mode, 777 without it.
                dismissOverlay(false, new ScanResultBroadcastListener(this, requestCode == 888));
            } else {
                Toast.makeText(this, R.string.allow_draw_permission, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public abstract void dismissOverlay(boolean fade, AnimatorListenerAdapter callback);
}
