package app.copy.overlay;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import copy.paste.copytools.professionalcopy.CopyActivity;
import copy.paste.copytools.professionalcopy.R;

public class MarketLinkClickListener implements DialogInterface.OnClickListener {
    public final CopyActivity activity;

    public MarketLinkClickListener(CopyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The id is the running package name, so the link always points at whichever package is
        // installed.
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Show an error if no app can open the store link.
            Toast.makeText(
                    activity,
                    activity.getResources().getString(R.string.error_no_package_found),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
