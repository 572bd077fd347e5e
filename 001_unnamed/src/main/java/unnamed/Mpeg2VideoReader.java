/*
 * Reads MPEG-2 video elementary stream chunks for a transport stream extractor. open registers a
 * video track, and setSource is then fed each chunk. Every chunk goes to the track output as it
 * arrives and is then scanned for start codes. Until the first sequence header and its extension
 * have been collected in SequenceHeaderBuffer, the reader derives the Format and frame duration
 * from them. After that, picture and sequence header start codes close samples, whose size and
 * offset are worked out from the running byte count. play clears the scan state, and seekTo
 * supplies the time of the next sample.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.ExtractorOutput;

import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;

import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.util.Arrays;
import java.util.Collections;

/**
 * Parses a continuous MPEG-2 byte stream and extracts individual frames.
 */
public final class Mpeg2VideoReader implements Playback {

  /**
   * Start code values, the byte that follows the 00 00 01 prefix.
   */
  private static final int START_SEQUENCE_HEADER = 0xB3;
  private static final int START_EXTENSION = 0xB5;
  private static final int START_PICTURE = 0x00;
  private static final int START_GROUP = 0xB8;

  /**
   * Indexed by the header's 4-bit frame rate code minus 1, so codes 1 to 8 map to entries 0 to 7.
   */
  public static final double[] FRAME_RATES = new double[] {23.976023976023978,
      24, 25, 29.97002997002997, 30, 50, 59.94005994005994, 60};

  /**
   * Prefix-match state that NalUnitUtil.findNalUnit carries between chunks, so a start code split
   * across two chunks is still found.
   */
  public final boolean[] startCodeState;

  public final SequenceHeaderBuffer sequenceHeaderBuffer;

  public String formatId;
  public TrackOutput trackOutput;
  /**
   * Derived from the sequence header; it advances the time of samples that have no pending
   * timestamp.
   */
  public long frameDurationUs;

  public boolean hasOutputFormat;
  /**
   * Time for the next sample to start, or C.TIME_UNSET once it has been used.
   */
  public long pendingTimeUs;
  /**
   * Total bytes handed to trackOutput since the last play, the counter that sample sizes are
   * measured against.
   */
  public long bytesRead;
  public long frameTimeUs;
  public boolean gopFound;
  public boolean isKeyframe;
  /**
   * Value of bytesRead at the start code of the current sample.
   */
  public long packetStartBytes;
  public boolean sampleStarted;

  public Mpeg2VideoReader() {
    startCodeState = new boolean[4];
    sequenceHeaderBuffer = new SequenceHeaderBuffer(128);
  }

  @Override public void play() {
    // Clears the prefix state and the header buffer so that no stale partial start code or header
    // crosses the reset.
    NalUnitUtil.clearPrefixFlags(startCodeState);
    sequenceHeaderBuffer.reset();

    bytesRead = 0L;
    sampleStarted = false;
  }

  @Override public void pause() {
  }

  @Override public void seekTo(long timeUs, boolean pauseAfterSeek) {
    // Only stored here; the next sample that starts takes this time.
    pendingTimeUs = timeUs;
  }

