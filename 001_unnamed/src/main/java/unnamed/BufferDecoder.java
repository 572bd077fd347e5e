/*
 * Gives binary decoders a common base with two input and two output buffers, each input buffer
 * presized, and a setPosition that does nothing.
 */
package unnamed;

import androidx.core.util.Preconditions;

/**
 * Base class for binary decoders.
 */
public abstract class BufferDecoder extends BaseDecoder<InputBuffer, OutputBuffer, DecoderException> implements Decoder {

  public BufferDecoder(String name) {
    super(new InputBuffer[2], new OutputBuffer[2]);
    // Every input buffer must still be free right after construction, or the check throws
    // IllegalStateException.
    Preconditions.checkState(availableInputCount == inputBuffers.length);
    for (DataBuffer buffer : inputBuffers) {
        buffer.ensureCapacity(1024);
      }
    }

  public abstract DecodedData decode(byte[] buffer, int offset, boolean reset)
      throws DecoderException;

  @Override
  public void setPosition(long position) {
  }

  public final void releaseOutputBuffer(OutputBuffer buffer) {
    super.releaseOutputBuffer(buffer);
  }
}
