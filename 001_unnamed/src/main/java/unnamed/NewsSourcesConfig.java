package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The pushed list of news sources, kept as the bytes the server sent.
 */
public class NewsSourcesConfig extends Warmup<byte[]> {
    public static final PushChannel TYPE = PushChannel.NEWS_SOURCES;

    public NewsSourcesConfig() {
        super(TYPE, StorageFiles.StorageType.GENERAL, "newsSources", 0);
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
