/*
 * Contract for one HTTP exchange: writing the request headers, creating a sink for the request
 * body, flushing and finishing the request, reading the response headers, opening the response
 * body, and cancelling.
 */
package unnamed;

import java.io.IOException;

/** Writes HTTP requests and reads their responses. */
public interface HttpExchange {
    HttpResponse.Builder readResponseHeaders(boolean expectContinue) throws IOException;

    HttpResponseBody openResponseBody(HttpResponse response) throws IOException;

    void writeRequestHeaders(HttpRequest request) throws IOException;

    RequestBodySink createRequestBody(HttpRequest request, long contentLength);

    void flushRequest() throws IOException;

    void finishRequest() throws IOException;

    void cancel();
}
