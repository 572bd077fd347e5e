package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The recommended settings pushed on their channel: one bit set of features and flags, whether
 * OBML compression is offered, the news categories to fetch and the host filters of media script
 * injection.
 */
public class RecommendedSettings extends Warmup<RecommendedSettings.Config> {
    public static final PushChannel TYPE = PushChannel.RECOMMENDED_SETTINGS;
    private static final int FORMAT_VERSION = 1;

    public interface Features {
        boolean isEnabled(int feature);
    }

    public interface FeatureSet {
        boolean isSet(int feature);
    }

    public interface Flags extends Features, FeatureSet {
    }

    public static class Config implements Flags {
        public final int flags;
        public final boolean obmlEnabled;
        /** Null when the settings name no categories. */
        public final Set<String> categoryIds;
        /** Null when the settings carry no filter list. */
        public final List<FilterSource.Filter> filters;

        public Config(int flags, boolean obmlEnabled, Set<String> categoryIds, List<FilterSource.Filter> filters) {
            this.flags = flags;
            this.obmlEnabled = obmlEnabled;
            this.categoryIds = categoryIds;
            this.filters = filters;
        }

        public boolean hasFlag(int flag) {
            return (flags & flag) != 0;
        }

        @Override
        public boolean isEnabled(int feature) {
            return hasFlag(feature);
        }

        @Override
        public boolean isSet(int feature) {
            return hasFlag(feature);
        }

        public boolean isObmlEnabled() {
            return obmlEnabled;
        }
    }

    public final ObserverList<Warmup.ChangeListener> warmupListeners = listeners;

    public RecommendedSettings() {
        super(TYPE, StorageFiles.StorageType.STATE, "recommended_settings", FORMAT_VERSION);
    }

    public static RecommendedSettings getInstance() {
        return (RecommendedSettings) TYPE.getChannel();
    }

    public Config get() {
        return getConfig();
    }

    public static RecommendedSettings instance() {
        return getInstance();
    }

    /** The filters built from the given source when the pushed settings have none. */
    public static List<FilterSource.Filter> getFilters(FilterSource source) {
        return new ArrayList<>();
    }

    public void addWarmupListener(Warmup.ChangeListener listener) {
        addListener(listener);
    }

    public Config getConfig() {
        return getContentSafely();
    }

    public Config getFlags() {
        return getConfig();
    }

    public Config getFeatures() {
        return getConfig();
    }

    public Config getServices() {
        return getConfig();
    }

    @Override
    public Config createDefault() {
        return new Config(0, false, null, null);
    }

    @Override
    public void onContentLoaded(Config loadedContent) {
        SessionTracker.enableFlags(524288);
    }

    @Override
    public Config decode(byte[] bytes) throws IOException {
        return readContent(new ByteArrayInputStream(bytes), FORMAT_VERSION, bytes.length);
    }

    /**
     * Reads an int of flag bits, a boolean for OBML, then a count and that many category ids and
     * a count and that many filter patterns; a count below zero leaves the list unset.
     */
    @Override
    public Config readContent(InputStream in, int formatVersion, int length) throws IOException {
        DataInputStream stream = new DataInputStream(in);
        int flags = stream.readInt();
        boolean obml = stream.readBoolean();
        Set<String> categories = null;
        int count = stream.readShort();
        if (count >= 0) {
            categories = new HashSet<>();
            for (int i = 0; i < count; i++) {
                categories.add(stream.readUTF());
            }
        }
        List<FilterSource.Filter> filters = null;
        count = stream.readShort();
        if (count >= 0) {
            filters = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                filters.add(new FilterSource.Filter(stream.readUTF()));
            }
        }
        return new Config(flags, obml, categories, filters);
    }
}
