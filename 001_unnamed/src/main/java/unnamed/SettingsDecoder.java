/*
 * Turns a section item update into a settings source, chosen by the update type's ordinal. Ordinal
 * 4 reads a mode byte and an optional provider string into a MusicItem. Ordinal 2 skips two blocks
 * and a string, then reads an optional mode byte for TopNewsSettings. Ordinal 1 yields
 * EmptySettings, and any other ordinal yields null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SettingsDecoder implements SectionsManager.SectionHost {

    public static void skipBlock(DataReader r) throws IOException {
        // the leading byte of a block is not used
        r.readByte();
        // A count of zero or less skips no strings.
        int cnt = r.readByte();
        for (; cnt > 0; --cnt) {
            r.skipString();
        }
    }

    @Override
    public AbstractSource parse(ItemUpdate update) {
        switch (update.type.ordinal()) {
            case 4: {
                try (DataReader r = new DataReader(new DataInputStream(new ByteArrayInputStream(update.data)))) {
                    TopNewsMode topNewsMode = TopNewsMode.fromValue(r.readByte());
                    // The provider string is read only when at least one byte remains; otherwise
                    // it is null.
                    String newsProviders = r.available() >= 1 ? r.readString() : null;
                    // no item for an unknown mode
                    return topNewsMode != null ? new MusicItem(topNewsMode, newsProviders)
                            : null;
                } catch (IOException e) {
                    // A read failure yields no item.
                    return null;
                }
            }

            case 2: {
                DataReader r = new DataReader(new DataInputStream(new ByteArrayInputStream(update.data)));
                try {
                    skipBlock(r);
                    skipBlock(r);
                    r.skipString();
                    TopNewsMode defValue = TopNewsMode.ONLY_TOP_NEWS;
                    // A missing or unknown mode byte falls back to ONLY_TOP_NEWS.
                    TopNewsMode topNewsMode = r.available() >= 1 ? TopNewsMode.fromValue(r.readByte()) : null;
                    return new TopNewsSettings(topNewsMode != null ? topNewsMode : defValue);
                } catch (IOException e) {
                    // Data that ends before the mode byte (the default news card's) lacks it too.
                    return new TopNewsSettings(TopNewsMode.ONLY_TOP_NEWS);
                } finally {
                    // The reader is closed whether parsing succeeded or not, and a failure to
                    // close is ignored.
                    try {
                        r.close();
                    } catch (IOException ex) {}
                }
            }

            case 1:
                return new EmptySettings();
            default:
                return null;
        }
    }
}
