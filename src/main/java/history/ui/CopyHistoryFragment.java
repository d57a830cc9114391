/*
 * Shows the copied-text history stored in a database as a scrolling list, with one ad card placed
 * as the second row. When the view is created, loadHistory runs a HistoryLoader on a worker pool
 * and blocks on its Future, and the resulting list is handed to a HistoryAdapter. The adapter maps
 * rows to list indexes by skipping row 1, and each HistoryViewHolder uses the same mapping to
 * copy, share, delete or expand an entry. Deleting one entry removes it from the adapter's list
 * and passes its text to a DeleteItemTask on a new thread, while the delete-all card clears the
 * table on a new thread and reloads. The ad row takes an entry from the shared AdPool lists,
 * filling them from built-in entries when the available list is empty.
 */
package history.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.copytext.database.CopyTextHistoryDatabase;

import copy.paste.copytools.professionalcopy.MainApplication;
import copy.paste.copytools.professionalcopy.R;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.copytext.entity.CopyTextHistory;
import ads.util.AppInfo;
import ads.pool.AdClickListener;
import ads.pool.AdPool;

import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p100e.p106b.p107a.p108a.p113q.FragmentTagOwner;

/**
 * The host identifies this fragment through getFragmentTag, which returns HISTORY_TAG.
 */
public class CopyHistoryFragment extends PreferenceFragment implements FragmentTagOwner {

    /**
     * Fixed tag string returned by getFragmentTag.
     */
    public static final String HISTORY_TAG = "other_text_copy_history";

    /**
     * Bound in onCreateView and reused for every adapter the fragment builds later.
     */
    public RecyclerView recyclerView;
    public CardView deleteAllButton;

    /**
     * Replaced with a new adapter on the first load and again after each delete-all.
     */
    public HistoryAdapter adapter;

    /**
     * Submits one HistoryLoader to a new pool and waits on the calling thread for its result. If
     * the query throws or the wait is interrupted, the exception is printed and null is returned,
     * so callers receive either the DAO's list or null.
     */
    public final List<CopyTextHistory> loadHistory() {
        List<CopyTextHistory> list = null;
        Callable history = new HistoryLoader();
        ExecutorService pool = Executors.newFixedThreadPool(10);
        Future future = pool.submit(history);
        // No further tasks: the pool's threads end once the loader has run.
        pool.shutdown();
        try {
            // The Future has already completed on the first get(), so the second get() on the next
            // line returns the same result without running the query again.
            Log.e("getkeyhis22", "getkeyhis" + future.get());
            list = (List<CopyTextHistory>) future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public String getFragmentTag() {
        return HISTORY_TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("accessibility_was_reset");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_text_copy_history, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        deleteAllButton = (CardView) view.findViewById(R.id.delete_all);

        // The hosting activity must be an AppCompatActivity with a support action bar, because
        // neither the cast nor the calls on its result are checked.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        androidx.appcompat.app.ActionBar supportActionBar = activity.getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setHomeAsUpIndicator(2131230871);
        supportActionBar.setSubtitle("History");

        getActivity();
        // Vertical, not reversed, so list order is top-to-bottom row order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // Starts clearAll on a separate thread, then builds a new adapter from a fresh loadHistory
        // call and shows a toast.
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CopyTextHistoryDatabase.getInstance(getActivity())
                                .copyTextHistoryDao().clearAll();
                    }
                }).start();

                adapter = new HistoryAdapter(loadHistory());
                recyclerView.setAdapter(adapter);

