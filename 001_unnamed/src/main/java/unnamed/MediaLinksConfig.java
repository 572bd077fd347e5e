package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The pushed media links setting: one byte of flags saying in which views media links may be
 * offered for download. With nothing pushed, every view offers them.
 */
public class MediaLinksConfig extends Warmup<MediaLinksConfig.Config> {
    public static final PushChannel TYPE = PushChannel.MEDIA_LINKS;

    public static class Config {
        public final int flags;

        public Config(int flags) {
            this.flags = flags;
        }

        public boolean isEnabled(int flag) {
            return (flags & flag) != 0;
        }
    }

    public MediaLinksConfig() {
        super(TYPE, StorageFiles.StorageType.GENERAL, "media_links", 0);
    }

    @Override
    public Config createDefault() {
        return new Config(0xff);
    }

    @Override
    public Config readContent(InputStream in, int version, int size) throws IOException {
        return new Config(BrowserUtils.readUnsignedByte(in));
    }

    @Override
    public Config decode(byte[] data) throws IOException {
        return readContent(new ByteArrayInputStream(data), 0, data.length);
    }
}
