package unnamed;

/**
 * Timed {@link DecoderInputBuffer}.
 */
public final class TimedBuffer extends DecoderInputBuffer {
  public long timestampUs;

  public TimedBuffer() {
    super(1);
  }
}
