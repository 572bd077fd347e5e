/*
 * Keeps the list of URI intent patterns delivered on the ANDROID_INTENT_BLACKLIST push channel,
 * stored in a general storage file named uri_intent_blacklist. Stored content (readContent) and
 * pushed bytes (decode) are both parsed by readBlacklist: one count byte, then that many strings,
 * each turned into a FilterSource pattern. createDefault supplies an empty blacklist.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UriIntentBlacklistPersister extends Warmup {

    /**
     * The type of the push object.
     */
    public static final PushChannel type = PushChannel.ANDROID_INTENT_BLACKLIST;

    /**
     * Constructs a new UriIntentBlacklistPersister.
     */
    public UriIntentBlacklistPersister() {
        super(type, StorageFiles.StorageType.GENERAL, "uri_intent_blacklist", 0);
    }

    @Override
    public Blacklist createDefault() {
        return new Blacklist(Collections.<FilterSource.Pattern>emptyList());
    }

    @Override
    public Blacklist readContent(InputStream in, int version, int size)
            throws IOException {
        // The version and size arguments are ignored, so every stored version is parsed the same
        // way.
        return readBlacklist(in);
    }

    public Blacklist readBlacklist(InputStream in) throws IOException {
        // The count is read as an unsigned byte, so a list holds 0 to 255 entries; one
        // FilterSource builds every pattern in the list.
        int countUrls = BrowserUtils.readUnsignedByte(in);
        FilterSource filterSource = new FilterSource();
        List<FilterSource.Pattern> entries = new ArrayList<FilterSource.Pattern>(countUrls);
        for (int i = 0; i < countUrls; i++) {
            FilterSource.Pattern entry = filterSource.getPattern(BrowserUtils.readString(in));
            entries.add(entry);
        }
        return new Blacklist(entries);
    }

    @Override
    public Blacklist decode(byte[] data) throws IOException {
        // Parsing starts at the first byte; any bytes after the last counted string are ignored.
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        int length = data.length;
        return readBlacklist(in);
    }

    /**
     * A blacklist of URI intent entries.
     */
    public static class Blacklist {

        /**
         * The entries of this blacklist.
         */
        public final List<FilterSource.Pattern> entries;

        /**
         * Constructs a new Blacklist.
         * @param entries The entries of this blacklist.
         */
        public Blacklist(List<FilterSource.Pattern> entries) {
            // Stores the given list as is.
            this.entries = entries;
        }
    }
}
