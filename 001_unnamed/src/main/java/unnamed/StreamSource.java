package unnamed;

import java.io.IOException;

/**
 * Opens a stream of data; the handle is null when there is nothing to read.
 */
public interface StreamSource {
    interface Handle {
    }

    Handle open() throws IOException;

    void close();
}
