/*
 * Builds download items for the media downloads screen: each one becomes a WebviewDownload
 * carrying the browser's user agent and a default destination chosen from the file name. Every
 * item is reported as not visible.
 */
package unnamed;

import android.text.TextUtils;

import com.opera.android.browser.UserAgent;
import com.opera.android.downloads.media.MediaDownloadsFragment;

public class CustomMediaDownloadsFragment extends MediaDownloadsFragment {
   @Override
   public Download newDownloadItem(String fileName, MediaLink singleDownload, boolean allowDuplicateFiles, String persistedMimeType) {
      String url = singleDownload.url;
      String userAgent = UserAgent.getUserAgent();
      String fileNamePromoted = fileName;
      boolean fileNameKnown = true;
      // With no supplied name, the name is guessed from the URL and a null guess becomes "", so
      // the destination lookup always gets a non-null name; fileNameKnown stays false to mark it
      // as guessed.
      if(fileName == null) {
         fileNameKnown = false;
         String guessedName = DownloadPaths.guessFileName(null, url, null);
         fileNamePromoted = guessedName;
         if(guessedName == null) {
            fileNamePromoted = "";
         }
      }

      if(!fileNameKnown && !TextUtils.isEmpty(null)) {
         fileNameKnown = true;
      }

      DownloadRequest source = DownloadUtils.getDefaultDestination(fileNamePromoted);
      // Size 0 and the null arguments are passed as is; the persisted MIME type and the name flag
      // come from this method's inputs.
      return new WebviewDownload(url, fileNamePromoted, persistedMimeType, fileNameKnown, userAgent, 0L, null, source, null);
   }

   @Override
   public boolean isDownloadVisible(Download d) {
      // Returning false for every item hides all downloads from this fragment's list.
      return false;
   }
}
