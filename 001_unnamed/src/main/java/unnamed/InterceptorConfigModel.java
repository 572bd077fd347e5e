package unnamed;

import java.util.Map;

/**
 * The interceptor configs as fetched: one entry a blob, with the query parameters and headers to
 * attach to requests that match it.
 */
public class InterceptorConfigModel {

    public static class Entry {
        public final String blob;
        public final Map<String, String> queries;
        public final Map<String, String> headers;

        public Entry(String blob, Map<String, String> queries, Map<String, String> headers) {
            this.blob = blob;
            this.queries = queries;
            this.headers = headers;
        }
    }
}
