package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A ByteSerializer kept in one file of the general storage: load() reads it, writeTo writes it
 * through an Output.
 */
public abstract class FileBackedStore<T extends Packet> extends ByteSerializer<T> {

    public final String fileName;

    public FileBackedStore(int version, String fileName) {
        super(version);
        this.fileName = fileName;
    }

    /**
     * Collects the bytes written and replaces the file with them on close.
     */
    public class Output extends ByteArrayOutputStream {
        @Override
        public void close() throws IOException {
            super.close();
            StorageFiles.writeFile(StorageFiles.StorageType.GENERAL, fileName, toByteArray());
        }
    }
}
