/*
 * Provides static helpers that classify, split and rewrite URL strings and android.net.Uri values,
 * mostly through plain string scans rather than a full parser. The checks look at scheme prefixes,
 * host names and query strings. The rewrites strip prefixes, user info, queries and fragments,
 * resolve relative URLs and merge fragments. encodeHost converts each host label through
 * toPunycode, which updates its bias with adaptBias. Where Uri lookups can throw
 * UnsupportedOperationException on opaque URIs, the exception is caught in place. The fields
 * declared here are constant tables, so the methods can be called in any order.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.opera.android.news.offline.OfflineHtmlProvider;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlUtils extends  UrlBase {
    public static final int defaultLimit = 5;
    /**
     * Matches two signed decimal numbers separated by a comma, each with at least two digits, for
     * example "12.34, -56.78".
     */
    public static final Pattern coordinatesPattern = Pattern.compile("([+-]?\\d+\\.?\\d+)\\s*,\\s*([+-]?\\d+\\.?\\d+)");
    public static final String[] schemePrefixes = {"https://www.", "http://www.", "ftp://ftp.", "ftp://www.", "https://", "http://", "ftp://"};

    public static final String[] schemes = {"https", "http", "ftp"};

    public static boolean isDataUrl(String s){
        if (s == null || !s.startsWith("data:")){
            return false;
        } else {
            return true;
        }
    }

    public static boolean isFacebookUrl(String s){
        return DeviceUtils.hostMatchesDomain(s, "facebook.com");
    }

    public static boolean isFeedNewsUrl(String s){
        return s != null && s.startsWith("feed-news:");
    }

    public static boolean isFeedUrl(String s){
        return s != null && s.startsWith("feed://");
    }

    public static boolean isFtpUrl(String s){
        return s != null && s.startsWith("ftp:");
    }

    public static boolean isGoogleSearchUrl(String url){
        boolean retVal = false;
        if (!TextUtils.isEmpty(url) && isGoogleUrl(url)) {
            final Uri uri = Uri.parse(url);
            // getQueryParameterNames throws on opaque URIs such as "mailto:x", so it is only
            // called on hierarchical ones.
            if (uri.isHierarchical()) {
                retVal = uri.getQueryParameterNames().contains("q");
            }
        }
        return retVal;
    }

    public static boolean isGoogleUrl(final String url){
        if(url == null){
            return false;
        }
        final String host = getHost(url);
        if(TextUtils.isEmpty(host) || !host.startsWith("google.")){
            return false;
        } else {
            return true;
        }
    }

    public static boolean isHttpUrl(String s){
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    public static boolean isHttpsFacebookUrl(String s){
        return s != null && s.startsWith("https://") && isFacebookUrl(s);
    }

    public static boolean isOperauiPageUrl(String s){
        return isOperauiUrl(s) && !isOperauiTestUrl(s);
    }

    public static boolean isOperauiTestUrl(String s){
        return s != null && s.startsWith("operaui://test");
    }

    /**
     * Heuristic check whether the input looks like a URL rather than a search term.
     */
    public static boolean looksLikeUrl(String s) {
        if (s != null && s.length() != 0) {
            // These two schemes are accepted before the space and dot rules, because their URLs
            // may contain spaces or no dot at all.
            if (s.startsWith("file://")) {
                return true;
            }
            if (s.startsWith("javascript:")) {
                return true;
            }
            // a leading or trailing dot is rejected
            if (s.charAt(0) == '.' || s.charAt(s.length() - 1) == '.') {
                return false;
            }
            // coordinate pairs such as "12.34, 56.78"
            if (coordinatesPattern.matcher(s).matches()) {
                return false;
            }
            int length = s.length();
            int dots = 0;
            int colons = 0;
            for (int i = 0; i < length; i++) {
                char ch = s.charAt(i);
                // Any space marks the input as a search phrase.
                if (ch == ' ') {
                    return false;
                }
                if (ch == '.') {
                    dots++;
                } else if (ch == ':') {
                    colons++;
                }
            }
            if (dots == 0 && colons == 0) {
                return false;
            }
            // With a single dot and no colon, text that parses as a number, such as "3.14", is
            // treated as a search. Text like "a.b" fails to parse and is accepted below.
            if (dots == 1 && colons == 0) {
                try {
                    Double.parseDouble(s);
                    return false;
                } catch (NumberFormatException e) {
                    // not a plain number
                }
            }
            if (dots >= 1) {
                return true;
            }
            if (colons >= 1) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasContinueMeta(String s) {
        boolean contains = false;
        try {
            // Uri.getQueryParameter throws for opaque URIs, which is treated as the parameter
            // being absent.
            if (Uri.parse(s).getQueryParameter("tp2_continue_meta") != null) {
                contains = true;
            }
        } catch (UnsupportedOperationException ex) {
            contains = false;
        }
        return contains;
    }

    public static boolean isIpAddress(String host) {
        char first = host.charAt(0);
        if (first == '[') return true;
        if (first >= '0' && first <= '9') {
            char last = host.charAt(host.length() - 1);
            return last >= '0' && last <= '9';
        }
        return false;
    }

    public static boolean isJavascriptUrl(String s){
        return s != null && s.startsWith("javascript:");
    }

    public static boolean isMarketUrl(String s){
        return "market".equals(getScheme(s));
    }

    public static boolean isOperauiUrl(String s){
        return s != null && s.startsWith("operaui://");
    }

    public static boolean isStartPageUrl(String s){
        return s != null && s.startsWith("operaui://startpage");
    }

    public static boolean isInRange(int value, int from, int to) {
        return value >= from && value <= to;
    }

    /**
     * @param uri the uri
     * @return true if the provided uri is operaui uri
     */
    public static boolean isOperauiUri(final Uri uri) {
        return uri != null && uri.getScheme() != null && uri.getScheme().equals("operaui");
    }

    public static boolean isFacebookUri(Uri uri) {
        if (uri.getHost() == null) {
            return false;
        } else {
            return DeviceUtils.hostEndsWith(uri.getHost(), "facebook.com");
        }
    }

    public static boolean isYoutubeUri(Uri uri) {
        if (uri.getHost() == null) {
            return false;
        } else {
            return DeviceUtils.hostEndsWith(uri.getHost(), "youtube.com");
        }
    }

    public static boolean isYoutubeUrl(String s) {
        return DeviceUtils.hostMatchesDomain(s, "youtube.com");
    }

    /** Return true if url1 and url2 are the same ignoring any fragment parts */
    public static boolean equalsIgnoringFragment(String url1, String url2) {
        // Only the parts before the first '#' are compared. For example "a#x" and "a" are equal:
        // hash1 is 1, url2 has length 1, and "a" equals "a".
        int hash1 = url1.indexOf('#');
        int hash2 = url2.indexOf('#');
        if (hash1 == -1) {
            if (hash2 == -1) {
                return url1.equals(url2);
            } else {
                return url1.length() == hash2 && url1.equals(url2.substring(0, hash2));
            }
        } else {
            if (hash2 == -1) {
                return hash1 == url2.length() && url1.substring(0, hash1).equals(url2);
            } else {
                return hash1 == hash2 && url1.substring(0, hash1).equals(url2.substring(0, hash2));
            }
        }
    }

    public static boolean isFilePageUrl(String url) {
        if (url == null) return false;
        int slash = url.lastIndexOf('/');
        // Tests whether the last path segment begins with "File:". Without any slash, the whole
        // string is tested instead.
        return slash == -1 ? url.startsWith("File:") : url.startsWith("/File:", slash);
    }

    public static boolean isSameHost(String url1, String url2) {
        String host1 = getNormalizedHost(url1);
        // A null first host gives false. A null second host also gives false, because equals(null)
        // is false.
        if (host1 == null) {
            return false;
        }
        String host2 = getNormalizedHost(url2);
        return host1.equals(host2);
    }

    public static String getNormalizedHost(String url) {
        String host = DeviceUtils.getHost2(url);
        if (host == null) {
            return null;
        }
        // The host is lowercased with Locale.US so that the result does not depend on the device
        // locale, for example in the Turkish dotless i case.
        if (host.startsWith("www.")) {
            host = host.substring(4);
        }
        return host.toLowerCase(Locale.US);
    }

    public static boolean isSameSite(String url1, String url2) {
        return canonicalize(url1).equals(canonicalize(url2));
    }

    public static String sanitizeUrl(String url) {
        // The query and fragment are removed first, so a '@' inside them cannot be taken for a
        // user-info delimiter.
        return stripUserInfo(stripQueryAndFragment(url));
    }

    public static String normalizeRootUrl(String url) {
        int hostStart = 0;
        if (url.startsWith("http://")) {
            hostStart = 7;
        }
        if (url.startsWith("https://")) {
            hostStart = 8;
        }
        if (hostStart == 0) {
            url = BuilderUtil.concatStrStrStr("", "http://", url);
            hostStart = 7;
        }
        if (url.lastIndexOf('/') <= hostStart) {
            url = BuilderUtil.concatStrStr(url, "/");
        }
        return url;
    }

    public static String canonicalize(String url) {
        url = stripFirstPrefix(url, new String[]{"http://www.", "http://", "www."});
        if (url.indexOf('/') < 0) {
            url = url + '/';
        }
        return urlDecode(url);
    }

    public static String stripUserInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int authorityStart = url.indexOf("://");
        if (authorityStart >= 0) {
            authorityStart += 3;
        } else {
            authorityStart = 0;
        }
        int pos = url.indexOf('/', authorityStart);
        int hash = url.indexOf('#', authorityStart);
        int qm = url.indexOf('?', authorityStart);
        int authorityEnd = url.length();
        if (pos >= 0) {
            authorityEnd = Math.min(pos, authorityEnd);
        }
        if (hash >= 0) {
            authorityEnd = Math.min(hash, authorityEnd);
        }
        if (qm >= 0) {
            authorityEnd = Math.min(qm, authorityEnd);
        }
        int at = url.indexOf('@', authorityStart);
        if (at > authorityStart && at < authorityEnd) {
            url = url.substring(0, authorityStart) + url.substring(at + 1, url.length());
        }
        return url;
    }

    public static Uri parseUri(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url);
    }

    public static String stripFirstPrefix(String url, String[] prefixes) {
        // Only the first matching prefix, in array order, is removed, so callers order their
        // arrays with longer prefixes first.
        for (String prefix : prefixes) {
            if (url.startsWith(prefix)) {
                return url.substring(prefix.length());
            }
        }
        return url;
    }

    public static String toPunycode(String input) {
        int c;
        char[] inputArray = input.toCharArray();
        int inputLength = input.length();
        // The string is walked by code point, not by char, so a surrogate pair counts as one code
        // point.
        int codePointCount = Character.codePointCount(inputArray, 0, inputLength);
        int[] codePoints = new int[codePointCount];
        int i = 0;
        for (int j = 0; j < inputArray.length; i++) {
            codePoints[i] = Character.codePointAt(inputArray, j);
            j += Character.charCount(codePoints[i]);
        }

        StringBuilder result = new StringBuilder();
        // The ASCII code points are copied to the output first, in their original order. b and h
        // both start as their count.
        for (int codePoint : codePoints) {
            if (codePoint < 128) {
                result.append((char) codePoint);
            }
        }

        int b = result.length();
        int h = result.length();

        // The '-' separator is written only when the label has both ASCII and non-ASCII code
        // points.
        if (b > 0 && b != codePoints.length) {
            result.append('-');
        }

        // These are the Punycode parameters: tmin 1, tmax 26, base 36, a first code point of 128
        // and an initial bias of 72.
        int tMin = 1;
        int delta = 0;
        int n = 128;
        int bias = 72;

        // Each pass encodes the next smallest code point not yet handled. delta counts the
        // insertion states skipped so far. The check below stops delta from overflowing an int.
        while (h < codePoints.length) {
            int m = Integer.MAX_VALUE;

            for (int codePoint : codePoints) {
                if (codePoint >= n && codePoint < m) {
                    m = codePoint;
                }
            }

            if (m - n > (Integer.MAX_VALUE - delta) / (h + 1)) {
                throw new IllegalStateException("Punycode overflow.");
            }
            delta += (m - n) * (h + 1);
            n = m;

            for (int codePoint : codePoints) {
                if (codePoint < n) {
                    if (++delta == 0) {
                        throw new IllegalStateException("Punycode overflow.");
                    }
                }

                // delta is written as variable-length base-36 digits whose thresholds are clamped
                // between 1 and 26. For "ü" (252), delta is 124 and the digits emitted are 19, 3
                // and 0, giving "tda".
                if (codePoint == n) {
                    int q = delta;
                    int k = 36;
                    while (true) {
                        int t = k - bias;
                        if (t <= tMin) {
                            t = tMin;
                        } else if (t >= 26) {
                            t = 26;
                        }

                        if (q < t) {
                            break;
                        }

                        c = t + (q - t) % (36 - t);
                        result.append((char) DeviceUtils.digitToChar(c));
                        q = (q - t) / (36 - t);
                        k += 36;
                    }
                    result.append((char) DeviceUtils.digitToChar(q));
                    // The bias is updated after every encoded code point. The first update uses
                    // the larger damping in adaptBias.
                    bias = adaptBias(delta, h + 1, h == b);
                    delta = 0;
                    ++h;
                }
            }
            ++delta;
            ++n;
        }
        input = result.toString();
        // The "xn--" prefix is added only when the output length differs from the input length, so
        // all-ASCII labels come back unchanged.
        if (input.length() != inputLength) {
            input =  "xn--" + input;
        }
        return input;
    }

    private static int adaptBias(int delta, int numPoints, boolean firstTime) {
        // The first update divides delta by 700 and later ones by 2. The loop then scales delta
        // down by 35 while it is above 455, adding 36 to the result each time.
        delta = firstTime ? delta / 700 : delta / 2;
        delta += delta / numPoints;
        int k = 0;
        while (delta > 455) {
            delta /= 35;
            k += 36;
        }

        return k + 36 * delta / (delta + 38);
    }

    public static boolean hasSupportedScheme(String input) {
        for (String scheme : schemes) {
            if (input.regionMatches(true, 0, scheme, 0, scheme.length())) {
                return true;
            }
        }
        return false;
    }

    public static String stripWebPrefix(String input) {
        return stripFirstPrefix(input, schemePrefixes);
    }

    public static String stripScheme(String input) {
        // The separator is removed only when it immediately follows a known scheme name. "ftp:x"
        // becomes ":x".
        String strippedScheme = stripFirstPrefix(input, schemes);
        if (strippedScheme.startsWith("://")) {
            strippedScheme = strippedScheme.substring(3);
        }
        return strippedScheme;
    }

    public static String stripQueryAndFragment(String input) {
        // The string goes through Uri.parse and the builder, so the result is Uri's string form
        // rather than the exact input text.
        return Uri.parse(input).buildUpon().clearQuery().fragment(null).build().toString();
    }

    public static String getLocalFileUrl(String path) {
        if (OfflineHtmlProvider.isWebFile(path)) {
            return BuilderUtil.appendStrStr(new StringBuilder(), "content://com.opera.mini.nativc.offlinehtml", path);
        } else {
            return BuilderUtil.appendStrStr(new StringBuilder(), "file://", path);
        }
    }

    public static Uri resolveUri(final String baseStr, final Uri relativeUri) {
        final String expiredPageUrl = relativeUri.toString();
        // The result is null when the base cannot be parsed or java.net.URL cannot resolve the
        // relative reference.
        Uri uri = null;
        final URL currentPageUrl = DeviceUtils.parseUrl(baseStr);
        if (currentPageUrl != null) {
            final URL redirectUrl = resolveUrl(currentPageUrl, expiredPageUrl);
            if (redirectUrl != null) {
                final String redirect = redirectUrl.toString();
                uri = Uri.parse(redirect);
            }
        }
        return uri;
    }

    public static URL resolveUrl(final URL base, final String urlStr) {
        try {
            return new URL(base, urlStr);
        } catch (final MalformedURLException ex) {
            return null;
        }
    }

    public static String getQueryParameterSafe(Uri parsedUrl, String parameter) {
        String result = null;
        try {
            result = parsedUrl.getQueryParameter(parameter);
        } catch (UnsupportedOperationException e) {
            // thrown for non-hierarchical URIs
        }
        return result;
    }

    public static String urlDecode(String url) {
        try {
            // A malformed escape or an unsupported charset leaves the input unchanged. Otherwise
            // '+' also becomes a space.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
        }
        return url;
    }

    public static String mergeFragment(String locationUrl, String destinationUrl, String redirectPageUrl) {
        final int locationFragment = locationUrl.indexOf('#');
        final int destinationFragment = destinationUrl.indexOf('#');
        final int redirectFragment = redirectPageUrl.indexOf('#');

        // If the destination has a fragment, it is appended to the redirect URL without its own
        // fragment. If not, the redirect's fragment is dropped only when the location URL had one.
        final String redirectBase = redirectFragment == -1 ? redirectPageUrl : redirectPageUrl.substring(0, redirectFragment);
        if(destinationFragment == -1){
            return (locationFragment == -1) ? redirectPageUrl : redirectBase;
        }
        final StringBuilder builder = BuilderUtil.newBuilderStr(redirectBase).append(destinationUrl.substring(destinationFragment));
        return builder.toString();
    }

    /**
     * Get value of query parameter in given URL.
     * NOTE: this methods doesn't support parsing URL-encoded param names
     *
     * @param query url-encoded query string to parse
     * @param fieldName parameter name
     * @param decodeValue if decodeValue == true, URL-decode value
     * @return parameter value, or null if the parameter is absent
     */
    public static String getQueryValue(final String query, final String fieldName, final boolean decodeValue) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        // The loop walks the '&'-separated pairs. When indexOf returns -1 for the last pair, pos
        // becomes 0 and the loop ends. For example, with "a=1&b=2" and field "b", the second pair
        // starts at 4, '=' is at 5, and the value is "2". A name with no '=' yields "".
        int pos = 0;
        int length = query.length();

        do {
            final int end = query.indexOf('&', pos);
            final int effectiveEnd = (end != -1) ? end : length;
            final int eqIndex = query.indexOf('=', pos);
            // An '=' found after the end of the current pair belongs to a later pair, so the name
            // then runs to the end of the pair.
            final int effectiveEqIndex = (eqIndex <= effectiveEnd && eqIndex != -1) ? eqIndex : effectiveEnd;

            if (effectiveEqIndex - pos == fieldName.length() && query.regionMatches(pos, fieldName, 0, fieldName.length())) { // fast-path String.equals()
                if (effectiveEqIndex == effectiveEnd) {
                    return "";
                }
                String value = query.substring(effectiveEqIndex + 1, effectiveEnd);
                if (decodeValue) {
                    try {
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        return null;
                    }
                }
                return value;
            }
            pos = end + 1;
        } while (pos != 0);

        return null;
    }

    /**
     * Note: This supports only a very subset of URL
     */
    public static String getHost( String url) {
        int index = url.indexOf("://");
        if (index == -1)
            index = 0;
        else
            index += 3;

        int end = url.indexOf('/', index);
        int paramPos = url.indexOf('?', index);
        if(paramPos != -1 &&  (end == -1 || paramPos < end)){
            end = paramPos;
        }

        paramPos = url.indexOf('#', index);
        if( paramPos != -1 &&  (end == -1 || paramPos < end)){
            end = paramPos;
        }

        if (end == -1) {
            end = url.length();
        }

        final int userDelimIndex = url.indexOf('@', index);
        if(userDelimIndex >= index && userDelimIndex < end){
            index = userDelimIndex+1;
        }

        if (url.startsWith("www.", index)) {
            index += 4;
        }

        int portDelimiterIndex = url.indexOf(':', index);
        if(portDelimiterIndex >= index && portDelimiterIndex < end){
            end = portDelimiterIndex;
        }
        return url.substring(index, end);
    }

    public static String[] getDomainLabels(String domain, String url) {
        String host = getHost(url);
        // The labels before the first occurrence of domain in the host are returned. For
        // "x.y.a.com" with "a.com" this gives ["x","y"]. If domain is not found, an empty array is
        // returned.
        int domainStart = host.indexOf(domain);
        final String name = domainStart != -1 ? host.substring(0, domainStart) : "";
        return name.isEmpty() ? new String[0] : name.split("\\.");
    }

    public static String getRegistrableDomain(String urlString) {
        // An empty host returns early, so DomainParts is parsed only for URLs that have a host.
        if ("".equals(getHost(urlString))) {
            return "";
        }
        final DomainParts domainParts = DomainParts.parse(AppServices.appContext, urlString);
        final String subDomain = domainParts.subdomain;
        final String registrableDomain = domainParts.suffix.isEmpty() ? domainParts.domain
                : domainParts.domain + "." + domainParts.suffix;
        // Subdomain, domain and suffix are joined with dots, skipping empty parts. For example
        // "m", "a" and "co.uk" give "m.a.co.uk".
        StringBuilder sb = new StringBuilder();
        if (!subDomain.isEmpty()) {
            sb.append(subDomain);
            if (!registrableDomain.isEmpty()) {
                sb.append('.');
            }
        }
        if (!registrableDomain.isEmpty()) {
            sb.append(registrableDomain);
        }
        return sb.toString();
    }

    public static boolean matchesOperaPage(final String url, final String page) {
        return matchesOperaPattern(url, page, false);
    }

    public static boolean matchesOperaPattern(final String url, final String page, boolean multiple) {
        // The URL is lowercased but page is not, so a page name containing uppercase letters never
        // matches. With multiple set, any text may follow the page name.
        final String pattern = multiple ? BuilderUtil.concatStrStrStr("opera:/*", page, "/?.*") : BuilderUtil.concatStrStrStr("opera:/*", page, "/?");
        return url != null && url.toLowerCase(Locale.US).matches(pattern);
    }

    public static String[] getPathSegments(final String url){
        final String urlWithoutPrefix = stripQueryAndFragment(stripWebPrefix(url));
        if (TextUtils.isEmpty(urlWithoutPrefix))
            return new String[0];
        return urlWithoutPrefix.split("/");
    }

    public static String decodeUrlWithCharset(final String input, final String charset){
        try {
            return URLDecoder.decode(input, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
            return input;
        }
    }

    public static String getScheme(String uri) {
        String scheme = null;
        if (!TextUtils.isEmpty(uri)) {
            int colon = uri.indexOf(':');
            // The colon must come after at least one character, so ":x" has no scheme.
            if (colon > 0) {
                scheme = uri.substring(0, colon);
            }
        }
        return scheme;
    }

    public static String getMimeType(String uriString) {
        final Uri uri = Uri.parse(uriString);
        final String path = uri.getPath();
        if (path == null) {
            BuilderUtil.logDfError("getMimeTypeFromUrl: unexpected missing path");
            return null;
        }
        // Without a dot, the whole path is used as the extension. An unknown extension makes
        // MimeTypeMap return null.
        final String ext = path.substring(path.lastIndexOf('.') + 1);
        final MimeTypeMap map = MimeTypeMap.getSingleton();
        return map.getMimeTypeFromExtension(ext);
    }

    public static Set<String> getQueryKeysWithValue(final String query, final String valueToFind) {
        Set<String> keys = new HashSet<String>();
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(valueToFind)) {
            return keys;
        }
        int pos = 0;
        final int queryLen = query.length();
        do {
            final int end = query.indexOf('&', pos);
            final int effectiveEnd = (end != -1) ? end : queryLen;
            final int eqIndex = query.indexOf('=', pos);
            final int effectiveEqIndex = (eqIndex <= effectiveEnd && eqIndex != -1) ? eqIndex : effectiveEnd;

            final int keyStart = pos;
            final int keyEnd = effectiveEqIndex;
            final int valueStart = effectiveEqIndex + 1;
            final int valueEnd = effectiveEnd;

            // Pairs are split as in getQueryValue. A key is collected only when its value is
            // non-empty and equals valueToFind exactly, without decoding. Because a Set is used, a
            // repeated key appears once.
            if (valueStart < effectiveEnd && valueToFind.equals(query.substring(valueStart, valueEnd))) {
                keys.add(query.substring(keyStart, keyEnd));
            }
            pos = end + 1;
        } while (pos != 0);
        return keys;
    }

    public static String getSchemeAndHost(String uriString) {
        final URL url = DeviceUtils.parseUrl(uriString);
        String result = "";
        if (url != null) {
            // The port, path and query are dropped. If the string cannot be parsed, the result is
            // "".
            result = url.getProtocol() + "://" + url.getHost();
        }
        return result;
    }

    public static int getHostStartIndex(String url) {
        final int colonIndex = url.indexOf(':');
        if (colonIndex == -1) {
            return 0;
        }
        final int fwdSlashIndex = url.indexOf('/');
        if (fwdSlashIndex != -1 && fwdSlashIndex < colonIndex) {
            return 0;
        }
        if (url.startsWith("://", colonIndex)) {
            if (url.startsWith("www.", colonIndex + 3)) {
                return colonIndex + 7;
            } else {
                return colonIndex + 3;
            }
        }
        return colonIndex + 1;
    }

    public static String encodeHost(String url) {

        if(url == null || url.isEmpty()){
            return "";
        }

        // URLs that SchemeResolver resolves, or that start with the internal page scheme, are
        // returned as they are.
        if(SchemeResolver.resolve(url) != null || url.startsWith("opera:")){
            return url;
        }
        final Uri uri = Uri.parse(url);
        final String host = uri.getHost();
        final String connectionPart;
        if(host != null) {
            // The split keeps empty labels (limit -1), so dots are preserved. Each label is
            // converted separately and the host is then lowercased.
            final Collection<String> parts = Arrays.asList(host.split("\\.", -1));
            final List<String> punyCodeParts = new ArrayList<>(parts.size());
            for (String part : parts) {
                punyCodeParts.add(toPunycode(part));
            }
            connectionPart = TextUtils.join(".", punyCodeParts).toLowerCase();
        } else {
            connectionPart = "";
        }
        final String userInfo = uri.getUserInfo();
        final int port = uri.getPort();
        final StringBuilder builder = new StringBuilder();
        if(userInfo != null){
            // getUserInfo returns the decoded form, so it is encoded again before being put back
            // into the authority.
            builder.append(Uri.encode(userInfo));
            builder.append('@');
        }
        builder.append(connectionPart);
        if(port != -1){
            builder.append(':');
            builder.append(port);
        }
        // Only the authority is replaced. The scheme, path, query and fragment come from the
        // original parse.
        return uri.buildUpon().encodedAuthority(builder.toString()).build().toString();
    }

}
