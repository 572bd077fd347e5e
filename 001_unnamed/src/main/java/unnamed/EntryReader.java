/*
 * Decodes a byte array of name and value entries, each possibly carrying a type string and
 * optional byte payloads, and appends them to entries. Successive parse calls add to the same list
 * rather than replacing it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EntryReader {
    public final ArrayList<Entry> entries = new ArrayList<>();

    public void parse(byte[] data, boolean tryReadtypeField) throws IOException {
        if (data == null) {
            return;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        // For example, a first byte of 3 means three version 1 entries, while the bytes 255, 2, 3
        // mean version 2 with three entries.
        int count = BrowserUtils.readUnsignedByte(bis);
        int version;
        // 255 marks an extended header that carries a version before the count
        if (count == 255) {
            version = BrowserUtils.readUnsignedByte(bis);
            count = BrowserUtils.readUnsignedByte(bis);
        } else {
            version = 1;
        }
        entries.ensureCapacity(count);
        for (int i = 0; i != count; ++i) {
            Entry entry = new Entry();
            // The entry joins the list before its fields are read, so a failure mid-entry leaves a
            // partly filled entry behind.
            entries.add(entry);
            entry.name = BrowserUtils.readString(bis);
            entry.value = BrowserUtils.readString(bis);
            if (version >= 2) {
                entry.type = BrowserUtils.readString(bis);
                entry.payload = entry.readOptionalBytes(bis);
                entry.extraPayload = entry.readOptionalBytes(bis);
                // trailing optional block is read and discarded
                entry.readOptionalBytes(bis);
            } else {
                entry.payload = entry.readOptionalBytes(bis);
                // Version 1 entries carry a type only when the caller sets tryReadtypeField;
                // otherwise type stays null.
                if (tryReadtypeField) {
                    entry.type = BrowserUtils.readString(bis);
                }
            }
        }
    }

    public static class Entry {
        public String name;
        public String value;
        public byte[] payload;
        public byte[] extraPayload;
        public String type;



        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public FavIconSource openPayload() {
            // Each call wraps the stored bytes in a new ByteIcon; an entry without a payload gives
            // null.
            return payload != null ? new ByteIcon(payload) : null;
        }

        public FavIconSource openExtraPayload() {
            return extraPayload != null ? new ByteIcon(extraPayload) : null;
        }

        public final byte[] readOptionalBytes(InputStream in) throws IOException {
            // A boolean flag comes first; when it is set, an unsigned 16-bit length follows, so
            // one payload holds at most 65535 bytes.
            return BrowserUtils.readBoolean(in) ? BrowserUtils.readFully(in, BrowserUtils.readUnsignedShort(in)) : null;
        }
    }
}
