/*
 * On a dialog button click, builds a feedback message from the typed text, optional extra text and
 * device details, then opens a chooser to send it and closes the dialog. The body follows a fixed
 * order: user text, a header with app version, extra text, then model, OS, CPU ABIs, screen size
 * and density, memory and time zone. After the chooser starts, the dialog is dismissed and the
 * optional cancel listener is called, as DismissClickListener does.
 */
package feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.EditText;

import copy.paste.copytools.professionalcopy.R;

import util.AppInfo;

import java.util.TimeZone;

public class FeedbackEmailListener implements DialogInterface.OnClickListener
{
	public final EditText input;
	public final TextSource textSource;
	public final Activity activity;
	public final DialogInterface.OnCancelListener cancelListener;

	public FeedbackEmailListener(EditText input, TextSource textSource, Activity activity, DialogInterface.OnCancelListener cancelListener)
	{
		this.input = input;
		this.textSource = textSource;
		this.activity = activity;
		this.cancelListener = cancelListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String text = input.getText().toString();
		// extraText is null when there is no textSource or it returns null; then no extra text is
		// added.
		String extraText = (textSource != null) ? textSource.getText() : null;

		// The subject starts with the typed length in parentheses, e.g. "Hi" gives "(2)" followed
		// by the feedback string; the version name is appended later.
		String subject = "(" + text.length() + ")" + activity.getResources().getString(R.string.feedback);
		// Version info is read from AppInfo statics, with AppInfo.load called first when a value
		// is still unset (null name, or code -1).
		if (AppInfo.versionName == null)
			AppInfo.load(activity);
		String versionName = AppInfo.versionName;
		if (AppInfo.versionCode == -1)
			AppInfo.load(activity);
		int versionCode = AppInfo.versionCode;

		StringBuilder emailBuilder = new StringBuilder();
		if (!text.equals(""))
		{
			emailBuilder.append(text).append("\n\n\n\n\n");
		}

		// header
		emailBuilder.append("App Locker ").append(versionName).append("_").append(versionCode).append("\n\n");

		// additional message
		if (extraText != null)
		{
			emailBuilder.append(extraText).append(',');
		}

		// OS specific info
		emailBuilder.append("Model:").append(Build.MODEL).append(",OS:v").append(Build.VERSION.RELEASE).append(",CPU:");
		// API 21 and up lists every supported ABI in brackets; older versions write CPU_ABI,
		// bracketed together with CPU_ABI2 only when that exists.
		if (Build.VERSION.SDK_INT >= 21)
		{
			String[] abis = Build.SUPPORTED_ABIS;
			if (abis != null)
			{
				emailBuilder.append('[');
				for (String abi : abis)
					emailBuilder.append(abi).append(',');
				emailBuilder.append(']');
			}
		}
		else
		{
			String abi2 = Build.CPU_ABI2;
			if (abi2 != null)
				emailBuilder.append('[');

			emailBuilder.append(Build.CPU_ABI);

			if (abi2 != null)
				emailBuilder.append(',').append(abi2).append(']');
		}

		// resolution
		emailBuilder.append(",ScreenSize:").append(activity.getResources().getDisplayMetrics().widthPixels).append("x").append(activity.getResources().getDisplayMetrics().heightPixels);
		emailBuilder.append(",Screen density:").append(activity.getResources().getDisplayMetrics().densityDpi);

		// memory
		Runtime r = Runtime.getRuntime();
		emailBuilder.append(",Total Memory:").append(((float)r.totalMemory() / 1024 / 1024)).append(",Free Memory:").append(((float)r.freeMemory() / 1024 / 1024)).append("M,");

		// timezone
		TimeZone timeZone = TimeZone.getDefault();
		emailBuilder.append(timeZone.getDisplayName(false, TimeZone.SHORT));

		// create email intent
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("application/octet-stream");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { /*To: */ "contact@mail.example" });
		subject += " " + versionName;
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, emailBuilder.toString());
		// When a specific mail app package is installed, the intent is pinned to that package.
		if (AppInfo.isAppInstalled(activity, "com.google.android.gm"))
		{
			intent.setPackage("com.google.android.gm");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		activity.startActivity(Intent.createChooser(intent, subject));

		dialog.dismiss();

		if (cancelListener != null)
			cancelListener.onCancel(dialog);
	}
}
