package unnamed;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page of messages once the loading row at the end of the list comes into
 * view. Each cursor is asked for once.
 */
public class MessageScrollListener extends RecyclerView.OnScrollListener {
    public final OfflineReadingFragment fragment;
    public String requestedCursor;

    public MessageScrollListener(OfflineReadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        MessageListAdapter adapter = fragment.adapter;
        int last = adapter.getItemCount() - 1;
        if (last < 0 || adapter.items.get(last) != null) {
            return;
        }
        if (fragment.layoutManager.findLastVisibleItemPosition() < last) {
            return;
        }
        String cursor = fragment.nextCursor;
        if (TextUtils.isEmpty(cursor) || cursor.equals(requestedCursor)) {
            return;
        }
        requestedCursor = cursor;
        OfflineReadingFragment.reloadComments(fragment, cursor);
    }
}
