/*
 * A contract for a stage that takes raw audio buffers in a configured format and hands back
 * processed output. Input is queued and an end of stream can be signalled. Output is drained, and
 * the stage can be flushed or reset.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public interface AudioBufferProcessor {

    public static final class UnhandledFormatException extends Exception {

        public UnhandledFormatException(int sampleRateHz, int channelCount, int encoding) {
            // The message is built from the rejected format: 44100, 2, 2 gives "Unhandled format:
            // 44100 Hz, 2 channels in encoding 2".
            super(new StringBuilder(64).append("Unhandled format: ").append(sampleRateHz).append(" Hz, ")
                    .append(channelCount).append(" channels in encoding ")
                    .append(encoding).toString());
        }
    }

    /**
     * A zero-capacity direct buffer in native byte order, shared as a constant.
     */
    public static final ByteBuffer EMPTY_BUFFER =
            ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    public boolean configure(int sampleRate, int channelCount, int encoding)
            throws UnhandledFormatException;

    public boolean isActive();

    public int getChannelCount();

    public int getSampleRate();

    public void queueInput(ByteBuffer buffer);

    public void queueEndOfStream();

    public ByteBuffer getOutput();

    public boolean isEnded();

    public void flush();

    public void reset();
}
