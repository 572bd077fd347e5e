/*
 * Sends a one-byte success or failure status for a payload to an output stream, then closes the
 * stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes the status of a payload to a stream and closes it.
 */
public final class PayloadStatusWriter {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public volatile InputStream inputStream = null;
    public volatile boolean cancelled = false;

    public static void writeStatus(OutputStream outputStream, boolean success, long payloadId) {
        try {
            // The byte is 1 for success and 0 for failure. The finally block closes the stream
            // whether the write succeeds or fails, and close errors are swallowed.
            outputStream.write(success ? 1 : 0);
        } catch (IOException e) {
            String.format("Unable to deliver status for Payload %d", payloadId);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException iOException) {
            }
        }
    }
}
