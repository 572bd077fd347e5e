/*
 * Decodes the predefined channel suggestions list from its binary form. It is registered with
 * Warmup under the push channel type, general storage and the name dyn.predefinedsuggestions. Both
 * readContent and decode go through parse, and createDefault yields version 0 with no suggestions.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PredefinedSuggestionsParser extends Warmup {
    public static final PushChannel TYPE = PushChannel.PREDEFINED_SUGGESTIONS;

    public static class SuggestionsData {
        public final int version;
        public final List<SuggestedChannel> suggestions;

        public SuggestionsData(int version, List<SuggestedChannel> items) {
            this.version = version;
            this.suggestions = items;
        }
    }

    public PredefinedSuggestionsParser() {
        super(TYPE, StorageFiles.StorageType.GENERAL, "dyn.predefinedsuggestions", 0);
    }

    @Override
    public Object createDefault() {
        return new SuggestionsData(0, Collections.emptyList());
    }

    /**
     * uri and contentVersion are ignored; the stream is parsed the same way as decoded bytes.
     */
    @Override
    public Object readContent(InputStream stream, int uri, int contentVersion) throws IOException {
        return parse(stream);
    }

    @Override
    public Object decode(byte[] data) throws IOException {
        return parse(new ByteArrayInputStream(data));
    }

    /**
     * Layout: version, entry count, then per entry an int length and that many bytes. Those bytes
     * hold the id, name, url, a tag count, the tags, a category and a country id. Each entry is
     * read from its own byte array, so extra bytes at the end of an entry are skipped.
     */
    public static SuggestionsData parse(InputStream in) throws IOException {
        int version = BrowserUtils.readUnsignedByte(in);
        int size = BrowserUtils.readUnsignedShort(in);
        List<SuggestedChannel> rec = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            int channelDataSize = BrowserUtils.readInt(in);
            // A length of 0 or less adds no entry and reads no payload, yet still counts toward
            // size.
            if (channelDataSize > 0) {
                byte[] channelDataBytes = readBytes(in, channelDataSize);
                InputStream channelDataStream = new ByteArrayInputStream(channelDataBytes);
                String channelId = BrowserUtils.readString(channelDataStream);
                String channelName = BrowserUtils.readString(channelDataStream);
                String channelUrl = BrowserUtils.readString(channelDataStream);
                int tagsCount = BrowserUtils.readUnsignedByte(channelDataStream);
                List<String> tags = new ArrayList(tagsCount);
                for (int j = 0; j < tagsCount; j++) {
                    // Tags are lowercased with the default locale and then sorted, so their stored
                    // order is not the stream order.
                    tags.add(BrowserUtils.readString(channelDataStream).toLowerCase());
                }
                Collections.sort(tags);
                String category = BrowserUtils.readString(channelDataStream);
                int countryId = BrowserUtils.readInt(channelDataStream);
                rec.add(new SuggestedChannel(channelId, channelName, channelUrl, tags, category, countryId));
            }
        }
        return new SuggestionsData(version, rec);
    }

    /**
     * Reads in chunks of at most 8192 bytes; length 20000 needs at least three reads (8192, 8192,
     * 3616). End of stream stops early and returns only what was read.
     */
    private static byte[] readBytes(InputStream in, int length) throws IOException {
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
