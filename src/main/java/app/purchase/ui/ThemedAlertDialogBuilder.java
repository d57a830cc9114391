/*
 * AlertDialog.Builder that always applies the v7_alert_dialog_theme style, so callers pass only a
 * Context.
 */
package app.purchase.ui;

import android.app.AlertDialog;
import android.content.Context;

import copy.paste.copytools.professionalcopy.R;

public class ThemedAlertDialogBuilder extends AlertDialog.Builder
{

    public ThemedAlertDialogBuilder(Context context)
    {
        super(context, R.style.v7_alert_dialog_theme);
    }

}
