/*
 * Runnable that copies one payload from an input stream to an output stream, then reports success
 * or failure for that payload id on a separate report stream. While copying, it exposes the input
 * through the PayloadStatusWriter's inputStream field and clears that field afterwards. The
 * writer's cancelled flag tells a shutdown apart from an ordinary copy error.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PayloadStreamCopier implements Runnable {
    public final InputStream input;
    public final long payloadId;
    public final OutputStream reportStream;
    public final PayloadStatusWriter streamer;
    public final OutputStream output;

    public PayloadStreamCopier(PayloadStatusWriter streamer, InputStream input, OutputStream output, long payloadId, OutputStream reportStream) {
        this.streamer = streamer;
        this.input = input;
        this.output = output;
        this.payloadId = payloadId;
        this.reportStream = reportStream;
    }

    @Override
    public final void run() {
        this.streamer.inputStream = this.input;
        // Only an IOException from the copy marks the payload failed; any other exception still
        // runs the finally block with failed false.
        boolean failed = false;
        try {
            ProviderUtils.copyStream(this.input, this.output, false, 65536);
        } catch (IOException e) {
            failed = true;
            if (this.streamer.cancelled) {
                String.format("Terminating copying stream for Payload %d due to shutdown of OutgoingPayloadStreamer.", new Object[]{Long.valueOf(this.payloadId)});
            } else {
                String.format("Exception copying stream for Payload %d", new Object[]{Long.valueOf(this.payloadId)});
            }
        } finally {
            // Cleanup order is: close input, write status, close output, then clear the shared
            // field. Close errors are ignored so they cannot stop the status write.
            if (this.input != null) {
                try {
                    this.input.close();
                } catch (IOException ignored) {
                }
            }
            PayloadStatusWriter.writeStatus(this.reportStream, failed, this.payloadId);
            if (this.output != null) {
                try {
                    this.output.close();
                } catch (IOException ignored) {
                }
            }
            this.streamer.inputStream = null;
        }
    }
}
