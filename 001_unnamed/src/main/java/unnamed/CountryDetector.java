package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The user's country as the server last told it (pushed content "for your information"): the
 * country and region codes, the time zone offset and where the server took them from. Until the
 * server has told, the codes are null.
 */
public class CountryDetector extends Warmup<CountryDetector.Info> {
    public static class Info {
        public final String countryCode;
        public final String regionCode;
        public final int offset;
        public final String source;

        public Info(String countryCode, String regionCode, int offset, String source) {
            this.countryCode = countryCode;
            this.regionCode = regionCode;
            this.offset = offset;
            this.source = source;
        }
    }

    public static CountryDetector getInstance() {
        return (CountryDetector) PushChannel.FOR_YOUR_INFORMATION.getChannel();
    }

    public static CountryDetector getWarmup() {
        return getInstance();
    }

    public CountryDetector() {
        super(PushChannel.FOR_YOUR_INFORMATION, StorageFiles.StorageType.GENERAL, "countryInfo", 0);
    }

    public Info get() {
        return getContentSafely();
    }

    public Info getCountryInfo() {
        return get();
    }

    @Override
    public Info createDefault() {
        return new Info(null, null, 0, null);
    }

    @Override
    public Info readContent(InputStream in, int formatVersion, int length) throws IOException {
        String countryCode = emptyToNull(BrowserUtils.readString(in));
        String regionCode = emptyToNull(BrowserUtils.readString(in));
        int offset = BrowserUtils.readInt(in);
        String source = emptyToNull(BrowserUtils.readString(in));
        return new Info(countryCode, regionCode, offset, source);
    }

    @Override
    public void onContentLoaded(Info loadedContent) {
        SessionTracker.enableFlags(4194304);
    }

    @Override
    public Info decode(byte[] bytes) throws IOException {
        return readContent(new ByteArrayInputStream(bytes), formatId, bytes.length);
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
