/*
 * Loads and saves a Packet through the file of a FileBackedStore. load opens the store's file,
 * reads a leading version byte and passes it to readFrom. readFrom then reads a type int, a
 * payload length int and that many payload bytes, which newInstance's packet parses. writeTo
 * writes the version field and lets the packet write itself. Every method that touches files casts
 * this to FileBackedStore, and I/O failures end in a null result or a dropped write rather than an
 * exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class ByteSerializer<T extends Packet> {

    public final int version;

    public ByteSerializer(int version) {
        this.version = version;
    }

    public abstract T newInstance();

    /**
     * The version argument is the byte read from the stream, not the serializer's own version
     * field. A non-positive length yields a blank instance with no type or payload set, and a
     * parse failure yields null.
     */
    public T readFrom(InputStream in, byte version) throws IOException {
        int type = BrowserUtils.readInt(in);
        int payloadLength = BrowserUtils.readInt(in);
        if (payloadLength > 0) {
            byte[] payload = BrowserUtils.readFully(in, payloadLength);
            T packet = newInstance();
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(payload);
            try {
                packet.read(bytesIn, version);
            } catch (IOException e) {
                packet = null;
            } finally {
                try {
                    bytesIn.close();
                } catch (IOException e) {
                }
            }
            // Type and raw payload are attached only to a packet that parsed successfully.
            if (packet != null) {
                packet.type = type;
                packet.payload = payload;
            }
            return packet;
        }
        return newInstance();
    }

    public void writeTo(T packet) {
        if (packet == null) {
            return;
        }
        // A subclass that is not a FileBackedStore fails here with ClassCastException.
        FileBackedStore store = (FileBackedStore) this;
        FileBackedStore.Output out = store.new Output();
        try {
            out.write(version);
            packet.write(out);
        } catch (IOException e) {
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    public T load() {
        FileBackedStore store = (FileBackedStore) this;
        InputStream in;
        try {
            in = StorageFiles.openFile(StorageFiles.StorageType.GENERAL, store.fileName);
        } catch (FileNotFoundException e) {
            in = null;
        }
        if (in == null) {
            return null;
        }
        try {
            // The first byte of the file is the stored version, and it is handed to readFrom
            // before the framed packet.
            return readFrom(in, BrowserUtils.readByte(in));
        } catch (IOException e) {
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

}
