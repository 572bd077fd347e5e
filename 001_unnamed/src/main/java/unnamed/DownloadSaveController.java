/*
 * Decides where a pending download is written and commits it. The constructor derives a file name
 * and records another live download of the same URL under that name as the duplicate; that
 * download's file name becomes the save path. save resolves the path inside getLocation and
 * settles clashes with an existing file or with a later download at the same place. It then
 * attaches the new location and confirms the download; the SaveResult tells the caller whether to
 * ask about overwriting.
 */
package unnamed;

import android.content.Context;

import com.opera.android.downloads.DownloadManager;
import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

public class DownloadSaveController {
    public final Context context;
    public final Download download;
    public final Download duplicate;
    public String path;
    public DownloadRequest overrideLocation;

    public enum LocationResult {
        Ok,
        LocationError,
        InsufficientStorage
    }

    public enum SaveResult {
        Saved,
        ConfirmOverwrite,
        Error
    }

    public DownloadSaveController(Context context, Download download) {
        this.context = context;
        this.download = download;

        String fileName = CoroutineUtils.toFileName(download.displayName);
        if (fileName == null) {
            // When the display name yields no file name, one is built from the URL and MIME type
            // instead.
            fileName = CoroutineUtils.toFileName(DownloadUtils.buildFileName(null, download.url, download.mimeType, false));
        }

        // Look for another active download of the same URL saved under the same name
        Download dupe = null;
        if (!(fileName == null)) {
            for (Download d : AppServices.getDownloadManager().getDownloads()) {
                // A candidate must be a different object that is not cancelled, with an existing
                // request, a non-null equal URL and the same file name; the first one found wins.
                if (d != download && !d.cancelled && d.request.exists() && !(d.getUrl() == null) && d.getUrl().equals(download.getUrl()) && fileName.equals(d.getFileName())) {
                    dupe = d;
                    this.path = dupe.getFileName();
                    break;
                }
            }
        }
        this.duplicate = dupe;
    }

    public String getPath() {
        // Without a duplicate, the name of the download's current request is used.
        return path == null ? download.request.getName() : path;
    }

    public DownloadSaveController.SaveResult save(boolean overwrite, boolean allowMobile) {
        DownloadManager downloadManager = AppServices.getDownloadManager();
        String path = getPath();

        DownloadRequest location = DownloadRequest.resolve(getLocation(), DownloadUtils.replaceIllegalChars(path));
        int index = downloadManager.downloads.indexOf(download);
        // Only downloads after this one in the manager's list are searched; a download missing
        // from the list gets no duplicate.
        Download duplicate = index < 0
            ? null
            : downloadManager.findDownload(location, index + 1);

        boolean hasLocation = location.exists();
        boolean conflict = (duplicate != null) && (duplicate != download);
        // With no file on disk, a clashing download is dropped at once; with a file there, it is
        // dropped only after overwriting is allowed.
        if (conflict && !hasLocation) {
            downloadManager.remove(duplicate);
        }
        if (hasLocation) {
            if (!overwrite) {
                return DownloadSaveController.SaveResult.ConfirmOverwrite;
            }
            if (conflict) {
                downloadManager.remove(duplicate);
            }
            location.delete();
        }
        // After a deletion, or when no file existed, createFile makes it; a null result ends the
        // save with Error.
        if (location.exists()) {
        } else {
            location = location.createFile();
        }
        if (location != null) {
        } else {
            return SaveResult.Error;
        }

        download.setRequest(location);
        download.request.createFile();
        // When the flag is true the download is marked as waiting for Wi-Fi; otherwise one already
        // waiting is handed to the manager's update.
        if (allowMobile) {
            download.setWaitingForWifi(true);
        } else if (download.waitingForWifi) {
            AppServices.getDownloadManager().update(download);
        }
        download.confirm(true);
        return DownloadSaveController.SaveResult.Saved;
    }

    public boolean isDuplicateOf(String fileName) {
        // Requires a duplicate, since it is dereferenced without a null check; call hasDuplicate
        // first.
        return duplicate.getFileName().equals(fileName)
            && duplicate.request.getParent() != null
            && duplicate.request.getParent().equals(getLocation());
    }

    public DownloadRequest getLocation() {
        // Lookup order: the override, then the parent of the current request, then the downloads
        // location from settings.
        if (overrideLocation != null) {
            return overrideLocation;
        }
        DownloadRequest result = download.request.getParent();
        if (result == null) {
            result = LeanplumManager.getSettingsManager().getDownloadsLocation();
        }
        return result;
    }

    public MediaTypeMap.MediaType getStatus() {
        return download.getMediaType();
    }

    public boolean hasDuplicate() {
        return duplicate != null;
    }

    public static boolean isLargeFile(Download download) {
        long expected = download.totalBytes;
        RecommendedSettings locator = RecommendedSettings.getInstance();
        RecommendedSettings.Flags flags = (RecommendedSettings.Flags) locator.get();

        // Flag 2 raises the threshold from 15 MiB to 40 MiB, so a 20 MiB download counts as large
        // only when the flag is unset.
        long maxLimit = flags.isSet(2)
            ? 40 * 1024 * 1024
            : 15 * 1024 * 1024;

        return (expected >= maxLimit);

    }

    public void showStartedToast() {
        int textRes;
        Download d = download;
        // A download not waiting for Wi-Fi shows the starting text; a waiting one shows queued if
        // storage has it queued and postponed otherwise.
        if (!d.waitingForWifi) {
            textRes = R.string.download_starting;
        } else if (AppServices.getDownloadManager().storage.isQueued(d)) {
            textRes = R.string.download_queued;
        } else {
            textRes = R.string.download_postponed;
        }
        Toast.make(context, textRes, 2500).show(true);
    }
}
