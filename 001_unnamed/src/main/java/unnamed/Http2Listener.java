/*
 * Declares a listener for HTTP/2 frame events and supplies NONE, an implementation that ignores
 * settings and headers and returns true from each callback that returns a value.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public interface Http2Listener {
    Http2Listener NONE =
            new Http2Listener() {
                public void onSettings(int streamId, Http2Settings settings) {}

                public boolean onHeaders(int streamId, List<Http2Header> headerBlock) {
                    return true;
                }

                public boolean onHeaders(
                        int streamId, List<Http2Header> headerBlock, boolean inFinished) {
                    return true;
                }

                public boolean onData(
                        int streamId, BufferedSource payload, int payloadLength, boolean inFinished)
                        throws IOException {
                    // Skipping payloadLength bytes consumes the frame's data even though it is
                    // discarded.
                    payload.skip(payloadLength);
                    return true;
                }
            };
}
