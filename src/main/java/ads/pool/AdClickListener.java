package ads.pool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import copy.paste.copytools.professionalcopy.R;

/**
 * Opens the promoted app when it can be launched, otherwise its store page. The context may be
 * the application, so the activity starts in a new task.
 */
public class AdClickListener implements View.OnClickListener {
    public final Context context;
    public final AdPool.AdEntry entry;

    public AdClickListener(Context context, AdPool.AdEntry entry) {
        this.context = context;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(entry.packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + entry.packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.error_no_package_found, Toast.LENGTH_SHORT).show();
        }
    }
}
