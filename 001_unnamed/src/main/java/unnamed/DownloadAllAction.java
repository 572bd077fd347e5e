package unnamed;

import android.content.Context;

import com.opera.android.downloads.media.MediaDownloadsFragment;

import java.util.List;

/**
 * Starts a download for each media item not yet downloaded, in the mode the user chose, then runs
 * onDone.
 */
public class DownloadAllAction implements ResultCallback9<MediaDownloadsFragment.DownloadMode> {
    public final MediaDownloadsFragment.MediaAdapter adapter;
    public final List<GenericPair<Integer, MediaLink>> pending;
    public final Context context;
    public final Runnable onDone;

    public DownloadAllAction(MediaDownloadsFragment.MediaAdapter adapter, List<GenericPair<Integer, MediaLink>> pending, Context context, Runnable onDone) {
        this.adapter = adapter;
        this.pending = pending;
        this.context = context;
        this.onDone = onDone;
    }

    @Override
    public void onResult(MediaDownloadsFragment.DownloadMode mode) {
        for (GenericPair<Integer, MediaLink> item : pending) {
            MediaDownloadsFragment.createDownload(adapter.fragment, context, item.second, adapter.privateTab, mode);
            adapter.notifyItemChanged(item.first);
        }
        onDone.run();
    }
}
