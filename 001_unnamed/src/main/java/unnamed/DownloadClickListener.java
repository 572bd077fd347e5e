package unnamed;

import android.view.View;

/**
 * A tap on the video player's download button starts downloading the video that plays.
 */
public class DownloadClickListener extends BaseClickListener {

    public final VideoControllerView owner;

    public DownloadClickListener(VideoControllerView owner) {
        super(300);
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Blocked clicks are dropped before they are marked as clicked.
        if (owner.callbacks.isBlocked()) return;
        owner.callbacks.markClicked();

        owner.tryStartDownload();
        owner.showControls(3000);
    }
}
