package unnamed;

import android.content.Context;

import com.opera.android.downloads.media.MediaDownloadsFragment;

import java.util.List;

/**
 * Starts or confirms downloads for the selected media entries once a download mode has been
 * chosen, then runs onComplete.
 */
public class MediaItemsCallback implements ResultCallback9 {
  public final Runnable onComplete;
  public final Context context;
  public final List items;
  public final MediaDownloadsFragment.MediaAdapter adapter;

  public MediaItemsCallback(
      MediaDownloadsFragment.MediaAdapter adapter, List items, Context context, Runnable onComplete) {
    this.adapter = adapter;
    this.items = items;
    this.context = context;
    this.onComplete = onComplete;
  }

  @Override
  public void onResult(Object item) {
    MediaDownloadsFragment.DownloadMode mode = (MediaDownloadsFragment.DownloadMode) item;
    boolean downloadStarted = false;
    // Each element must be a pair of adapter position and MediaEntry; any other element type fails
    // the casts.
    for (GenericPair pair : (List<GenericPair>) items) {
      int position = ((Integer) pair.first).intValue();
      MediaEntry mediaEntry = (MediaEntry) pair.second;
      Download download =
          MediaDownloadsFragment.findDownload(
              adapter.fragment, mediaEntry, MediaDownloadsFragment.MediaAdapter.isPrivateTab(adapter));
      if (download != null) {
        download.runPendingCallback();
        download.confirm(true);
        // Only the first existing download found is marked visible, even when several are
        // confirmed.
        if (!downloadStarted) {
          DownloadUtils.markVisible(download);
          downloadStarted = true;
        }
      } else {
        boolean isPrivateTab = MediaDownloadsFragment.MediaAdapter.isPrivateTab(adapter);
        MediaDownloadsFragment.createDownload(
            adapter.fragment, context, mediaEntry, isPrivateTab, mode);
      }
      // Each row is refreshed whether its download was confirmed or newly created.
      adapter.notifyItemChanged(position);
    }
    onComplete.run();
  }
}
