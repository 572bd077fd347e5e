/*
 * Extractor contract: read from an input, seek to a position, and expose a SeekMap.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.SeekMap;


import java.io.IOException;

public interface SeekableExtractor {
    long readAt(ExtractorInput input) throws IOException, InterruptedException;
    long seekTo(long seekPosition);
    SeekMap getSeekMap();
}
