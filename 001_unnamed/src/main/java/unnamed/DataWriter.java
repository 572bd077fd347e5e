package unnamed;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The writing side of DataReader: records go straight to the output stream.
 */
public class DataWriter implements Closeable {
    public final DataOutputStream output;

    public DataWriter(DataOutputStream output) {
        this.output = output;
    }

    @Override
    public void close() throws IOException {
        output.close();
    }
}
