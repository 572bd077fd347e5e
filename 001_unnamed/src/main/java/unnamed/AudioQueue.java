package unnamed;

import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tracks the audio player service plays, keyed by media id: their metadata in play order, the
 * library items and the queue entries they were made from.
 */
public class AudioQueue {
    public static AudioQueue instance;

    /**
     * The last media id handed out; ids are never reused while the process lives.
     */
    public static int lastMediaId;

    public final List<MediaMetadataCompat> metadataList = new ArrayList<>();
    public final Map<String, AudioQueueItem> items = new HashMap<>();
    public final Map<String, MediaPlaybackManager.QueueEntry> entries = new HashMap<>();

    public static AudioQueue getInstance() {
        if (instance == null) {
            instance = new AudioQueue();
        }
        return instance;
    }

    /**
     * Queues each track of the downloaded playlist in the entry, with the playlist's referrer and
     * source; returns how many were queued.
     */
    public int loadPlaylist(MediaPlaybackManager.QueueEntry entry) throws IOException {
        List<M3uParser.M3uEntry> tracks = M3uParser.parseM3u(entry.download.request.openInputStream());
        int count = 0;
        for (M3uParser.M3uEntry track : tracks) {
            if (TextUtils.isEmpty(track.url)) {
                continue;
            }
            String mediaId = String.valueOf(++lastMediaId);
            String title = TextUtils.isEmpty(track.title) ? track.url : track.title;
            MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .build();
            metadataList.add(metadata);
            items.put(mediaId, new AudioQueueItem(mediaId, metadata));
            entries.put(mediaId, new MediaPlaybackManager.QueueEntry(entry.download, track.url,
                    entry.download.getReferrer(), null, entry.source));
            count++;
        }
        return count;
    }
}
