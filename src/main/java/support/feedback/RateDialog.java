package support.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rateus.view.StarCheckView;

import copy.paste.copytools.professionalcopy.R;

import java.util.ArrayList;
import java.util.List;

import feedback.ButtonEnableWatcher;
import feedback.DismissClickListener;
import feedback.FeedbackEmailListener;
import rating.RatingController;
import settings.RateSettings;
import settings.ThemedAlertBuilder;

/**
 * The rate dialog: five stars that RatingController animates. A high rating opens the app's store
 * page and records "hasRated"; a low one shows the feedback field, whose send button mails it with
 * a device report.
 */
public class RateDialog {
    private static final int[] STAR_IDS = {R.id.rate_star_1, R.id.rate_star_2, R.id.rate_star_3, R.id.rate_star_4, R.id.rate_star_5};

    /**
     * Index of the lowest star that counts as a high rating (four stars).
     */
    private static final int HIGH_RATING = 3;

    public static void show(final Activity activity, boolean nightMode) {
        View view = LayoutInflater.from(activity).inflate(R.layout.rate_dialog, null);
        final EditText input = view.findViewById(R.id.rate_feedback_input);
        List<StarCheckView> stars = new ArrayList<>();
        for (int id : STAR_IDS) {
            stars.add(view.findViewById(id));
        }
        final RatingController controller = new RatingController(stars);

        final AlertDialog dialog = new ThemedAlertBuilder(activity)
                .setView(view)
                .setPositiveButton(R.string.rate_send, new FeedbackEmailListener(input, null, activity, null))
                .setNegativeButton(R.string.rate_not_now, new DismissClickListener(null))
                .create();
        dialog.show();

        // The send button shows with the feedback field, and is enabled only while it holds text.
        final Button send = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        send.setVisibility(View.GONE);
        send.setEnabled(false);
        input.addTextChangedListener(new ButtonEnableWatcher(send));

        if (nightMode) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xff262626));
            ((TextView) view.findViewById(R.id.rate_title)).setTextColor(0xffffffff);
            input.setTextColor(0xffffffff);
            input.setHintTextColor(0x99ffffff);
        }

        for (int i = 0; i < stars.size(); i++) {
            final int rating = i;
            stars.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!controller.selectRating(rating)) {
                        return;
                    }
                    if (rating >= HIGH_RATING) {
                        openStorePage(activity);
                        dialog.dismiss();
                    } else {
                        input.setVisibility(View.VISIBLE);
                        send.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        controller.animateStars(0, stars.size() - 1, true);
    }

    /**
     * Opens the app's page in the store app and records that the user rated.
     */
    public static void openStorePage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.setPackage(new RateSettings().storePackage);
        try {
            activity.startActivity(intent);
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("hasRated", true).apply();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_no_package_found), Toast.LENGTH_SHORT).show();
        }
    }
}
