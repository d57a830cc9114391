package settings;

import android.content.Context;

import copy.paste.copytools.professionalcopy.R;

import d.b.c.h_2;

/**
 * Alert builder that always applies the library's alert dialog theme.
 */
public class ThemedAlertBuilder extends h_2.a
{
	public ThemedAlertBuilder(Context context)
	{
		super(context, R.style.lib_v7_alert_dialog_theme);
	}
}
