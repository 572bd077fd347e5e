package unnamed;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Reads one elementary stream of a container: open makes its track; for each packet seekTo marks
 * the start, setSource hands over the payload and pause marks the end; play resets the reader.
 */
public interface Playback {

    void play();

    void seekTo(long timeUs, boolean dataAlignmentIndicator);

    void setSource(ParsableByteArray data);

    void open(ExtractorOutput output, TsPayloadReader.TrackIdFactory idFactory);

    void pause();
}
