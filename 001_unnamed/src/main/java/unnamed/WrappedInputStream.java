package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The stream that Streams.wrap hands out: reads pass straight to the wrapped stream.
 */
public final class WrappedInputStream extends FilterInputStream {

    public WrappedInputStream(InputStream in) {
        super(in);
    }
}
