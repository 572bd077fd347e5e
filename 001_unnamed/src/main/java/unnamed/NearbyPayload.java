package unnamed;

import android.os.ParcelFileDescriptor;

import androidx.core.util.Preconditions;
import java.io.File;
import java.io.InputStream;

/**
 * Carries its content in bytes, file or stream, told apart by type. The fields not used stay null.
 */
public class NearbyPayload {
    public final long id;
    public final int type;
    public final byte[] bytes;
    public final FileSource file;
    public final StreamSource stream;

    public NearbyPayload(long id, int type, byte[] bytes, FileSource file, StreamSource stream) {
        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.file = file;
        this.stream = stream;
    }
    public static NearbyPayload fromFile(FileSource file, long id) {
        // File payloads use type 2, with only file set.
        return new NearbyPayload(id, 2, (byte[])null, file, (StreamSource)null);
    }

    public static class FileSource {
        public final File file;
        public final ParcelFileDescriptor descriptor;
        public final long size;

        public FileSource(File file, ParcelFileDescriptor descriptor, long size) {
            this.file = file;
            this.descriptor = descriptor;
            this.size = size;
        }
        public static FileSource fromDescriptor(ParcelFileDescriptor descriptor) {
            // A null descriptor fails here, before getStatSize is called.
            Preconditions.checkNotNull(descriptor, "Cannot create Payload.File from null ParcelFileDescriptor.");
            // Size is read once, when the payload is made. file stays null for descriptor-backed
            // payloads.
            return new FileSource(null, descriptor, descriptor.getStatSize());
        }
    }

    public static class StreamSource {
        public final ParcelFileDescriptor descriptor;
        /**
         * Not final, so the stream can be replaced after construction.
         */
        public InputStream stream;

        public StreamSource(ParcelFileDescriptor descriptor, InputStream stream) {
            this.descriptor = descriptor;
            this.stream = stream;
        }
    }
}
