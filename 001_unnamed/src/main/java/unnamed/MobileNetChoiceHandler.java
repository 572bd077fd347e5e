package unnamed;

import com.opera.android.downloads.media.MediaDownloadsFragment;

/**
 * Turns the answer of the mobile network dialog into a download mode for the action; a cancel
 * starts nothing.
 */
public class MobileNetChoiceHandler implements OnResultCallback<MediaDownloadsFragment.MobileNetChoice> {
    public final MediaDownloadsFragment.MediaAdapter adapter;
    public final OnResultCallback<MediaDownloadsFragment.DownloadMode> action;

    public MobileNetChoiceHandler(MediaDownloadsFragment.MediaAdapter adapter, OnResultCallback<MediaDownloadsFragment.DownloadMode> action) {
        this.adapter = adapter;
        this.action = action;
    }

    @Override
    public void onResult(MediaDownloadsFragment.MobileNetChoice choice) {
        switch (choice) {
            case SCHEDULE:
                action.onResult(MediaDownloadsFragment.DownloadMode.SCHEDULE_FOR_WIFI);
                break;
            case DOWNLOAD:
                action.onResult(MediaDownloadsFragment.DownloadMode.DOWNLOAD);
                break;
            default:
                break;
        }
    }
}
