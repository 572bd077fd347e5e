/*
 * Saves and restores navigation history as a Bundle. The Bundle holds a serializable list of byte
 * arrays under "history" and an int under "index". saveState takes each slot's stored state bytes
 * as they are; for a slot with none, it builds a record with ByteWriter, which writes
 * little-endian ints and floats and length-prefixed UTF-8 strings. restoreState copies list
 * entries back into an array sized by the caller, and readHistory is the shared reader, returning
 * null when the stored value is not a list.
 */
package unnamed;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HistorySerializer implements HistoryStateStore {
    @SuppressWarnings("unchecked")
    public static List<byte[]> readHistory(Bundle bundle) {
        try {
            return (List<byte[]>) bundle.getSerializable("history");
        } catch (ClassCastException e) {
            return null;
        }
    }

    @Override
    public Bundle saveState(AdSlotController navigationHistory) {
        int size = navigationHistory.getLoadedCount();
        ArrayList<byte[]> history = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            NavigationHistoryEntry entry = navigationHistory.getSlot(i);
            if (entry.getStateData() != null) {
                history.add(entry.getStateData());
                continue;
            }
            // No stored state for this entry: write a default record from its URL and title.
            ByteWriter writer = new ByteWriter();
            String url = entry.getUrl();
            // URLs that UrlUtils flags are turned into their loadable form before being written,
            // and the same URL fills both of the first two string fields.
            url = UrlUtils.isOperauiUrl(url) ? DeviceCapabilities.toLoadableUrl(url) : url;
            writer.writeString(url);
            writer.writeString(url);
            writer.writeString(entry.getTitle());
            writer.writeString("text/html");
            writer.writeString("");
            writer.writeString("");
            writer.writeFloat(0);
            writer.writeFloat(0);
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeInt(0);
            // A single raw byte is written here, not a four-byte int, so this field is one byte
            // wide in the record.
            writer.buffer.write(0);
            writer.writeInt(0);
            history.add(writer.buffer.toByteArray());
        }
        Bundle result = new Bundle();
        result.putInt("index", navigationHistory.getSlotCount());
        result.putSerializable("history", history);
        return result;
    }

    @Override
    public void restoreState(Bundle bundle, int index, byte[][] dest) {
        if (!bundle.containsKey("history"))
            return;
        List<byte[]> history = readHistory(bundle);
        if (history == null)
            return;
        // The length of dest decides how many entries are copied. If history holds fewer entries,
        // get throws IndexOutOfBoundsException.
        for (int i = 0; i < dest.length; i++) {
            dest[i] = history.get(i);
        }
    }

    public static class ByteWriter {
        public final ByteArrayOutputStream buffer;

        public ByteWriter() {
            buffer = new ByteArrayOutputStream();
        }

        public final void writeFloat(float value) {
            writeInt(Float.floatToIntBits(value));
        }

        /**
         * Little-endian, lowest byte first. ByteArrayOutputStream.write(int) keeps only the low 8
         * bits, so 1 becomes 01 00 00 00 and -1 becomes FF FF FF FF.
         */
        public final void writeInt(int value) {
            buffer.write(value);
            buffer.write(value >> 8);
            buffer.write(value >> 16);
            buffer.write(value >> 24);
        }

        /**
         * Null and empty strings both encode as a zero length with no bytes after it, so the
         * record cannot tell them apart.
         */
        public final void writeString(String value) {
            if (value != null && value.length() > 0) {
                try {
                    byte[] bytes;
                    bytes = value.getBytes("UTF-8");
                    writeInt(bytes.length);
                    buffer.write(bytes);
                } catch (IOException e) {
                }
            } else {
                writeInt(0);
            }
        }
    }
}
