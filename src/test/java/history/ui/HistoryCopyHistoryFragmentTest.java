/*
 * Checks the copy-history list from end to end. Texts are saved through CopyTextToHistoryListener,
 * History is opened from the settings bottom bar, and RecyclerView rows are laid out and clicked
 * to copy, share, delete, expand long texts and follow the promotion row. Database calls run on
 * one worker thread, and awaitStored polls them because deletes finish on other threads. The ad
 * pools and the database are static, so setUp empties them before each test.
 */
package history.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.pool.AdPool;
import app.copy.overlay.CopyTextToHistoryListener;
import app.copytext.database.CopyTextHistoryDatabase;
import app.copytext.entity.CopyTextHistory;
import copy.paste.copytools.professionalcopy.CopyActivity;
import copy.paste.copytools.professionalcopy.R;
import copy.paste.copytools.professionalcopy.settings.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoryCopyHistoryFragmentTest {

    /**
     * Packages the promotion row may point to; the tests accept any of them, so which one is shown
     * does not matter.
     */
    private static final String[] PROMOTED = {"com.tag.tubebuddypro",
            "hidepictures.videolocker.filehider", "player.videodownloader.videoplayer"};

    /**
     * Database calls go through this thread instead of the test thread; with one thread, they run
     * one at a time in submission order.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private Application app;
    /**
     * Built on the first copy of a test and reused as the context for later saves.
     */
    private CopyActivity overlay;
    /**
     * Texts saved so far in this test, in order; each copy waits until the table holds exactly
     * this list.
     */
    private final List<String> stored = new ArrayList<>();
    /**
     * The History fragment's list, set by openHistory and read by row.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The pools and the database are process-wide; start every test from an empty state.
        AdPool.availableAds.clear();
        AdPool.installedAds.clear();
        onWorker(() -> {
            CopyTextHistoryDatabase.getInstance(app).clearAllTables();
            return null;
        });
    }

    @Test
    public void listsCopiedTextsAndCopiesSharesAndDeletesThem() throws Exception {
        // Saved oldest first; the list shows them in that order, with the promotion row placed
        // after the first.
        copy("first");
        copy("second");
        copy("third");
        openHistory();

        // Three entries and the promotion row at position 1.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("first", text(row(0), R.id.copied_text));
        // Titles number entries from 1 without counting the promotion row, so position 2 holds the
        // second text, titled Copied Text 2.
        assertEquals("Copied Text 2", text(row(2), R.id.title));
        assertEquals("second", text(row(2), R.id.copied_text));
        assertEquals("third", text(row(3), R.id.copied_text));

        // Copy puts the row's text on the clipboard as the first item of the primary clip.
        row(3).findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("third", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(2).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text has other text around the entry, so only the newline-wrapped entry is
        // checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\nsecond\n"));

        row(2).findViewById(R.id.delete).performClick();
        // After draining the looper the list shrinks from 4 to 3, and third moves up from position
        // 3 to 2.
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("third", text(row(2), R.id.copied_text));
        // The database delete finishes on another thread, so the table is polled instead of read
        // once.
        awaitStored("first", "third");

        // delete_all is not a row, so it is found from the list's root view.
        list.getRootView().findViewById(R.id.delete_all).performClick();
        // With no arguments, this waits for an empty table.
        awaitStored();
    }

    @Test
    public void promotionRowOpensTheStorePageOfAnAppThatIsNotInstalled() throws Exception {
        copy("only");
        openHistory();

        // With none of the promoted apps installed, the action button reads free download and
        // opens a store page.
        Button action = row(1).findViewById(R.id.ad_action_button);
        assertEquals(app.getString(R.string.free_download), action.getText().toString());
        action.performClick();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        String uri = store.getDataString();
        assertTrue(uri, uri.startsWith("market://details?id="));
        assertTrue(uri, Arrays.asList(PROMOTED)
                .contains(uri.substring("market://details?id=".length())));
        // Only the FLAG_ACTIVITY_NEW_TASK bit is checked; other flags may be set too.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void promotionRowOpensAnInstalledApp() throws Exception {
        // Registers a main launcher activity for every promoted package, so whichever one the row
        // picks looks installed and launchable.
        for (String pkg : PROMOTED) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        copy("only");
        openHistory();

        Button action = row(1).findViewById(R.id.ad_action_button);
        assertEquals(app.getString(R.string.allow), action.getText().toString());
        // Tapping the title, not the button, also opens the app.
        row(1).findViewById(R.id.ad_title_textview).performClick();

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertTrue(Arrays.asList(PROMOTED).contains(launch.getComponent().getPackageName()));
    }

    @Test
    public void longTextsFoldAndUnfoldWhileShortOnesHaveNoShowMore() throws Exception {
        StringBuilder longText = new StringBuilder();
        // Each append adds 19 characters, so the loop stops at 209, past the 200 the test needs to
        // exceed.
        while (longText.length() <= 200) {
            longText.append("a long copied line ");
        }
        copy(longText.toString());
        copy("short");
        openHistory();

        TextView more = row(0).findViewById(R.id.show_more);
        TextView copied = row(0).findViewById(R.id.copied_text);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Folded, a long text shows 3 lines; unfolded, the limit is Integer.MAX_VALUE.
        assertEquals(3, copied.getMaxLines());
        more.performClick();
        assertEquals(Integer.MAX_VALUE, copied.getMaxLines());
        assertEquals("Show Less", more.getText().toString());
        more.performClick();
        assertEquals(3, copied.getMaxLines());
        assertEquals("Show More", more.getText().toString());

        // Row 2 holds the short text because the promotion row sits at position 1.
        assertEquals(View.GONE, row(2).findViewById(R.id.show_more).getVisibility());
    }

    /** Opens History from the settings screen's bottom bar, as the user does. */
    private void openHistory() {
        // Written with commit, so onboarding counts as done before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tutorial_done", true).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.history);
        // Drains the looper so that the tab's fragment is in place before it is looked up.
        idle();
        CopyHistoryFragment fragment = (CopyHistoryFragment) activity.getFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        assertEquals("History", activity.getSupportActionBar().getSubtitle().toString());
        list = fragment.recyclerView;
        // Clears intents started while opening, so the tests see only those their clicks start.
        shadowOf(app).clearNextStartedActivities();
    }

    private View row(int position) {
        // Outside a real window the RecyclerView is not laid out on its own, so it is measured and
        // laid out at 1080 by 4000 px before each lookup; the tests expect every row they use to
        // fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means no view is bound at that position, for example a row below the 4000
        // px height.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Stores a text the way the overlay's copy does once the UC Plus dialog lets it go on. */
    private void copy(String text) throws Exception {
        if (overlay == null) {
            // JUnit makes a new instance for each test, so the field starts null and the activity
            // is built once per test.
            overlay = Robolectric.buildActivity(CopyActivity.class).setup().get();
        }
        stored.add(text);
        new CopyTextToHistoryListener(overlay, text, null).onResult(false);
        // The save may finish later, so the whole expected list is polled for before the next
        // copy; this keeps the stored order equal to the call order.
        awaitStored(stored.toArray(new String[0]));
    }

    /** Waits for the fragment's own delete threads to leave exactly these texts stored. */
    private void awaitStored(String... expected) throws Exception {
        List<String> stored = null;
        // Up to 100 reads 50 ms apart, about five seconds, then the last read is asserted so a
        // failure shows the actual list.
        for (int i = 0; i < 100; i++) {
            stored = onWorker(() -> {
                List<String> texts = new ArrayList<>();
                for (CopyTextHistory row : CopyTextHistoryDatabase.getInstance(app)
                        .copyTextHistoryDao().getAll()) {
                    texts.add(row.copyText);
                }
                return texts;
            });
            // Compares both content and order of what getAll returned.
            if (stored.equals(Arrays.asList(expected))) {
                return;
            }
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList(expected), stored);
    }

    private static <T> T onWorker(Callable<T> work) throws Exception {
        // Blocks until the worker finishes; an exception thrown by the work comes back wrapped in
        // ExecutionException.
        return WORKER.submit(work).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
