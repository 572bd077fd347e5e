/*
 * Reads big-endian primitives and strings from a DataInputStream. A string is stored as an
 * unsigned 16-bit byte length followed by that many UTF-8 bytes.
 */
package unnamed;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;

public class DataReader implements Closeable {

    public final DataInputStream inputStream;

    public DataReader(DataInputStream inputStream) {
        this.inputStream = inputStream;
    }

    public int available() throws IOException {
        return this.inputStream.available();
    }

    /**
     * skipBytes may skip fewer bytes than asked, even zero. A zero result reads one byte to force
     * progress, which throws EOFException at end of stream instead of looping. A count of zero or
     * less skips nothing.
     */
    public void skipFully(int n) throws IOException {
        while (n > 0) {
            int skipped = this.inputStream.skipBytes(n);
            if (skipped == 0) {
                this.inputStream.readByte();
                n--;
            } else {
                n -= skipped;
            }
        }
    }

    public boolean readBoolean() throws IOException {
        return this.inputStream.readBoolean();
    }

    public String readString() throws IOException {
        // The mask reads the length as unsigned, 0 to 65535; a stored short of -1 means 65535
        // bytes.
        int len = this.inputStream.readShort() & 65535;
        byte[] stringBytes = new byte[len];
        this.inputStream.readFully(stringBytes);
        return new String(stringBytes, "UTF-8");
    }

    @Override
    public void close() throws IOException {
        this.inputStream.close();
    }

    public void skipString() throws IOException {
        // Uses the same length prefix as readString but drops the bytes without decoding them.
        skipFully(this.inputStream.readShort() & 65535);
    }

    public int readByte() throws IOException {
        // Signed, so values range from -128 to 127.
        return this.inputStream.readByte();
    }

    public int readInt() throws IOException {
        return this.inputStream.readInt();
    }

    public int readShort() throws IOException {
        // Signed, unlike the string length prefix.
        return this.inputStream.readShort();
    }
}
