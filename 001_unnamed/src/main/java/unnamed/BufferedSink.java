/*
 * Declares a byte sink that is also a WritableByteChannel, with writes for byte arrays or slices,
 * single bytes, decimal and hex longs, byte strings, UTF-8 text, ints and shorts. Each write
 * returns a BufferedSink so calls can be chained, and getBuffer exposes a Buffer.
 */
package unnamed;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface BufferedSink
extends Sink,
WritableByteChannel {
    public Buffer getBuffer();

    public BufferedSink write(byte[] source) throws IOException;

    public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

    public BufferedSink writeByte(int value) throws IOException;

    public BufferedSink writeDecimalLong(long value) throws IOException;

    public BufferedSink writeHexLong(long value) throws IOException;

    public BufferedSink writeByteString(ByteString byteString) throws IOException;

    public BufferedSink writeUtf8(String string) throws IOException;

    public BufferedSink emitBuffer() throws IOException;

    public BufferedSink writeInt(int value) throws IOException;

    public BufferedSink writeShort(int value) throws IOException;

    @Override
    public void flush() throws IOException;
}
