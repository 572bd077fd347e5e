/*
 * Stream source that opens nothing: open returns null and close does nothing.
 */
package unnamed;

import java.io.IOException;

public class EmptyStreamSource implements StreamSource {
    public StreamSource.Handle open() throws IOException {
        return null;
    }

    public void close() {
    }
}
