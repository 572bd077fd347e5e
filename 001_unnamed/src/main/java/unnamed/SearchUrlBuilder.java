package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fills a search engine's URL templates. The last argument of each method is not used by these
 * templates.
 */
public class SearchUrlBuilder {
    public static SearchUrlBuilder instance;

    /**
     * The query, URL-encoded, takes the place of %s; a template without %s gets the query appended
     * as it is.
     */
    public String buildQuery(String url, String query, int options) {
        int index = url.indexOf("%s");
        if (index == -1) {
            return url + query;
        }
        String encoded;
        try {
            encoded = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            encoded = query;
        }
        return url.substring(0, index) + encoded + url.substring(index + 2);
    }

    public String buildTemplate(String template, String encodedQuery, int options) {
        return template.replace("%s", encodedQuery);
    }
}
