/*
 * A decoder input buffer that carries an extra microsecond timestamp and is created with mode 1.
 */
package unnamed;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

/**
 * Timed {@link DecoderInputBuffer}.
 */
public final class TimedBuffer extends DecoderInputBuffer {
  public long timestampUs;

  public TimedBuffer() {
    super(1);
  }
}