  @Override public void setSource(ParsableByteArray k) {
    int startOffset = k.getPosition();
    int endOffset = k.limit();
    byte[] data = k.getData();

    // Pass the data to the track output.
    bytesRead += k.bytesLeft();
    // The whole chunk is written before scanning. Sample ends are therefore given as offsets back
    // from the newest written byte.
    trackOutput.sampleData(k, k.bytesLeft());

    for (;;) {
      // Returns the offset of the next 00 00 01 prefix, or endOffset if none is left in this
      // chunk.
      int startCodeOffset = NalUnitUtil.findNalUnit(data, startOffset, endOffset, startCodeState);
      if (startCodeOffset == endOffset) {
        // We've scanned the whole chunk.
        if (!hasOutputFormat) {
          // With no start code left, the rest of the chunk is kept only while a header is being
          // collected.
          sequenceHeaderBuffer.append(data, startOffset, endOffset);
        }
        return;
      }

      // The byte after the three-byte prefix identifies the start code.
      int type = k.getData()[startCodeOffset + 3] & 0xFF;
      if (!hasOutputFormat) {
        int lengthToStartCode = startCodeOffset - startOffset;
        if (lengthToStartCode > 0) {
          sequenceHeaderBuffer.append(data, startOffset, startCodeOffset);
        }
        // A negative distance means part of the prefix came in the previous chunk and was already
        // buffered; that many bytes are trimmed again.
        int bytesAlreadyPassed = lengthToStartCode < 0 ? -lengthToStartCode : 0;
        boolean hasOutputFormat;
        // Returns true on the first start code after the sequence header and its extension, when
        // the header is complete.
        if (sequenceHeaderBuffer.onStartCode(type, bytesAlreadyPassed)) {
          // Parse the sequence header.
          Pair<Format, Long> result = parseCodecConfig(sequenceHeaderBuffer, formatId);
          trackOutput.format(result.first);
          frameDurationUs = result.second;
          hasOutputFormat = true;
        } else {
          hasOutputFormat = false;
        }

        if (hasOutputFormat) {
          this.hasOutputFormat = true;
        }
      }

      // A picture or sequence header start code ends the current sample.
      if (type == START_PICTURE || type == START_SEQUENCE_HEADER) {
        int bytesWrittenPastStartCode = endOffset - startCodeOffset;
        if (sampleStarted && isKeyframe && hasOutputFormat) {
          // Example: bytesRead 5000, packetStartBytes 3000 and 300 bytes from the start code to
          // the end of the chunk. The sample is then 1700 bytes long and ends 300 bytes before the
          // newest written byte.
          int size = (int) (bytesRead - packetStartBytes);
          int endOfSampleOffset = size - bytesWrittenPastStartCode;
          trackOutput.sampleMetadata(frameTimeUs, gopFound ? C.BUFFER_FLAG_KEY_FRAME : 0,
              endOfSampleOffset, bytesWrittenPastStartCode, null);
        }
        // A new sample starts on the first such code or after a picture. The time is the pending
        // seek time if set, else the previous time plus one frame, or 0 for the first sample.
        if (!sampleStarted || isKeyframe) {
          packetStartBytes = bytesRead - bytesWrittenPastStartCode;
          long frameTimeUs = pendingTimeUs;
          if (frameTimeUs == C.TIME_UNSET) {
            frameTimeUs = sampleStarted ? this.frameTimeUs + frameDurationUs : 0;
          }
          this.frameTimeUs = frameTimeUs;
          gopFound = false;
          pendingTimeUs = C.TIME_UNSET;
          sampleStarted = true;
        }
        // The flag is named isKeyframe, but it records whether the code was a picture. That
        // decides whether the next code closes a sample.
        isKeyframe = type == START_PICTURE;
      } else if (type == START_GROUP) {
        // A group-of-pictures header marks the next emitted sample as a key frame.
        gopFound = true;
      }
      // Scanning resumes after the three-byte prefix.
      startOffset = startCodeOffset + 3;
    }
  }

  @Override public void open(ExtractorOutput output, TsPayloadReader.TrackIdFactory idGenerator) {
    // The id factory must be initialised; the two checks throw otherwise. The format id and track
    // id come from it.
    idGenerator.generateNewId();
    idGenerator.maybeThrowUninitializedError();
    formatId = idGenerator.formatId;
    idGenerator.maybeThrowUninitializedError();
    trackOutput = ((ExtractorMediaPeriod) output).track(idGenerator.trackId, C.TRACK_TYPE_VIDEO);
  }

