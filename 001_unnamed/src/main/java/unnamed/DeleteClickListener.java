/*
 * Deletes the owner's download on click, once the owner's callbacks allow the click and record it:
 * it cancels the download, rewinds it to paused with zero received bytes, then hides the download
 * button and shows controls.
 */
package unnamed;

import android.view.View;

public class DeleteClickListener extends BaseClickListener {

    public final VideoControllerView owner;

    public DeleteClickListener(VideoControllerView owner) {
        super(300);
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.callbacks.isBlocked()) return;
        owner.callbacks.markClicked();

        // Dummy or already Deleted states are ignored, so repeat clicks do nothing.
        if (owner.downloadState == VideoControllerView.DownloadState.Dummy || owner.downloadState == VideoControllerView.DownloadState.Deleted) return;

        owner.downloadState = VideoControllerView.DownloadState.Deleted;
        Download download = owner.download;
        download.cancel();
        download.status = Download.Status.PAUSED;
        download.receivedBytes = 0L;
        owner.hideDownloadButton(600);
        owner.showControls(3000);

    }
}
