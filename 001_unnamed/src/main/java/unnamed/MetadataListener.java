package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Told of metadata that belongs to the current playback time.
 */
public interface MetadataListener {
    void onMetadata(Metadata metadata);
}
