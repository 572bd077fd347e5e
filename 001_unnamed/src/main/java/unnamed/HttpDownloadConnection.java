package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpDownloadConnection extends UrlDataSource {
    public final DownloadWorker.ResponseListener listener;
    public HttpConnection connection;
    public RedirectTarget redirectTarget;
    public int redirectCount;
    public String authCredentials;
    public boolean authPerformed;
    public String proxyCredentials;
    public boolean proxyPerformed;
    public long contentLength;

    public HttpDownloadConnection(DownloadWorker.ResponseListener listener, DownloadWorker downloadWorker, String url) {
        super(downloadWorker, url);
        this.listener = listener;
    }

    public static URL fixUrl(URL url) {
        try {
            url.toURI();
            return url;
        } catch (URISyntaxException ignored) {
        }

        try {
            // Escape square brackets, which URI does not accept unescaped
            String fixedUrlStr = url.toString().replace("[", "%5B").replace("]", "%5D");
            return new URI(fixedUrlStr).toURL();
        } catch (URISyntaxException | MalformedURLException ignored) {
        }

        try {
            // Let the multi-argument URI constructor quote illegal characters
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            return uri.toURL();
        } catch (URISyntaxException | MalformedURLException ignored) {
        }

        // Give up at this point and use the original URL
        return url;
    }

    public static boolean isHttps(String proto) {
        return !TextUtils.isEmpty(proto) && proto.equals("https");
    }

    public static HttpConnection openConnection(URL url) throws IOException {
        Proxy proxy = ProxyHelper.selectProxy(url);
        if (proxy == Proxy.NO_PROXY) {
            return new HttpConnection(url.openConnection(), false);
        } else {
            return new HttpConnection(url.openConnection(proxy), true);
        }
    }

    public static void checkInterrupted(Exception e) {
        if (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException)) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public InputStream openStream(long offset, long rangeEnd) throws DownloadException {
        boolean isRedirectResume = false;
        URL url;
        CookieManager redirectCookies = null;
        if (redirectTarget != null) {
            url = redirectTarget.url;
            redirectCookies = redirectTarget.cookies;
            redirectTarget = null;
            isRedirectResume = true;
        } else {
            String urlStr = this.url;
            url = DeviceUtils.parseUrl(urlStr);
            if (url == null) {
                throw new DownloadException(DownloadException.ErrorType.UNHANDLED_ERROR, "Malformed URL: " + urlStr);
            }
            url = fixUrl(url);
        }

        boolean aborted = true;
        SslErrorTracker sslErrorTracker = new SslErrorTracker();

        try {
            connection = openConnection(url);

            if (connection.urlConnection instanceof HttpsURLConnection) {
                TrustStore.INSTANCE.setupPinning(connection, sslErrorTracker, worker.download.isProceedUnsafe());
            }
            connection.urlConnection.setConnectTimeout(30000);
            connection.urlConnection.setReadTimeout(30000);
            if (connection.urlConnection instanceof HttpURLConnection) {
                connection.setFollowRedirects(false);
                applyRequestHeaders(url, redirectCookies, isRedirectResume, offset, rangeEnd);
                connection.ensureConnected();
                int status = getStatusCode();
                Download download = worker.download;
                connection.ensureConnected();
                download.serverFileName = connection.urlConnection.getHeaderField("filename");
                String expectedMimeType = worker.download.mimeType;
                // Set when an HTML response arrives where another type was expected
                boolean isPickyHtml = false;
                String actualMimeType = null;
                if (!TextUtils.isEmpty(expectedMimeType) && !DeviceUtils.isHtmlMime(expectedMimeType)) {
                    String gotContentType = connection.getContentType();
                    if (gotContentType != null) {
                        actualMimeType = DownloadUtils.getFirstToken(gotContentType);
                        isPickyHtml = DeviceUtils.isHtmlMime(actualMimeType);
                    }
                }
                handleResponseCode(status, offset, isPickyHtml, url);
                redirectCount = 0;

                if (isPickyHtml) {
                    throw new DownloadException(DownloadException.ErrorType.UNEXPECTED_HTML, "Got " + actualMimeType + " expected " + expectedMimeType);
                }

                connection.ensureConnected();
                String eTag = connection.urlConnection.getHeaderField("ETag");
                if (!TextUtils.isEmpty(eTag)) {
                    listener.onETag(eTag);
                }

                connection.ensureConnected();
                String lastModified = connection.urlConnection.getHeaderField("Last-Modified");
                if (!TextUtils.isEmpty(lastModified)) {
                    listener.onLastModified(lastModified);
                }
            } else {
                if (offset > 0) {
                    throw new DownloadException(DownloadException.ErrorType.RANGE_NOT_SATISFIABLE, "Range download not supported");
                }
            }
            aborted = false;
        } catch (IllegalArgumentException | UnsupportedOperationException ignored) {
        } catch (IOException e) {
            checkInterrupted(e);
            DownloadException.ErrorType errorType = sslErrorTracker.certificateError ? DownloadException.ErrorType.CERTIFICATE_ERROR : DownloadException.ErrorType.CONNECTION_DISCONNECTED;
            throw new DownloadException(errorType, "Connection fails:" + e);
        }
        if (aborted) {
            throw new DownloadException(DownloadException.ErrorType.UNHANDLED_ERROR, "Failed to establish net connection.");
        }

        try {
            connection.ensureConnected();
            String contentEncoding = connection.urlConnection.getHeaderField("Content-Encoding");
            if (contentEncoding == null) {
                connection.ensureConnected();
                contentLength = -1;
                try {
                    contentLength = Long.parseLong(connection.urlConnection.getHeaderField("Content-Length"));
                } catch (NumberFormatException ignored) {
                }
                if (contentLength < 0) {
                    listener.setResumable(false);
                } else {
                    if (offset > 0) {
                        contentLength += offset;
                    }
                }
            } else {
                contentLength = -1;
            }

            String contentType = connection.getContentType();
            if (contentType != null) {
                Download download = worker.download;
                if (!TextUtils.equals(contentType, download.mimeType)) {
                    download.mimeType = contentType;
                    download.mediaType = null;
                    download.sniffedMimeType = null;
                    download.mimeSniffed = false;
                    MainThreadUtils.post(new SniffedMimeNotifier(download));
                }
            }

            return decodeStream(contentEncoding);
        } catch (IOException e) {
            checkInterrupted(e);
            throw new DownloadException(DownloadException.ErrorType.UNHANDLED_ERROR, "IOException in transferData:" + e);
        }
    }

    public final InputStream decodeStream(String contentEncoding) throws IOException, DownloadException {
        if (!TextUtils.isEmpty(contentEncoding)) {
            if (contentEncoding.equalsIgnoreCase("gzip")) {
                return new GZIPInputStream(connection.getInputStream());
            } else if (contentEncoding.equalsIgnoreCase("deflate")) {
                return new InflaterInputStream(connection.getInputStream());
            } else if (contentEncoding.equalsIgnoreCase("identity") || contentEncoding.equalsIgnoreCase("none")) {
                return connection.getInputStream();
            } else {
                throw new DownloadException(DownloadException.ErrorType.UNSUPPORTED_CONTENT_ENCODING, "Unsupported Content-Encoding : " + contentEncoding);
            }
        } else {
            return connection.getInputStream();
        }
    }

    public final void handleResponseCode(int status, long offset, boolean isHtml, URL url) throws DownloadException {
        switch (status) {
            case HttpURLConnection.HTTP_OK:
                if (DownloadUtils.isCmccNetwork()) {
                    String contentMimeType;
                    try {
                        contentMimeType = DownloadUtils.getFirstToken(connection.getContentType());
                    } catch (IOException e) {
                        checkInterrupted(e);
                        throw new DownloadException(DownloadException.ErrorType.UNHANDLED_ERROR, "IOException in handleResponseCode:" + e);
                    }
                    if ("application/vnd.wap.wmlc".equalsIgnoreCase(contentMimeType)) {
                        throw new DownloadException(DownloadException.ErrorType.DOWNLOAD_RESTART, "CMCC pushs vnd.wap.wmlc");
                    }
                }
                if (!isHtml && offset > 0) {
                    listener.setResumable(false);
                    throw new DownloadException(DownloadException.ErrorType.RANGE_NOT_SATISFIABLE, "Range download not supported");
                }
                return;
            case HttpURLConnection.HTTP_PARTIAL:
                listener.setResumable(true);
                break;
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
                redirectCount++;
                if (redirectCount > 5) {
                    throw new DownloadException(DownloadException.ErrorType.REDIRECT, "Too many redirects");
                } else {
                    String location = "";
                    try {
                        connection.ensureConnected();
                        location = connection.urlConnection.getHeaderField("Location");
                    } catch (IOException e) {
                        checkInterrupted(e);
                    }
                    if (TextUtils.isEmpty(location)) {
                        throw new DownloadException(DownloadException.ErrorType.UNHANDLED_SERVER_STATUS, "Got " + status + " but no Location");
                    }
                    URL redirectUrl = UrlUtils.resolveUrl(url, location);
                    if (redirectUrl == null) {
                        throw new DownloadException(DownloadException.ErrorType.UNHANDLED_SERVER_STATUS, "Got " + status + " but Location is malformed: " + location);
                    }

                    boolean wasHttps = isHttps(url.getProtocol());
                    boolean isHttps = isHttps(redirectUrl.getProtocol());
                    if (wasHttps && !isHttps) {
                        boolean allowed = worker.download.isProceedUnsafe();
                        if (!allowed) {
                            throw new DownloadException(
                                DownloadException.ErrorType.INSECURE_REDIRECT,
                                new StringBuilder().append("Got an insecure redirect from ").append(url.getHost()).append(" to ").append(redirectUrl.getHost())
                                    .toString()
                            );
                        }
                    }

                    redirectUrl = fixUrl(redirectUrl);

                    CookieManager cookies = null;
                    try {
                        Map<String, List<String>> responseHeaders = connection.getHeaderFields();
                        URI responseUri = url.toURI();
                        cookies = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
                        cookies.put(responseUri, responseHeaders);
                    } catch (IOException | URISyntaxException e) {
                        checkInterrupted(e);
                        cookies = null;
                    }
                    redirectTarget = new RedirectTarget(redirectUrl, cookies);
                    throw new DownloadException(DownloadException.ErrorType.DOWNLOAD_RESTART, "Got " + status + ", will redirect");
                }
            default:
                DownloadException downloadException = DownloadUtils.errorForHttpStatus(status);
                if (downloadException != null) {
                    throw downloadException;
                }
        }
    }

    public final void applyRequestHeaders(URL url, CookieManager redirectCookies, boolean isRedirectResume, long offset, long rangeEnd) throws IOException {
        connection.urlConnection.setRequestProperty("Accept-Encoding", "gzip, identity, deflate");
        if (!TextUtils.isEmpty(authCredentials)) {
            String value = "Basic " + Base64.encodeToString(authCredentials.getBytes(), Base64.NO_WRAP);
            connection.urlConnection.setRequestProperty("Authorization", value);
        }
        if (!TextUtils.isEmpty(proxyCredentials)) {
            connection.urlConnection.setRequestProperty("Proxy-Connection", "Keep-Alive");
            String value = "Basic " + Base64.encodeToString(proxyCredentials.getBytes(), Base64.NO_WRAP);
            connection.urlConnection.setRequestProperty("Proxy-Authorization", value);
        }
        Download download = worker.download;
        if (!TextUtils.isEmpty(download.userAgent)) {
            String value = download.userAgent;
            connection.urlConnection.setRequestProperty("User-Agent", value);
        }
        if (offset > 0 || rangeEnd != Long.MAX_VALUE) {
            String etag = download.etag;
            if (TextUtils.isEmpty(etag)) {
                etag = download.lastModified;
            }
            if (!TextUtils.isEmpty(etag)) {
                connection.urlConnection.setRequestProperty("If-Range", etag);
            }
            String rangeHeader = "bytes=" + offset + "-";
            if (rangeEnd != Long.MAX_VALUE) {
                rangeHeader += rangeEnd;
            }
            connection.urlConnection.setRequestProperty("Range", rangeHeader);
        }
        ((HttpURLConnection) connection.urlConnection).setRequestMethod(download.getMethod());
        download.prepareRequest(connection, url, isRedirectResume);
        if (redirectCookies != null) {
            Map<String, List<String>> cookieHeaders;
            try {
                Map<String, List<String>> requestHeaders = Collections.emptyMap();
                cookieHeaders = redirectCookies.get(url.toURI(), requestHeaders);
            } catch (IOException | URISyntaxException e) {
                checkInterrupted(e);
                cookieHeaders = null;
            }
            if (cookieHeaders != null) {
                for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
                    String key = entry.getKey();
                    for (String value : entry.getValue()) {
                        connection.urlConnection.addRequestProperty(key, value);
                    }
                }
            }
        }
    }

    @Override
    public boolean shouldRetry(DownloadException exception) throws InterruptedException {
        switch (exception.type.ordinal()) {
            case 3:
                // Server authentication
                if (!authPerformed) {
                    authPerformed = true;
                    authCredentials = resolveHost(connection.getUrl().getHost());
                    return authCredentials != null;
                }
                break;
            case 5:
                // Proxy authentication
                if (!proxyPerformed) {
                    proxyPerformed = true;
                    proxyCredentials = resolveHost(DownloadUtils.getProxyHost());
                    return proxyCredentials != null;
                }
                break;
        }
        return false;
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    public final String resolveHost(final String host) throws InterruptedException {
        if (host == null) {
            return null;
        }
        String[] credentials = DownloadUtils.savedCredentials.get(host);
        if (credentials != null) {
            return credentials[0] + ":" + credentials[1];
        }
        return MainThreadUtils.runOnMainAndWait(new MainThreadUtils.BlockingTask<String>() {
            @Override
            public String compute() {
                FormStore.Credential credential = FormStore.getCredential(host);
                if (credential != null) {
                    return credential.username + ":" + credential.password;
                }
                return null;
            }
        });
    }

    @Override
    public String getDesiredFileName() throws DownloadException {
        try {
            connection.ensureConnected();
            String contentDisposition = connection.urlConnection.getHeaderField("Content-Disposition");
            connection.ensureConnected();
            String contentMimeType = connection.urlConnection.getHeaderField("Content-Type");
            return DownloadUtils.buildNameFromDisposition(contentDisposition, this.url, contentMimeType);
        } catch (IOException e) {
            checkInterrupted(e);
            throw new DownloadException(DownloadException.ErrorType.UNHANDLED_ERROR, "IOException in getDesiredFileName:" + e);
        }
    }

    @Override
    public void release() {
        if (connection != null) {
            connection.disconnect();
        }
        connection = null;
    }

    public final int getStatusCode() throws DownloadException {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            checkInterrupted(e);
            throw new DownloadException(DownloadException.ErrorType.UNHANDLED_SERVER_STATUS, "Get statusCode failed: " + e);
        }
    }

    public static class SslErrorTracker implements TrustStore.TrustFailureListener {
        // Set when certificate validation fails
        public boolean certificateError;
    }

    public static class RedirectTarget {
        public final URL url;
        public final CookieManager cookies;

        public RedirectTarget(URL url, CookieManager cookieManager) {
            this.url = url;
            this.cookies = cookieManager;
        }
    }
}
