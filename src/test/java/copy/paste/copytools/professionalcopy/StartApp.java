/*
 * Drives the app through its real start-up paths in Robolectric and records each screen as it
 * appears. start builds the launcher activity and follows up to five activities that start one
 * after another. It then connects the accessibility service through ServiceTestHost and builds the
 * launcher again. show drains the main looper, lays the window out at a fixed pixel size and
 * writes it to a PNG whose number comes from a counter shared by all calls. It then prints the
 * visible texts that collectTexts gathers depth first.
 */
package copy.paste.copytools.professionalcopy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import copy.paste.copytools.professionalcopy.settings.SettingsActivity;

/**
 * Starts the app in its host (Robolectric): the real application, the accessibility service
 * connected, the launcher activity and each screen it opens. Writes a PNG of every screen under
 * target/screens/ and prints its visible texts. Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Never reset, so each call to show in a run takes the next number and the file names sort in
     * the order the screens appeared.
     */
    private static int screens;

    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // First run: the launcher opens onboarding, as the copy service is not on yet.
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        show(activity);
        // The cap of five hops stops a chain of activities that keep starting each other; the loop
        // also ends early when nothing was started or the intent names no component.
        for (int i = 0; i < 5; i++) {
            // getNextStartedActivity removes the intent from the shadow's queue, and the next
            // round queries the newly built activity, so only the first activity each screen
            // starts is followed.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            // asSubclass throws ClassCastException if the started component is not an Activity,
            // which fails the run instead of building a wrong type.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the started intent keeps its extras and action available to the new
            // activity.
            activity = Robolectric.buildActivity(type, next).setup().get();
            show(activity);
        }

        // The user turns the accessibility service on; the launcher then shows it active.
        UniversalCopyService service = new ServiceTestHost().connect().service;
        System.out.println("accessibility service connected: " + service.getServiceInfo().getId()
                + " flags=" + Integer.toHexString(service.getServiceInfo().flags));
        // A fresh launcher instance is built so that it reads the service state only after the
        // service has connected.
        show(Robolectric.buildActivity(SettingsActivity.class).setup().get());
    }

    private static void show(Activity activity) throws Exception {
        // Running the posted work first lets pending layouts and fragment transactions settle
        // before the snapshot.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // 720 x 1280 px equals the 360 x 640 dp of the class's @Config qualifiers at xhdpi, where
        // density is 2.
        int width = 720;
        int height = 1280;
        // EXACTLY specs force the decor view to the full bitmap size whatever it would ask for,
        // and layout then places it at the origin.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Transparent areas come out white in the PNG because the bitmap is filled before drawing.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Pre-increment starts numbering at 01; for example the third screen, a SettingsActivity,
        // becomes 03-SettingsActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file.getPath());
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view prunes its whole subtree, because children of a hidden parent are
        // not on screen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped so that only lines with content are printed.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
