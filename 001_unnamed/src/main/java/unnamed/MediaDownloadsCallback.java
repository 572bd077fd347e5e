package unnamed;

import com.opera.android.downloads.media.MediaDownloadsFragment;

/**
 * When the download handler finishes, this clears the fragment's child (player) fragment, whatever
 * the result.
 */
public class MediaDownloadsCallback implements MediaHandlerListener {

  public final MediaDownloadsFragment.PlayAction owner;

  public MediaDownloadsCallback(MediaDownloadsFragment.PlayAction owner) {
    this.owner = owner;
  }

  @Override public void onPlaybackPositionChanged(BaseFragment result, long error, boolean needInput, Download outputFile) {
    owner.fragment.childFragment = null;
  }
}
