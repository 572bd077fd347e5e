package unnamed;

import com.google.android.exoplayer2.audio.MpegAudioUtil;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.Format;

/**
 * Parses a continuous MPEG Audio byte stream and extracts individual frames.
 */
public final class MpegAudioReader implements Playback {

  /**
   * Searching for the sync word of the next frame.
   */
  private static final int STATE_FINDING_HEADER = 0;
  /**
   * The sync word has been found and the rest of the header is being read. The header is checked
   * before it is committed to the output.
   */
  private static final int STATE_READING_HEADER_REST = 1;
  /**
   * The header has been written to the output, and the rest of the frame is written to it
   * directly from the input.
   */
  private static final int STATE_READING_FRAME = 2;

  private static final int HEADER_SIZE = 4;

  public final MpegAudioUtil.Header header;
  public final ParsableByteArray headerScratch;
  public final String language;

  public TrackOutput output;
  public String formatId;
  public long timeUs;

  public int state;
  public int bytesRead;
  public boolean pendingSync;

  // Used when reading the samples.
  public long frameDurationUs;
  public int frameSize;
  public boolean formatSet;

  /**
   * @param language The language of the samples being written.
   */
  public MpegAudioReader(String language) {
    headerScratch = new ParsableByteArray(HEADER_SIZE);
    // The first header byte is always 0xFF, because findHeader only matches after a 0xFF byte.
    // Only bytes 1 to 3 are read from the stream.
    headerScratch.getData()[0] = (byte) 0xFF;
    header = new MpegAudioUtil.Header();
    this.language = language;
  }

  @Override
  public void play() {
    state = STATE_FINDING_HEADER;
    bytesRead = 0;
    pendingSync = false;
  }

  @Override
  public void pause() {
    // Do nothing.
  }

  @Override
  public void seekTo(long pesTimeUs, boolean timeUsAdjusted) {
    timeUs = pesTimeUs;
  }

  @Override
  public void open(ExtractorOutput extractorOutput, final TsPayloadReader.TrackIdFactory idFactory) {
    idFactory.generateNewId();
    idFactory.maybeThrowUninitializedError();
    formatId = idFactory.formatId;
    idFactory.maybeThrowUninitializedError();
    output = ((ExtractorMediaPeriod)extractorOutput).track(idFactory.trackId, 1);
  }

  @Override
  public void setSource(ParsableByteArray data) {
    // Each state consumes at least part of the buffer or changes state. A frame split across calls
    // resumes from bytesRead.
    while (data.bytesLeft() > 0) {
      switch (state) {
        case STATE_FINDING_HEADER:
          findHeader(data);
          break;
        case STATE_READING_HEADER_REST:
          continueRead(data, headerScratch.getData(), HEADER_SIZE);
          break;
        case STATE_READING_FRAME:
          readFrameRemainder(data);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Attempts to locate the start of the next frame.
   * <p>
   * If a frame is found then {@link #state} is updated to {@link #STATE_READING_HEADER_REST}, the
   * second header byte is stored in {@link #headerScratch} and the buffer's position is set to the
   * byte following it.
   * <p>
   * If a frame is not found then the position of the provided byte buffer will be set to its limit.
   *
   * @param pesBuffer
   *          The buffer.
   */
  private void findHeader(ParsableByteArray pesBuffer) {
    byte[] data = pesBuffer.getData();
    int startOffset = pesBuffer.getPosition();
    int endOffset = pesBuffer.limit();
    for (int i = startOffset; i < endOffset; i++) {
      boolean foundSyncBitThisByte = (data[i] & 0xFF) == 0xFF;
      // The sync word is 0xFF followed by a byte whose top three bits are set. pendingSync carries
      // over between calls, so a 0xFF ending one buffer still pairs with the first byte of the
      // next.
      boolean found = pendingSync && (data[i] & 0xE0) == 0xE0;
      pendingSync = foundSyncBitThisByte;
      if (found) {
        pesBuffer.setPosition(i + 1);
        // Reset for the next sample.
        pendingSync = false;
        headerScratch.getData()[1] = data[i];
        // Bytes 0 and 1 are already in headerScratch.
        bytesRead = 2;
        state = STATE_READING_HEADER_REST;
        return;
      }
    }
    pesBuffer.setPosition(endOffset);
  }

  /**
   * Continues reading header bytes into the given {@code target} array. Once {@code targetLength}
   * bytes have been read, the header is checked and, if valid, written to the output.
   *
   * @param pesBuffer The buffer to read from.
   * @param target The array into which the header is read.
   * @param targetLength The length of the header.
   */
  private void continueRead(ParsableByteArray pesBuffer, byte[] target, int targetLength) {
    int bytesToRead = Math.min(pesBuffer.bytesLeft(), targetLength - bytesRead);
    pesBuffer.readBytes(target, bytesRead, bytesToRead);
    bytesRead += bytesToRead;
    if (bytesRead < targetLength) {
      return;
    }

    headerScratch.setPosition(0);
    if (!header.setForHeaderData(headerScratch.readInt())) {
      // Invalid header; search for the next sync word.
      bytesRead = 0;
      state = STATE_FINDING_HEADER;
      return;
    }

    // bytesRead stays at 4 from here, so the header counts toward frameSize and only frameSize - 4
    // more bytes are read.
    frameSize = header.frameSize;

    // The frame duration and the format are set from the first valid header only.
    if (!formatSet) {
      // With 1152 samples at 44100 Hz, this is 1,152,000,000 / 44100 = 26122 µs, truncated by
      // integer division.
      frameDurationUs = (1000000L * header.samplesPerFrame) / header.sampleRate;
      Format format = Format.createAudioSampleFormat(formatId, header.mimeType, null, -1, 4096,
        header.channels, header.sampleRate, null, null, 0, language);
      output.format(format);
      formatSet = true;
    }

    headerScratch.setPosition(0);
    // The header is written before the body so that each sample holds the whole frame.
    output.sampleData(headerScratch, HEADER_SIZE);
    state = STATE_READING_FRAME;
  }

  private void readFrameRemainder(ParsableByteArray pesBuffer) {
    int bytesToRead = Math.min(pesBuffer.bytesLeft(), frameSize - bytesRead);
    output.sampleData(pesBuffer, bytesToRead);
    bytesRead += bytesToRead;
    if (bytesRead < frameSize) {
      return;
    }

    // Flag 1 marks the sample as a key frame.
    output.sampleMetadata(timeUs, 1, frameSize, 0, null);
    // Timestamps advance by a fixed step from the last seekTo value. play() does not reset timeUs
    // or formatSet.
    timeUs += frameDurationUs;

    bytesRead = 0;
    state = STATE_FINDING_HEADER;
  }

}
