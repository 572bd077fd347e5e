package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Packet {
    public byte[] payload;
    public int type;

    /**
     * Reads from the stream.
     *
     * @param dis  the stream to read from
     * @param size the size to read
     */
    public abstract boolean read(InputStream dis, int size) throws IOException;


    /**
     * Layout: type, then payload length, then bytes; a null payload is written as length 0 with no
     * bytes.
     */
    public void write(OutputStream os) throws IOException {
        BrowserUtils.writeInt(os, type);
        if (payload != null) {
            BrowserUtils.writeInt(os, payload.length);
            os.write(payload);
        } else {
            BrowserUtils.writeInt(os, 0);
        }
    }
}
