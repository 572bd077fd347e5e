/*
 * Writable message exposing its size, headers, body and trailers.
 */
package unnamed;

import java.io.IOException;

public interface Transport extends BaseTransport {

    void writeTo(TransportSink sink) throws IOException;

    int getSize();

    ByteSequence getHeaders();

    TransportPart getBody();

    TransportPart getTrailers();
}
