/*
 * Copies DVB subtitle payloads into one track output per subtitle entry. open creates the outputs.
 * seekTo, called with the side-loaded flag, starts a packet and arms a check on two leading bytes.
 * setSource checks those bytes, 32 and then 0, and may spread the check over several calls; after
 * that it copies each payload chunk into every output. pause writes one sample covering the bytes
 * written since the start and stops until the next seekTo.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.ExtractorOutput;

import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.Format;

import java.util.Collections;
import java.util.List;

public final class DvbSubtitleReader implements Playback {

  public final List<TsPayloadReader.DvbSubtitleInfo> entries;
  public final TrackOutput[] outputs;

  public boolean started;
  /**
   * Number of sync bytes still to check: 2 after seekTo, 1 after the first byte is read, and 0
   * once both are read, after which the checks are skipped.
   */
  public int state;
  public int writtenBytes;
  public long startTimeUs;

  public DvbSubtitleReader(List<TsPayloadReader.DvbSubtitleInfo> entries) {
    this.entries = entries;
    outputs = new TrackOutput[entries.size()];
  }

  @Override
  public void play() {
    // Clears started, so data is dropped until the next side-loaded seekTo.
    started = false;
  }

  @Override
  public void seekTo(long timeUs, boolean isSideLoaded) {
    // A call without the flag changes nothing, and the current packet goes on.
    if (!isSideLoaded) {
      return;
    }
    started = true;
    startTimeUs = timeUs;
    writtenBytes = 0;
    state = 2;
  }

  @Override
  public void setSource(ParsableByteArray offset) {
    if (started) {
      // Example: with state 2 and a first byte of 32, state drops to 1 and the next byte must be
      // 0; a wrong byte clears started and this chunk is dropped.
      if (state == 2 && !matchSyncWord(offset, 32)) {
        return;
      }
      if (state == 1 && !matchSyncWord(offset, 0)) {
        return;
      }
      // Every output reads the same bytes, so the position is rewound before each copy.
      int rewindOffset = offset.position;
      int bytesLeft = offset.bytesLeft();
      for (TrackOutput output : outputs) {
        offset.setPosition(rewindOffset);
        output.sampleData(offset, bytesLeft);
      }
      writtenBytes += bytesLeft;
    }
  }

  @Override
  public void open(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdFactory idGenerator) {
    for (int i = 0; i < outputs.length; i++) {
      TsPayloadReader.DvbSubtitleInfo entry = entries.get(i);
      idGenerator.generateNewId();
      idGenerator.maybeThrowUninitializedError();
      // The id factory makes a new id for each entry before trackId and formatId are read; the
      // uninitialized checks guard those reads.
      TrackOutput output = ((MediaExtractorOutput) extractorOutput).track(idGenerator.trackId, 3);
      idGenerator.maybeThrowUninitializedError();
      // Each output is given its entry's initialization data and language.
      output.format(Format.a(idGenerator.formatId, "application/dvbsubs", null,
          -1, Collections.singletonList(entry.initializationData), entry.language, null));
      outputs[i] = output;
    }
  }

  // Reads one byte; a mismatch stops writing the current packet.
  public final boolean matchSyncWord(ParsableByteArray offset, int matchByte) {
    // An empty chunk returns without reading a byte or changing state, so the same byte is checked
    // on the next chunk.
    if (offset.bytesLeft() == 0) {
      return false;
    }
    if (offset.readUnsignedByte() != matchByte) {
      started = false;
    }
    // state drops even on a mismatch, but started stays false until the next seekTo.
    state--;
    return started;
  }

  @Override
  public void pause() {
    // Each output gets one sample at startTimeUs whose size is all the bytes written since seekTo.
    if (started) {
      for (TrackOutput output : outputs) {
        output.sampleMetadata(startTimeUs, 1, writtenBytes, 0, null);
      }
      started = false;
    }
  }
}
