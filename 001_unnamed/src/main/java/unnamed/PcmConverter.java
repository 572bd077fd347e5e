/*
 * Audio processor that rewrites 8-, 24- and 32-bit PCM as 16-bit PCM. configure checks and records
 * the format; 16-bit input leaves the processor inactive. queueInput converts a whole input buffer
 * into a reused direct buffer, and getOutput hands that buffer over once. flush drops pending
 * output, and reset also forgets the format.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An {@link AudioProcessor} that converts 8-bit, 24-bit and 32-bit PCM to 16-bit PCM.
 */
public final class PcmConverter implements AudioProcessor {

    public int sampleRate;
    public int channelCount;
    public int encoding;
    public ByteBuffer buffer;
    public ByteBuffer outputBuffer;
    public boolean inputEnded;

    /**
     * Creates a new processor for converting PCM audio to 16-bit PCM.
     */
    public PcmConverter() {
        sampleRate = -1;
        channelCount = -1;
        encoding = 0;
        buffer = EMPTY_BUFFER;
        outputBuffer = buffer;
    }

    @Override
    public boolean configure(int sampleRate, int channelCount, int encoding)
            throws UnhandledFormatException {
        // Accepted encodings: 8-bit (3), 16-bit (2), 24-bit (Integer.MIN_VALUE) and 32-bit (1073741824) PCM.
        if (encoding != 3
                && encoding != 2
                && encoding != Integer.MIN_VALUE
                && encoding != 1073741824) {
            throw new UnhandledFormatException(sampleRate, channelCount, encoding);
        }

        // Returning false tells the caller nothing changed and no reconfiguration is needed.
        if (this.sampleRate == sampleRate
                && this.channelCount == channelCount
                && this.encoding == encoding) {
            return false;
        }

        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
        if (encoding == 2) {
            // 16-bit input is passed through untouched, so the conversion buffer is released.
            buffer = EMPTY_BUFFER;
        }

        return true;
    }

    @Override
    public boolean isActive() {
        // Inactive before configure (encoding 0) and for 16-bit input, so queueInput is reached
        // only for the 8-, 24- and 32-bit encodings.
        return encoding != 0 && encoding != 2;
    }

    @Override
    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public int getOutputEncoding() {
        // 16-bit PCM
        return 2;
    }

    @Override
    public void queueEndOfStream() {
        inputEnded = true;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        int size = limit - position;

        int resampledSize;
        switch (encoding) {
            case Integer.MIN_VALUE:
                // Worked sizes: 300 bytes of 24-bit give 100 samples and 200 output bytes; 400
                // bytes of 32-bit give 200; 100 bytes of 8-bit give 200.
                resampledSize = size / 3 * 2;
                break;
            case 1073741824:
                resampledSize = size / 2;
                break;
            case 3:
                resampledSize = size * 2;
                break;
            default:
                throw new IllegalStateException();
        }
        // The buffer is reused while it is large enough and reallocated, direct and in native
        // order, only when it must grow.
        if (buffer.capacity() < resampledSize) {
            buffer = ByteBuffer.allocateDirect(resampledSize).order(ByteOrder.nativeOrder());
        } else {
            ((Buffer) buffer).clear();
        }

        switch (encoding) {
            case 1073741824:
                // 32->16 bit resampling. Discard the lower 16 bits.
                for (int i = position; i < limit; i += 4) {
                    buffer.put(inputBuffer.get(i + 2));
                    buffer.put(inputBuffer.get(i + 3));
                }
                break;
            case Integer.MIN_VALUE:
                // 24->16 bit resampling. Discard the lower 8 bits.
                for (int i = position; i < limit; i += 3) {
                    buffer.put(inputBuffer.get(i + 1));
                    buffer.put(inputBuffer.get(i + 2));
                }
                break;
            case 3:
                // 8->16 bit resampling. Shift each byte from [0, 256) to [-128, 128) and scale up.
                for (int i = position; i < limit; i++) {
                    // Low byte 0, then the shifted value as the high byte; input 255 becomes 127,
                    // so the 16-bit sample is 0x7F00.
                    buffer.put((byte) 0);
                    buffer.put((byte) ((inputBuffer.get(i) & 0xFF) - 128));
                }
                break;
            default:
                throw new IllegalStateException();
        }

        ((Buffer) inputBuffer).position(inputBuffer.limit());
        ((Buffer) buffer).flip();
        // Marking the input fully consumed and flipping the buffer makes it readable from 0 to the
        // bytes written; it then waits as pending output.
        outputBuffer = buffer;
    }

    @Override
    public void flush() {
        outputBuffer = EMPTY_BUFFER;
        inputEnded = false;
    }

    @Override
    public boolean isEnded() {
        // Ended only after end of stream has been queued and the pending output has been taken.
        return inputEnded && outputBuffer == EMPTY_BUFFER;
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer outputBuffer = this.outputBuffer;
        // Swapping in EMPTY_BUFFER hands each output over once; the returned buffer is cleared and
        // refilled by the next queueInput, so it must be read before then.
        this.outputBuffer = EMPTY_BUFFER;
        return outputBuffer;
    }

    @Override
    public void reset() {
        // After flushing, the conversion buffer is dropped and the processor returns to its
        // unconfigured state, so the next configure always reports a change.
        flush();
        buffer = EMPTY_BUFFER;
        sampleRate = -1;
        channelCount = -1;
        encoding = 0;
    }
}