                Toast.makeText(getActivity(), "All Copied Text Deleted open again", Toast.LENGTH_SHORT).show();
            }
        });

        // The first load happens while the view is being built, so the list is populated before
        // the view is returned.
        List<CopyTextHistory> entitiesList = loadHistory();

        adapter = new HistoryAdapter(entitiesList);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Callable that loadHistory runs on a pool thread. It returns the DAO's getAll result as a raw
     * Object, and loadHistory casts it back to a list.
     */
    public class HistoryLoader implements Callable {

        @Override
        public Object call() {
            return CopyTextHistoryDatabase.getInstance(getActivity())
                    .copyTextHistoryDao().getAll();
        }

    }

    /**
     * Adapter listing the copied texts, with one ad slot at position 1.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shared with the view holders and DeleteItemTask, which index into it and remove from it.
         * getItemCount and the index mapping read its size, so it is expected to be non-null.
         */
        public List<CopyTextHistory> items;

        public HistoryAdapter(List<CopyTextHistory> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Adds one row for the ad only when at least one entry exists. For example, 3 entries
            // give 4 rows (entry 0, the ad, then entries 1 and 2), and 0 entries give 0 rows, so
            // no ad shows on an empty list.
            return items.size() > 0 ? items.size() + 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Row 1 is always the ad type. With one entry there are two rows, so the ad comes
            // after the single entry.
            if (position==1){
                return 1;
            }else{
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type from getItemViewType selects either the ad container layout or the
            // history row layout.
            if (viewType == 1) {
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_list_ad_container, parent, false));
            } else {
                return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_copytext, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HistoryViewHolder) {

                // Row 0 maps to entry 0, and every row from 2 up maps to the entry before it: rows
                // 0, 2 and 3 give indexes 0, 1 and 2. Row 1 never reaches this branch because it
                // holds an AdViewHolder.
                int index=(position != 0 && items.size() > 0) ? position - 1 : position;

                HistoryViewHolder historyHolder = (HistoryViewHolder) holder;

                historyHolder.dateTimeView.setVisibility(View.VISIBLE);

                // Titles number entries from 1 in list order, so they renumber when a delete
                // triggers a full rebind.
                historyHolder.titleView.setText("Copied Text "+String.valueOf(index+1));
                historyHolder.dateTimeView.setText(items.get(index).time+" / "+items.get(index).date);
                historyHolder.copiedTextView.setText(items.get(index).copyText);

                // The check is on the text's length in characters, not on the number of lines
                // shown. The tag true means the view is collapsed and the next tap expands it.
                // A recycled holder may still be expanded from an earlier entry.
                historyHolder.copiedTextView.setMaxLines(3);
                if (historyHolder.copiedTextView.getText().length()>200){
                    historyHolder.showMoreView.setVisibility(View.VISIBLE);
                    historyHolder.showMoreView.setText("Show More");

                    historyHolder.showMoreView.setTag(true);
                } else {
                    historyHolder.showMoreView.setVisibility(View.GONE);
                    historyHolder.showMoreView.setTag(null);
                }

                // The last entry gets margins of 50 px at the sides and 30 px at top and bottom.
                // Every other entry gets zero, which clears margins a recycled holder may still
                // carry.
                final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) historyHolder.itemView.getLayoutParams();
                if (index == items.size() - 1) {
                    params.setMargins(50, 30, 50, 30);
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
            } else if (holder instanceof AdViewHolder) {
                // ad manage
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                // The container is filled only once. A holder whose container already has a child
                // keeps that ad on rebind, so scrolling back does not take another entry from the
                // pool.
                if (adViewHolder.adContainer != null
                        && adViewHolder.adContainer.getChildCount() == 0) {
                    final Context context = MainApplication.getAppContext();
                    final LinkedList<AdPool.AdEntry> entries;
                    // A non-empty shared available list is used as it is. Otherwise the shared
                    // lists are filled below before an entry is chosen.
                    if (!AdPool.availableAds.isEmpty()) {
                        entries = AdPool.availableAds;
                    } else {
                        // Captured before filling. Once installed entries exist, installed apps
                        // are not added again, so repeated fills do not keep growing the installed
                        // list.
                        boolean hasInstalled = !AdPool.installedAds.isEmpty();
                        Log.e("GetSelfAds_empty", "__null");
                        String adsListStr = null;
                        HashSet<String> haveAds = new HashSet<>();
                        if (!TextUtils.isEmpty(adsListStr)) {
                            try {
                                JSONArray adsArray = new JSONArray(adsListStr);
                                for (int i = 0; i < adsArray.length(); i++) {
                                    JSONObject itemJSON = adsArray.getJSONObject(i);
                                    AdPool.AdEntry entry = new AdPool.AdEntry(null);
                                    String pkgStr = itemJSON.optString("package", "");
                                    entry.packageName = pkgStr;
                                    entry.installed = AppInfo.isInstalled(context, pkgStr);
                                    haveAds.add(pkgStr);
                                    if (!hasInstalled || !entry.installed) { // Skip installed apps once the installed list has entries.
                                        entry.appName = itemJSON.optString("app_name", "");
                                        entry.description = itemJSON.optString("app_des", "");
                                        entry.iconUrl = itemJSON.optString("app_icon", "");
                                        (entry.installed ? AdPool.installedAds : AdPool.availableAds).add(entry);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The four arrays are parallel: index i of each gives the package, name
                        // string, description string and icon of one built-in entry, so they must
                        // keep the same length and order.
                        String[] defaultPkgStrArray = new String[] // Built-in entries
                                {"com.tag.tubebuddypro", "com.tag.tubebuddypro", "hidepictures.videolocker.filehider", "player.videodownloader.videoplayer"};
                        int[] defaultAppNameArray = new int[]
                                {R.string.ad_tubebuddy_pro, R.string.ad_tubebuddy_pro, R.string.ad_video_vault_title, R.string.ad_video_player_title};
                        int[] defaultAppDescribeArray = new int[]
                                {R.string.tubebuddy_pro_detail, R.string.tubebuddy_pro_detail, R.string.video_vault_detail, R.string.videoplayer_detail};
                        int[] defaultAppIconArray = new int[]
                                {R.mipmap.ad_tubebudypro, R.mipmap.ad_tubebudypro, R.mipmap.ad_filehider, R.mipmap.ad_video_player};
                        for (int i = 0; i < defaultPkgStrArray.length; i++) {
                            AdPool.AdEntry entry = new AdPool.AdEntry(null);
                            String pkgStr = defaultPkgStrArray[i];
                            // haveAds holds only the packages read from the JSON list, so this
                            // check filters out built-ins that the JSON already supplied.
                            if (haveAds.contains(pkgStr)) {      // Skip built-in entries already read from the JSON list
                                continue;
                            }
                            entry.packageName = pkgStr;
                            // The installed flag decides which shared list receives the entry and,
                            // later, which label the action button shows.
                            entry.installed = AppInfo.isInstalled(context, pkgStr);
                            Log.e("awt_m7202a", String.valueOf(AppInfo.isInstalled(context, pkgStr)));
                            if (!hasInstalled || !entry.installed) { // Skip installed apps once the installed list has entries.
                                entry.appName = context.getResources().getString(defaultAppNameArray[i]);
                                entry.description = context.getResources().getString(defaultAppDescribeArray[i]);
                                entry.iconRes = defaultAppIconArray[i];
                                (entry.installed ? AdPool.installedAds : AdPool.availableAds).add(entry);
                            }
                        }
                        // Falls back to the installed list when the fill added nothing to the
                        // available list, so an ad can still be shown.
                        if (AdPool.availableAds.isEmpty()) {
                            entries = AdPool.installedAds;
                        } else {
                            entries = AdPool.availableAds;
                        }
                    }

                    Log.e("linkedlistis0", "empty" + String.valueOf(entries.size()));
                    Log.e("linkedlistis1", "empty" + String.valueOf(AdPool.availableAds.size()));
                    Log.e("linkedlistis2", "empty" + String.valueOf(AdPool.installedAds.size()));


                    View adView = null;
                    if (!entries.isEmpty()) {
                        // A random entry is removed from the shared list, so each filled ad row
                        // uses up one entry. The list is refilled only when a later bind finds the
                        // available list empty.
                        int index = new Random().nextInt(entries.size());
                        final AdPool.AdEntry entry = entries.remove(index);
                        adView = LayoutInflater.from(context).inflate(R.layout.native_ad_layout, null);
                        ImageView iconImage = (ImageView) adView.findViewById(R.id.ad_icon_imageview);
                        TextView titleText = (TextView) adView.findViewById(R.id.ad_title_textview);
                        TextView describeTextView = (TextView) adView.findViewById(R.id.ad_describe_textview);
                        Button actionButton = (Button) adView.findViewById(R.id.ad_action_button);
                        // A remote icon URL takes precedence over a bundled icon, and an entry
                        // with neither hides the icon view. Built-in entries set iconRes.
                        if (entry.iconUrl != null) {
                            // Load the remote icon into the icon view
                            String iconUrl = entry.iconUrl;
                            Glide.with(context).load(iconUrl).into(iconImage);
                        } else if (entry.iconRes != 0) {
                            iconImage.setImageResource(entry.iconRes);
                        } else {
                            iconImage.setVisibility(View.GONE);
                        }
                        titleText.setText(entry.appName);
                        describeTextView.setText(entry.description);
                        // Installed apps get the allow label, and all others get the free download
                        // label.
                        actionButton.setText(entry.installed ? R.string.allow : R.string.free_download);
                        // One listener is shared by the title, description, icon and button, so a
                        // tap on any of them acts on the same entry.
                        AdClickListener clickListener = new AdClickListener(context, entry);
                        titleText.setOnClickListener(clickListener);
                        describeTextView.setOnClickListener(clickListener);
                        iconImage.setOnClickListener(clickListener);
                        actionButton.setOnClickListener(clickListener);
                        // Marks the inflated view as a self-list ad under a dedicated tag id.
                        adView.setTag(R.id.tagID_self_list_ad_flag, true);
                    }
                    boolean isDarkMode = false;

                    // The night_mode preference is read through the enclosing fragment's activity,
                    // and it selects one of the two color sets below for the card background, text
                    // and button.
                    isDarkMode = PreferenceManager.getDefaultSharedPreferences(getFragment().getActivity()).getBoolean("night_mode", false);
                    if (isDarkMode) {
                        adView.findViewById(R.id.ad_native_layout).setBackgroundColor(0xff262626);
                        TextView adTitle = ((TextView) adView.findViewById(R.id.ad_title_textview));
                        adTitle.setTextColor(0xffffffff);
                        TextView adDescription = ((TextView) adView.findViewById(R.id.ad_describe_textview));
                        adDescription.setTextColor(0xffffffff);
                        ((Button) adView.findViewById(R.id.ad_action_button)).setTextColor(0xffff4a87);
                    } else {
                        adView.findViewById(R.id.ad_native_layout).setBackgroundColor(0xffffffff);
                        TextView adTitle = ((TextView) adView.findViewById(R.id.ad_title_textview));
                        adTitle.setTextColor(0xdd000000);
                        TextView adDescription = ((TextView) adView.findViewById(R.id.ad_describe_textview));
                        adDescription.setTextColor(0xdd000000);
                        ((Button) adView.findViewById(R.id.ad_action_button)).setTextColor(0xfff60e5c);
                    }
                    // Once added, this child makes the container non-empty, which stops later
                    // binds from filling it again.
                    adViewHolder.adContainer.addView(adView);
                }

            }
        }

        /**
         * View holder for one copied text entry.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView titleView;
            public ImageView copyButton;
            public ImageView shareButton;
            public ImageView deleteButton;
            public TextView copiedTextView;
            public TextView showMoreView;
            public TextView dateTimeView;

            /**
             * Registers this holder as the click listener for the row, share, copy, delete and
             * show-more views. onClick tells them apart by view id, so a tap on the row itself
             * matches none of its branches.
             */
            public HistoryViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                copyButton = itemView.findViewById(R.id.copy);
                shareButton = itemView.findViewById(R.id.share);
                deleteButton = itemView.findViewById(R.id.delete);
                copyButton = itemView.findViewById(R.id.copy);
                copiedTextView = itemView.findViewById(R.id.copied_text);
                showMoreView = itemView.findViewById(R.id.show_more);
                dateTimeView = itemView.findViewById(R.id.date_time);

                itemView.setOnClickListener(this);
                shareButton.setOnClickListener(this);
                copyButton.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
                showMoreView.setOnClickListener(this);

                boolean isDarkMode = false;
                // Applies the night_mode colors to the title and copied text once per holder, when
                // it is created, not on each bind.
                isDarkMode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("night_mode", false);
                if (isDarkMode) {
                    (((TextView) itemView.findViewById(R.id.title))).setTextColor(0xffffffff);
                    ((TextView) itemView.findViewById(R.id.copied_text)).setTextColor(0xffffffff);

                } else {
                    (((TextView) itemView.findViewById(R.id.title))).setTextColor(0xdd000000);
                    ((TextView) itemView.findViewById(R.id.copied_text)).setTextColor(0xdd000000);
                }
            }

            @Override
            public void onClick(View v) {
                // The row is the holder's adapter position. It is mapped to a list index by
                // skipping the ad at row 1, the same mapping used when binding.
                int position = getAdapterPosition() != 0 && items.size() > 0 ? getAdapterPosition() - 1 : getAdapterPosition();
                String text;
                // Copies the entry's plain text to the clipboard as a clip with no label.
                if (v.getId() == R.id.copy) {

                    text = items.get(position).copyText;

                    Toast.makeText(getActivity(), "Copied Text", Toast.LENGTH_SHORT).show();

                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
                } else if (v.getId() == R.id.share) {

                    text = items.get(position).copyText;

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);

                    // Wraps the copied text between a fixed heading and a footer line. The chooser
                    // lets the user pick the receiving app.
                    String message = "Copied Text \n\n" + text + "\n\nProvided by YouTags Pro:\nhttps://play.google.com/store/apps/details?id=copy.paste.copytools.professionalcopy";
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "YouTags");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, message);

                    startActivity(Intent.createChooser(sendIntent, "Share using"));

                } else if (v.getId() == R.id.delete) {
                    // The task reads the entry's text in its constructor, before the list removal
                    // below, and then runs the database delete by that text on its own thread.
                    new Thread(new DeleteItemTask(this, position)).start();
                    Toast.makeText(getActivity(), "All Copied Text Deleted", Toast.LENGTH_SHORT).show();
                    // The list removal happens on the UI thread right away, without waiting for
                    // the database delete.
                    items.remove(position);
                    HistoryAdapter.this.notifyItemRangeRemoved(position, 1);
                    // A full rebind renumbers every title and reapplies the last-entry margins to
                    // the new last row.
                    HistoryAdapter.this.notifyDataSetChanged();

                } else if (v.getId() == R.id.show_more) {
                    // A null tag means the text was 200 characters or fewer when bound, so there
                    // is nothing to expand. Otherwise the boolean tag toggles the view between 3
                    // lines and unlimited lines.
                    if (showMoreView.getTag() != null) {
                        if ((boolean) showMoreView.getTag()) {
                            copiedTextView.setMaxLines(Integer.MAX_VALUE);
                            showMoreView.setText("Show Less");
                            showMoreView.setTag(false);
                        } else {
                            showMoreView.setTag(true);
                            copiedTextView.setMaxLines(3);
                            showMoreView.setText("Show More");

                        }
                    } else {
                        Toast.makeText(getActivity(), "No More Text", Toast.LENGTH_SHORT).show();

                    }
                }
            }

            /**
             * Used by DeleteItemTask to reach the adapter's items and, through getFragment, the
             * activity for the database.
             */
            public HistoryAdapter getAdapter() {
                return HistoryAdapter.this;
            }
        }

        /**
         * Holds the container that onBindViewHolder fills with at most one ad view.
         */
        public final class AdViewHolder extends RecyclerView.ViewHolder {
            public final ViewGroup adContainer;

            public AdViewHolder(View itemView) {
                super(itemView);
                // findViewById returns null if the layout lacks this id, which is why binding
                // checks adContainer before use.
                this.adContainer = ((ViewGroup) itemView.findViewById(R.id.ad_container));
            }
        }

        /**
         * Gives DeleteItemTask and the ad binding access to the enclosing fragment and its
         * activity.
         */
        CopyHistoryFragment getFragment() {
            return CopyHistoryFragment.this;
        }

    }
}
