/*
 * Builds one text track per closed-caption format for an extractor output and fills outputs in the
 * same order as formats. Each format must carry a CEA-608 or CEA-708 MIME type, or Preconditions
 * throws IllegalArgumentException. The track then receives a text sample format copied from the
 * given one.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.ExtractorOutput;

import androidx.core.util.Preconditions;
import com.google.android.exoplayer2.Format;

import java.util.List;

public final class ClosedCaptionTrackOutput {
    public final List<Format> formats;
    public final TrackOutput[] outputs;

    public ClosedCaptionTrackOutput(List<Format> formats) {
        this.formats = formats;
        outputs = new TrackOutput[formats.size()];
    }

    public void initOutputs(ExtractorOutput output, PayloadReader.TrackIdFactory trackIdFactory) {
        for (int i = 0; i < outputs.length; i++) {
            // Configure the closed caption track as a text track (type 3).
            trackIdFactory.generateNewId();
            // A new id is generated before trackId is read, so each caption format gets its own
            // track.
            trackIdFactory.maybeThrowUninitializedError();
            TrackOutput trackOutput = ((TrackOutputProvider) output).track(trackIdFactory.trackId, 3);
            Format format = formats.get(i);
            String mimeType = format.sampleMimeType;
            Preconditions.checkArgument("application/cea-608".equals(mimeType)
                            || "application/cea-708".equals(mimeType),
                    "Invalid closed caption mime type provided: " + mimeType);
            String formatId = format.id;
            // A format without an id takes the factory's language value as its id.
            if (formatId == null) {
                trackIdFactory.maybeThrowUninitializedError();
                formatId = trackIdFactory.language;
            }
            // Selection flags, language and accessibility channel carry over; codecs and init data
            // are null and subsample offset is NO_VALUE.
            trackOutput.format(
                    Format.createTextSampleFormat(formatId, mimeType, null, Format.NO_VALUE,
                            format.selectionFlags, format.language,
                            format.accessibilityChannel, null));
            outputs[i] = trackOutput;
        }
    }
}
