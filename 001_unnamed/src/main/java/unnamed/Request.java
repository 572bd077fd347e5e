package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A request to a web service: a subclass adds its headers and parameters, and build() makes the
 * config that the HttpClient sends, with the response going to a handler.
 */
public abstract class Request {
    public final String url;

    public Request(String url) {
        this.url = url;
    }

    public abstract void addHeaders(RequestHeaders headers);

    public abstract void addParameters(StringPairCallback callback);

    public void applyHeaders(RequestHeaders headers) {
        addHeaders(headers);
    }

    /**
     * A POST whose body is the parameters, form-url-encoded.
     */
    public HttpClient.RequestConfig build(ResponseHandler handler) {
        return new RequestListener(url, HttpClient.RequestConfig.HttpMethod.POST, handler) {
            @Override
            public void writeBody(RequestHeaders request) {
                applyHeaders(request);
                StringMap params = new StringMap();
                addParameters(params);
                StringBuilder sb = new StringBuilder();
                for (java.util.Map.Entry<String, String> entry : params.values.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                }
                request.setHeader("content-type", "application/x-www-form-urlencoded");
                request.setBody(sb.toString());
            }
        };
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public interface ResponseHandler {
        /**
         * True when the response was consumed.
         */
        boolean handleResponse(HttpResponse response) throws IOException;

        default void onError(boolean retry, String message) {
        }
    }

    /**
     * The config sent for a request: writeBody fills in the headers and body, the response goes
     * to the handler, a failure to its onError.
     */
    public static class RequestListener extends HttpClient.RequestConfig {
        public final ResponseHandler handler;

        public RequestListener(String url, HttpMethod method, ResponseHandler handler) {
            super(url, method, null, HttpClient.RequestMode.OTHER);
            this.handler = handler;
        }

        public void writeBody(RequestHeaders request) {
        }

        @Override
        public void onHeaders(RequestHeaders inOutHdrs) {
            writeBody(inOutHdrs);
        }

        @Override
        public boolean parseResponse(HttpResponse rsp) throws IOException {
            return handler.handleResponse(rsp);
        }

        @Override
        public void onResult(boolean success, String details) {
            handler.onError(success, details);
        }
    }
}
