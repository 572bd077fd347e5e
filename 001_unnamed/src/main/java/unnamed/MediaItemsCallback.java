package unnamed;

import android.content.Context;

import com.opera.android.downloads.media.MediaDownloadsFragment;

import java.util.List;

/**
 * Starts or confirms downloads for the selected media entries once a download mode has been
 * chosen, then runs onComplete.
 */
public class MediaItemsCallback implements OnResultCallback {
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
    // Each element must be a pair of adapter position and MediaLink; any other element type fails
    // the casts.
    for (GenericPair pair : (List<GenericPair>) items) {
      int position = ((Integer) pair.first).intValue();
      MediaLink mediaEntry = (MediaLink) pair.second;
      Download download =
          MediaDownloadsFragment.findDownload(
              adapter.fragment, mediaEntry, adapter.privateTab);
      if (download != null) {
        download.markReady();
        download.confirm(true);
        // Only the first existing download found saves its folder as the downloads location, even
        // when several are confirmed.
        if (!downloadStarted) {
          DownloadUtils.saveLocationOf(download);
          downloadStarted = true;
        }
      } else {
        boolean isPrivateTab = adapter.privateTab;
        MediaDownloadsFragment.createDownload(
            adapter.fragment, context, mediaEntry, isPrivateTab, mode);
      }
      // Each row is refreshed whether its download was confirmed or newly created.
      adapter.notifyItemChanged(position);
    }
    onComplete.run();
  }
}
