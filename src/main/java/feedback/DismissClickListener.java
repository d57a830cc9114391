/*
 * Dialog button handler that dismisses the dialog and then, if a cancel listener was given, calls
 * it with the same dialog so cancel logic runs too.
 */
package feedback;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener
{
	public final DialogInterface.OnCancelListener cancelListener;

	public DismissClickListener(DialogInterface.OnCancelListener cancelListener)
	{
		this.cancelListener = cancelListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();

		if (cancelListener != null)
			cancelListener.onCancel(dialog);
	}
}
