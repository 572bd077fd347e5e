package unnamed;

import java.io.InputStream;

/**
 * Fluxos de IO.
 */
public final class Streams {

    public static InputStream wrap(InputStream inputStream) {
        return new WrappedInputStream(inputStream);
    }

    static {
        // Instantiated only for its side effects.
        new StreamsInitializer();
    }
}
