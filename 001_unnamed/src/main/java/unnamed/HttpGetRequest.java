package unnamed;

import java.io.IOException;

/**
 * A GET whose 200 response goes to the emitter; a failed request ends it with an IOException.
 */
public class HttpGetRequest extends HttpClient.RequestConfig {
    public final FlowableEmitter<HttpResponse> emitter;

    public HttpGetRequest(String url, FlowableEmitter<HttpResponse> emitter) {
        this(url, null, emitter);
    }

    public HttpGetRequest(String url, RetryPolicy retryPolicy, FlowableEmitter<HttpResponse> emitter) {
        super(url, HttpMethod.GET, retryPolicy, HttpClient.RequestMode.OTHER);
        this.emitter = emitter;
    }

    @Override
    public boolean parseResponse(HttpResponse rsp) {
        emitter.onNext(rsp);
        return true;
    }

    @Override
    public void onResult(boolean success, String details) {
        emitter.onError(new IOException(details));
    }
}
