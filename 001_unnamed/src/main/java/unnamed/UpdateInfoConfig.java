package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The pushed update information, kept as the bytes the server sent.
 */
public class UpdateInfoConfig extends Warmup<byte[]> {
    public static final PushChannel TYPE = PushChannel.UPDATE_INFO;

    public UpdateInfoConfig() {
        super(TYPE, StorageFiles.StorageType.GENERAL, "updateInfo", 0);
    }

    @Override
    public byte[] createDefault() {
        return new byte[0];
    }

    @Override
    public byte[] decode(byte[] bytes) throws IOException {
        return bytes;
    }

    @Override
    public byte[] readContent(InputStream in, int formatVersion, int length) throws IOException {
        byte[] bytes = new byte[length];
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }
}
