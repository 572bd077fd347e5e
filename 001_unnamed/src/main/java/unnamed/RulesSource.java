package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The pushed ad blocking rule list; its data is kept as the gzip-compressed bytes the server sent,
 * which RuleLoader parses.
 */
public class RulesSource extends Warmup<RulesSource.RulesData> {
    public static final PushChannel TYPE = PushChannel.ADBLOCK_LIST;

    public static class RulesData {
        public final byte[] bytes;

        public RulesData(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    public RulesSource() {
        super(TYPE, StorageFiles.StorageType.GENERAL, "adblockList", 0);
    }

    public static RulesSource getInstance() {
        return (RulesSource) TYPE.getChannel();
    }

    public RulesData getData() {
        return getContentSafely();
    }

    @Override
    public RulesData createDefault() {
        return new RulesData(null);
    }

    @Override
    public RulesData decode(byte[] bytes) throws IOException {
        return new RulesData(bytes);
    }

    @Override
    public RulesData readContent(InputStream in, int formatVersion, int length) throws IOException {
        byte[] bytes = new byte[length];
        new DataInputStream(in).readFully(bytes);
        return new RulesData(bytes);
    }
}
