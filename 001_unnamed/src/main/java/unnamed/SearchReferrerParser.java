/*
 * Detects search queries in visited URLs and returns true when a URL counts as a new search.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class SearchReferrerParser {

    public static final Pattern CLID_PATTERN = Pattern.compile("((?i)(.*)clid=(.*))");
    public static final Pattern GOOGLE_PATTERN = Pattern.compile("((?i)(www\\.){0,1}google(\\.([a-z]{2,3})){1,2})");
    public static final Pattern YANDEX_PATTERN = Pattern.compile("((?i)yandex(\\.([a-z]{2,3})){1,2})\\/.*text=.+");

    public String lastEi;
    public String pendingQuery;
    public String lastQuery;

    public boolean handleGoogleUri(final Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        final boolean isGoogle = GOOGLE_PATTERN.matcher(host).matches();
        if (!isGoogle) {
            return false;
        }
        String query = UrlUtils.getQueryParameterSafe(uri, "q");
        String fragmentURI = uri.getFragment();
        String fragmentQuery;
        // A q in the fragment overrides the one in the query string; the fragment is parsed by
        // appending it to a placeholder URL.
        if (!TextUtils.isEmpty(fragmentURI)
                && !TextUtils.isEmpty(
                fragmentQuery = UrlUtils.getQueryParameterSafe(Uri.parse("http://example.com/m?" + fragmentURI), "q"))) {
            query = fragmentQuery;
        }

        if (TextUtils.isEmpty(query)) {
            return false;
        }

        String ei = UrlUtils.getQueryParameterSafe(uri, "ei");
        String lastEi = this.lastEi;
        this.lastEi = ei;
        // Trace: ei a with q cats returns true. Then ei b with q dogs sees a new ei, stores dogs
        // as pending and returns true. A redirect carrying ei b, gws_rd and q dogs then clears
        // pending and returns false.
        if (!TextUtils.isEmpty(lastEi) && !lastEi.equals(ei)) {
            pendingQuery = query;
            return true;
        }

        String gfeRd = UrlUtils.getQueryParameterSafe(uri, "gfe_rd");
        String gwsRd = UrlUtils.getQueryParameterSafe(uri, "gws_rd");
        if (!TextUtils.isEmpty(gfeRd) || !TextUtils.isEmpty(gwsRd)) {
            String pendingQuery = this.pendingQuery;
            this.pendingQuery = null;
            return !query.equals(pendingQuery);
        }
        if (TextUtils.isEmpty(ei)) {
            pendingQuery = query;
            return true;
        } else {
            return true;
        }
    }

    public boolean handleYandexUrl(final String url) {
        String strippedUri = UrlUtils.stripWebPrefix(url);

        boolean isWebSearch = YANDEX_PATTERN.matcher(strippedUri).matches();
        // Both patterns must match the whole stripped string. A search counts only when its text
        // differs from lastQuery, so reloading the same query returns false.
        boolean isSearch = CLID_PATTERN.matcher(strippedUri).matches();

        if (isWebSearch && isSearch) {

            Uri uri = Uri.parse(url);
            String query = UrlUtils.getQueryParameterSafe(uri, "text");
            if (query == null) {
                return false;
            }

            if (!query.equals(lastQuery)) {
                lastQuery = query;
                return true;
            }
        }
        return false;
    }

}
