package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The pushed client update configuration, kept as the bytes the server sent.
 */
public class ClientUpdateConfig extends Warmup<byte[]> {
    public static final PushChannel TYPE = PushChannel.CLIENT_UPDATE_V2;

    public ClientUpdateConfig() {
        super(TYPE, StorageFiles.StorageType.GENERAL, "clientUpdateV2", 0);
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
