package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Predicate;

/**
 * Reads one field of a pushed settings stream. A field that cannot be read, or whose value fails
 * its check, gives the default, so a short or damaged stream still yields working settings.
 */
public abstract class SettingReaders<T> {

    public static final SettingReaders<Integer> BYTE = new SettingReaders<Integer>() {
        @Override
        public Integer readValue(InputStream in) throws IOException {
            return BrowserUtils.readUnsignedByte(in);
        }
    };

    public static final SettingReaders<Integer> SHORT = new SettingReaders<Integer>() {
        @Override
        public Integer readValue(InputStream in) throws IOException {
            return BrowserUtils.readUnsignedShort(in);
        }
    };

    public static final SettingReaders<Integer> INT = new SettingReaders<Integer>() {
        @Override
        public Integer readValue(InputStream in) throws IOException {
            return BrowserUtils.readInt(in);
        }
    };

    public static final SettingReaders<String> STRING = new SettingReaders<String>() {
        @Override
        public String readValue(InputStream in) throws IOException {
            return BrowserUtils.readString(in);
        }
    };

    public abstract T readValue(InputStream in) throws IOException;

    public T read(InputStream in, Predicate<? super T> validator, T defaultValue) {
        try {
            T value = readValue(in);
            return validator.test(value) ? value : defaultValue;
        } catch (IOException | RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean isPositive(Integer value) {
        return value > 0;
    }

    /** True for min <= value <= max. */
    public static boolean inRange(int max, int min, Integer value) {
        return value >= min && value <= max;
    }
}
