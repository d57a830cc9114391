/*
 * AlertDialog builder that applies the library's alert dialog theme style to the dialogs it
 * builds.
 */
package settings;

import android.content.Context;

import copy.paste.copytools.professionalcopy.R;

import androidx.appcompat.app.AlertDialog;

public class ThemedAlertBuilder extends AlertDialog.Builder
{
	public ThemedAlertBuilder(Context context)
	{
		super(context, R.style.lib_v7_alert_dialog_theme);
	}
}