  /**
   * Builds the Format from the buffered sequence header. Width is the 12 bits from bytes 4 and 5,
   * and height the next 12 bits from bytes 5 and 6. Bytes 0x2D 0x02 0x40 give width 0x2D0 = 720
   * and height 0x240 = 576.
   */
  private static Pair<Format, Long> parseCodecConfig(SequenceHeaderBuffer headerData,
      String formatId) {
    byte[] sequenceHeaderBytes = Arrays.copyOf(headerData.data, headerData.length);
    int width = (sequenceHeaderBytes[4] & 0xFF) << 4 | (sequenceHeaderBytes[5] & 0xFF) >> 4;
    int height = ((sequenceHeaderBytes[5] & 0x0F) << 8) | (sequenceHeaderBytes[6] & 0xFF);
    float pixelWidthHeightRatio;
    // The aspect code gives the display ratio, and the pixel ratio is derived from it. Code 2
    // (4:3) at 720x576 gives 576*4 / (720*3) ≈ 1.067. Unknown codes mean square pixels.
    switch ((sequenceHeaderBytes[7] & 0xF0) >> 4) {
      case 2:
        pixelWidthHeightRatio = height * 4 / (width * 3f);
        break;
      case 3:
        pixelWidthHeightRatio = height * 16 / (width * 9f);
        break;
      case 4:
        pixelWidthHeightRatio = height * 121 / (width * 100f);
        break;
      default:
        pixelWidthHeightRatio = 1;
    }
    Format format = Format.createVideoSampleFormat(formatId, "video/mpeg2", null,
        Format.NO_VALUE, Format.NO_VALUE, width, height, Format.NO_VALUE,
        Collections.singletonList(sequenceHeaderBytes), Format.NO_VALUE, pixelWidthHeightRatio,
        null);
    // Code 4 picks 29.97 fps, so one frame lasts 1000000 / 29.97 ≈ 33366 us. Codes outside 1 to 8
    // leave the duration at 0.
    int frameRateCode = (sequenceHeaderBytes[7] & 0x0F) - 1;
    long frameDurationUs = 0;
    if (frameRateCode >= 0 && frameRateCode < FRAME_RATES.length) {
      double frameRate = FRAME_RATES[frameRateCode];
      int extensionStart = headerData.positionOfStartCode;
      // The extension's frame rate bits hold N in bits 6-5 and D in bits 4-0. When they differ,
      // the rate is scaled by (N+1)/(D+1); N=1 and D=0 doubles it.
      int frameRateExtensionN = (sequenceHeaderBytes[extensionStart + 9] & 0x60) >> 5;
      int frameRateExtensionD = (sequenceHeaderBytes[extensionStart + 9] & 0x1F);
      if (frameRateExtensionN != frameRateExtensionD) {
        frameRate = (frameRateExtensionN + 1.0) / (frameRateExtensionD + 1) * frameRate;
      }
      frameDurationUs = (long) (C.MICROS_PER_SECOND / frameRate);
    }
    return Pair.create(format, frameDurationUs);
  }

  /**
   * Buffers sequence header data out of the stream, remembering where the sequence extension
   * starts.
   */
  public static final class SequenceHeaderBuffer {
    /**
     * The prefix is stripped by the scanner, so it is appended again to keep the buffered header
     * byte-exact.
     */
    public static final byte[] START_CODE_PREFIX = {0, 0, 1};

    /**
     * The offset of the sequence extension in {@link #data}, or 0 if it has not been found.
     */
    public int positionOfStartCode;

    /**
     * The data containing the sequence header.
     */
    public byte[] data;

    /**
     * Whether the data is currently being filled.
     */
    public boolean isFilling;

    /**
     * The number of valid bytes in {@link #data}.
     */
    public int length;

    public SequenceHeaderBuffer(int initialCapacity) {
      data = new byte[initialCapacity];
    }

    /**
     * Clears only the counters and flags. The array keeps its grown capacity.
     */
    public void reset() {
      isFilling = false;
      length = 0;
      positionOfStartCode = 0;
    }

    /**
     * Appends data from start up to but not including end.
     *
     * @param data The array with data.
     * @param start The start offset in data.
     * @param end The end offset in data.
     */
    public void append(byte[] data, int start, int end) {
      // Bytes are ignored unless a sequence header is being collected.
      if (!isFilling) {
        return;
      }
      int extraLength = end - start;
      if (this.data.length < length + extraLength) {
        // Grows to twice the needed size: length 120 plus 20 new bytes gives an array of 280.
        this.data = Arrays.copyOf(this.data, (length + extraLength) * 2);
      }
      System.arraycopy(data, start, this.data, length, extraLength);
      length += extraLength;
    }

    /**
     * Called when a new start code has been read.
     * @param type the type of start code.
     * @param bytesAlreadyPassed the number of start code bytes already appended, to be removed.
     * @return {@code true} if the current sequence header is now complete; {@code false} otherwise.
     */
    public boolean onStartCode(int type, int bytesAlreadyPassed) {
      // While filling, the first extension start code records its offset and the header keeps
      // filling. Any other start code completes the header.
      if (isFilling) {
        length -= bytesAlreadyPassed;
        if (positionOfStartCode == 0 && type == START_EXTENSION) {
          positionOfStartCode = length;
          append(START_CODE_PREFIX, 0, START_CODE_PREFIX.length);
          return false;
        } else {
          isFilling = false;
          return true;
        }
      } else if (type == START_SEQUENCE_HEADER) {
        // Filling only begins at a sequence header start code. isFilling is set before the append
        // below, so the header's own prefix is kept.
        isFilling = true;
      }
      append(START_CODE_PREFIX, 0, START_CODE_PREFIX.length);
      return false;
    }

  }

}
