/*
 * Holds a URL to load, either given directly or taken from a Download. getUrl picks the address:
 * the given url when there is no download, the request URI once the download has completed, and
 * otherwise the download's url field or, if that is empty, its request URL. addHeaders fills a
 * header map, and buildRequest detects the media type from the chosen URL and the MIME type.
 */
package unnamed;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A URL to load, optionally backed by a {@link Download}.
 */
public class UrlRequest {
    public final Download source;
    public final String url;
    public String mimeType;
    public String referer;

    public UrlRequest(Download source, String url) {
        this.source = source;
        this.url = url;
    }

    public static UrlRequest fromSource(Download download) {
        // The url field is null for a download-backed request, and getUrl never reads it in that
        // case.
        UrlRequest request = new UrlRequest(download, null);
        request.setMimeType(download.mimeType);
        return request;
    }

    public static UrlRequest fromUrl(String url) {
        return new UrlRequest(null, url);
    }

    public String getUrl() {
        if (source == null) {
            return url;
        } else if (source.isCompleted()) {
            return source.request.getUri().toString();
        } else {
            String redirectUrl = source.url;
            if (!TextUtils.isEmpty(redirectUrl))
                return redirectUrl;
            return source.getRequestUrl();
        }
    }

    public UrlRequest setMimeType(String mimeType) {
        // A null MIME type keeps the current value, so fromSource leaves it null when the download
        // has none.
        if (mimeType == null) return this;
        this.mimeType = mimeType;
        return this;
    }

    public void addHeaders(Map<String, String> headers) {
        // A referer already in the map wins over the stored one; only the lowercase key is
        // checked.
        if (!headers.containsKey("referer") && referer != null) {
            headers.put("referer", referer);
        }
        if (source == null) return;
        for (String name : source.getHeaderNames()) {
            List<String> values = source.getHeaders(name);
            // Headers with zero or several values are skipped. Names are lowercased with the US
            // locale, and because put overwrites, a download header named Referer replaces the one
            // set above.
            if (values.size() == 1) {
                headers.put(name.toLowerCase(Locale.US), values.get(0));
            }
        }
    }

    /**
     * Uses getUrl, so the media type follows whichever address that method picked.
     */
    public MediaTypeMap.MediaType buildRequest() {
        return MediaTypeMap.getInstance().detectMediaType(getUrl(), mimeType);
    }

}
