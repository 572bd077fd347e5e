package unnamed;

import com.opera.android.sync.URLColorTable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ColorLutSyncType extends DeferredContentRequest {

    public static final PushChannel TYPE = PushChannel.SYNC_COLOR_LUT;

    public ColorLutSyncType() {
        super(TYPE, StorageFiles.StorageType.GENERAL, "SyncColorLUT", 0);
    }

    public static ColorLutSyncType getInstance() {
        return (ColorLutSyncType) TYPE.getChannel();
    }

    @Override
    public Object createDefault() {
        // The default is an empty table.
        return new ColorLutData(new byte[0]);
    }

    /**
     * The stream layout is a version int, then a length int, then that many table bytes. The
     * version is taken before the length is read.
     */
    @Override
    public Object readFrom(InputStream input) throws IOException {
        int version = BrowserUtils.readInt(input);
        setVersion(version);
        int size = BrowserUtils.readInt(input);
        return readTable(input, size);
    }

    @Override
    public Object readContent(InputStream input, int version, int size) throws IOException {
        byte[] table = new byte[size];
        new DataInputStream(input).readFully(table);
        return new ColorLutData(table);
    }

    public ColorLutData readTable(InputStream input, int size) throws IOException {
        byte[] data = new byte[size];
        new DataInputStream(input).readFully(data);

        return new ColorLutData(data);
    }

    @Override
    public void writeTo(OutputStream output, byte[] object) throws IOException {
        // Mirrors readFrom(): version, then length, then bytes. A null table is written as length 0
        // with no bytes and reads back as an empty table.
        BrowserUtils.writeInt(output, version);
        if (object != null) {
            BrowserUtils.writeInt(output, object.length);
            output.write(object);
        } else {
            BrowserUtils.writeInt(output, 0);
        }
    }

    @Override
    public void onContentLoaded(Object o) {
        ColorLutData data = (ColorLutData) o;
        SessionTracker.enableFlags(128 * 1024);
    }

    @Override
    public Object decode(byte[] object) throws IOException {
        return new ColorLutData(object);
    }

    public static class ColorLutData {
        public byte[] data = new byte[0];
        public URLColorTable table;

        public ColorLutData(byte[] data) {
            this.data = data;
        }

        /**
         * The parsed table is built lazily. An empty table is not cached, so it is rebuilt on
         * every call.
         */
        public URLColorTable getTable() {
            URLColorTable result = table;
            if (result == null) {
                result = new URLColorTable(data, data.length);
                // Only a non-empty table is cached.
                if(data.length > 0) {
                    table = result;
                }
            }

            return result;
        }
    }
}
