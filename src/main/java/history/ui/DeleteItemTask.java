package history.ui;

import app.copytext.database.CopyTextHistoryDatabase;

/**
 * Deletes one stored entry by its text, off the UI thread. Every stored entry whose text matches
 * may be affected.
 */
public class DeleteItemTask implements Runnable {
    public final CopyHistoryFragment.HistoryAdapter.HistoryViewHolder holder;
    public final int index;
    private final String text;

    @Override
    public void run() {
        // This needs the fragment to still be attached when the thread runs.
        CopyTextHistoryDatabase.getInstance(holder.getAdapter().getFragment().getActivity()).copyTextHistoryDao().deleteByText(text);
    }

    public DeleteItemTask(CopyHistoryFragment.HistoryAdapter.HistoryViewHolder holder, int pos) {
        this.holder = holder;
        this.index = pos;
        // Read the text now; the entry is removed from the list right after this task is created
        this.text = holder.getAdapter().items.get(pos).copyText;
    }
}
