/*
 * Handles the actions of a download toast. In free-music mode, onUndo posts a playback event when
 * the item has a song id and opens the download through the download manager. Otherwise it posts
 * an operation that shows the downloads list. onRetry shares the item's file when its request is a
 * RawOperaFile.
 */
package unnamed;

import com.opera.android.OperaMainActivity;
import com.opera.android.ShowDownloadsOperation;
import com.opera.android.freemusic.statistics.FreeMusicPlaybackEvent;
import com.opera.android.io.RawOperaFile;
import com.opera.android.toasts.Toast;

public class DownloadToastAction implements Toast.Callback {

    public final OperaMainActivity activity;
    public final Download item;
    public final boolean freeMusicMode;

    public DownloadToastAction(OperaMainActivity activity, boolean freeMusicMode, Download item) {
        this.activity = activity;
        this.freeMusicMode = freeMusicMode;
        this.item = item;
    }

    @Override
    public boolean isDismissible() {
        // The toast can be dismissed by the user but is not sticky, so it does not stay on screen.
        return true;
    }

    @Override
    public boolean isSticky() {
        return false;
    }

    @Override
    public void onDismiss() {
        // Tells ToastHelper once the toast is hidden.
        ToastHelper.onDismiss(this);
    }

    @Override
    public boolean onUndo() {
        if (freeMusicMode) {
            if (item.freeMusicSongId != null) {
                EventBus.post(new FreeMusicPlaybackEvent(item.freeMusicSongId, PlaybackState.TOAST));
            }
            AppServices.getDownloadManager().open(item, activity, true, false);
        } else {
            EventBus.post(new ShowDownloadsOperation(item, ShowDownloadsOperation.Mode.NONE));
        }
        // Reports the action as handled whichever branch ran.
        return true;
    }

    @Override
    public boolean onRetry() {
        if (item.request instanceof RawOperaFile) {
            AppServices.getFileSharingManager().share(activity, null, ((RawOperaFile) item.request));
        }
        // Returns true even when the request is not a RawOperaFile and nothing was shared.
        return true;
    }
}
