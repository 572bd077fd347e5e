/*
 * Holds a pushed settings record of limits and flags, which can be read from stored content or
 * from a warmup byte array. Both sources are decoded by readSettings, which reads each value in a
 * fixed order and passes each one a validator and a default. The shared instance comes from the
 * MINI_SETTINGS channel, and getSettings returns its current content.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MiniSettingsConfig extends Warmup {
    public static final PushChannel TYPE = PushChannel.MINI_SETTINGS;

    public static class MiniSettings {
        public final int maxEntries;
        public final int threadCount;
        public final int retryCount;
        public final int maxBytes;
        public final int maxDiskBytes;
        public final int maxIdleCount;
        public final String label;
        public final int timeoutMs;

        /**
         * These no-argument defaults match createDefault field for field.
         */
        public MiniSettings() {
            this.maxEntries = 512;
            this.threadCount = 24;
            this.retryCount = 3;
            this.maxBytes = 20480;
            this.maxDiskBytes = 102400;
            this.maxIdleCount = 24;
            this.label = null;
            this.timeoutMs = 1000;
        }

        /**
         * Parameter names differ from the fields they fill: flags fills maxEntries, reserved fills
         * retryCount, maxThreadCount fills maxDiskBytes, and maxRequestsPerTask fills
         * maxIdleCount.
         */
        public MiniSettings(int flags, int threadCount, int reserved,
                          int maxBytes, int maxThreadCount, int maxRequestsPerTask,
                          int threadPoolSize, String userAgent, int poolKeepAliveMs) {
            this.maxEntries = flags;
            this.threadCount = threadCount;
            this.retryCount = reserved;
            this.maxBytes = maxBytes;
            this.maxDiskBytes = maxThreadCount;
            this.maxIdleCount = maxRequestsPerTask;
            this.label = userAgent;
            this.timeoutMs = poolKeepAliveMs;
        }

        /**
         * maxEntries doubles as the flag word, and a flag counts as set when any of its bits
         * overlaps it. With the default 512 (only bit 9 set), the flags 32, 16384, 256 and 32768
         * all return false.
         */
        public final boolean hasFlag(int flag) {
            return (flag & maxEntries) != 0;
        }

        public boolean isVerbose() {
            return hasFlag(32);
        }

        public boolean isPrefetch() {
            return hasFlag(16384);
        }

        /**
         * Bits 6 and 7 (mask 0xc0) form a two-bit priority: 01 is low, 10 is medium and 11 is
         * high. The default 512 gives 00, so all three checks return false.
         */
        public boolean isLowPriority() {
            return (maxEntries & 0xc0) == 64;
        }

        public boolean isMediumPriority() {
            return (maxEntries & 0xc0) == 128;
        }

        public boolean isHighPriority() {
            return (maxEntries & 0xc0) == 192;
        }

        /**
         * Returns true whatever the flag word holds.
         */
        public boolean isEnabled() {
            return true;
        }

        public boolean isCompressed() {
            return hasFlag(256);
        }

        public boolean isSecure() {
            return hasFlag(32768);
        }
    }

    public static MiniSettingsConfig getInstance() {
        // Casts the channel registered under MINI_SETTINGS, which must be an instance of this
        // class.
        return (MiniSettingsConfig) TYPE.getChannel();
    }

    public MiniSettings getSettings() {
        return (MiniSettings) getContentSafely();
    }

    public MiniSettingsConfig() {
        super(TYPE, StorageFiles.StorageType.GENERAL, "miniSettings", 0);
    }

    @Override
    public Object createDefault() {
        return new MiniSettings(512, 24, 3, 20480, 102400, 24, 48, null, 1000);
    }

    @Override
    public Object readContent(InputStream input, int personalizedStatus, int version)
            throws IOException {
        // Stored content ignores the personalization status and version and is parsed with the
        // same layout as warmup data.
        return readSettings(input);
    }

    @Override
    public Object decode(byte[] warmupData) throws IOException {
        return readSettings(new ByteArrayInputStream(warmupData));
    }

    public final MiniSettings readSettings(InputStream input) {
        // Values are read in stream order; the label comes before the last three counts.
        int flags = SettingReaders.SHORT.read(input, Validators.ANY, 512).intValue();
        // The validator accepts thread counts of 2 or more, and the default is 24.
        int threadCount = SettingReaders.BYTE.read(input, v -> v.intValue() >= 2, 24).intValue();
        int retryCount = SettingReaders.BYTE.read(input, SettingReaders::isPositive, 3).intValue();
        // Validator bounds run upper first, then lower, so maxBytes must fall between 1024 and 1
        // MiB.
        int maxBytes = SettingReaders.INT.read(input, v -> SettingReaders.inRange(1024 * 1024, 1024, v), 20480).intValue();
        // Read in kilobytes, from 1 to 1024, and stored in bytes. The default of 100 gives 102400,
        // matching createDefault().
        int maxDiskBytes = SettingReaders.INT.read(input, v -> SettingReaders.inRange(1024, 1, v), 100).intValue() * 1024;
        String label = SettingReaders.STRING.read(input, Validators.ANY, null);
        int maxIdleCount = SettingReaders.BYTE.read(input, v -> v.intValue() >= 1, 24).intValue();
        // Consumed here so that timeoutMs, which follows it, is read from the right stream
        // position.
        int threadPoolSize = SettingReaders.BYTE.read(input, v -> v.intValue() >= 1, 48).intValue();
        int timeoutMs = SettingReaders.INT.read(input, SettingReaders::isPositive, 1000).intValue();
        return new MiniSettings(flags, threadCount, retryCount, maxBytes, maxDiskBytes,
                maxIdleCount, threadPoolSize, label, timeoutMs);
    }
}
