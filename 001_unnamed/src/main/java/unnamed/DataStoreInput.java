package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's stored records (language packs, saved sessions, old bookmark stores), whose
 * strings are written in modified UTF-8 with a two-byte length.
 */
public class DataStoreInput extends DataInputStream {
    public DataStoreInput(InputStream in) {
        super(in);
    }

    public String readString() throws IOException {
        return readUTF();
    }

    /** Reads past one string. */
    public void skipValue() throws IOException {
        readString();
    }
}
