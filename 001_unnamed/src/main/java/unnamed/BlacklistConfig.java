package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pushed list of URL filters that the browser refuses to load. Its format is one unsigned byte
 * count followed by that many filter strings.
 */
public class BlacklistConfig extends Warmup<BlacklistConfig.Data> {
    public static final PushChannel TYPE = PushChannel.OFFROAD_BLACK_LIST;

    /**
     * The channel is not registered automatically, so this is its one instance; it starts loading
     * when first asked for.
     */
    public static final LazyTask<BlacklistConfig> instance = LazyTask.fromCallable(() -> {
        BlacklistConfig config = new BlacklistConfig();
        config.asyncLoader.startLoad();
        return config;
    });

    public BlacklistConfig() {
        super(TYPE, StorageFiles.StorageType.GENERAL, "offroad_blacklist", 0);
    }

    public Data getData() {
        return getContentSafely();
    }

    @Override
    public Data createDefault() {
        return new Data(Collections.<FilterSource.Filter>emptyList());
    }

    @Override
    public Data readContent(InputStream in, int formatVersion, int length) throws IOException {
        return readData(in);
    }

    @Override
    public Data decode(byte[] bytes) throws IOException {
        return readData(new ByteArrayInputStream(bytes));
    }

    public Data readData(InputStream in) throws IOException {
        int count = BrowserUtils.readUnsignedByte(in);
        List<FilterSource.Filter> filters = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            filters.add(new FilterSource.Filter(BrowserUtils.readString(in)));
        }
        return new Data(filters);
    }

    public static class Data {
        public final List<FilterSource.Filter> filters;

        public Data(List<FilterSource.Filter> filters) {
            this.filters = filters;
        }
    }
}
