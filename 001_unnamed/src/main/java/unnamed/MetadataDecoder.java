/*
 * Contract for turning one TimedBuffer into ExoPlayer Metadata, or failing with MetadataException.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;

public interface MetadataDecoder {
  Metadata decode(TimedBuffer input) throws MetadataException;
}
