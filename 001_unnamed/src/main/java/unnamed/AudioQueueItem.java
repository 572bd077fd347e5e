package unnamed;

import android.support.v4.media.MediaMetadataCompat;

/**
 * One track of the audio queue; the metadata is replaced once the track's duration is known.
 */
public class AudioQueueItem {
    public final String mediaId;
    public MediaMetadataCompat metadata;

    public AudioQueueItem(String mediaId, MediaMetadataCompat metadata) {
        this.mediaId = mediaId;
        this.metadata = metadata;
    }
}
