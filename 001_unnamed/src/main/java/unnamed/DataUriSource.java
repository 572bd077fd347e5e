/*
 * Serves the payload embedded in a data: URL as a stream, decoding it either as Base64 or as
 * percent-encoded UTF-8 text. Its length is reported as unknown (-1), failures are never retried,
 * and release has nothing to free.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;

public class DataUriSource extends UrlDataSource {
    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public boolean shouldRetry(DownloadException exception) {
        return false;
    }

    @Override
    public boolean isSelfContained() {
        return true;
    }

    @Override
    public void release() { }

    public DataUriSource(DownloadWorker worker, String uri) {
        super(worker, uri);
    }

    @Override
    public InputStream openStream(long bytesOffset, long contentLength) throws DownloadException {
        byte[] decodedBytes = null;
        String stringToDecode = this.url;
        if (UrlUtils.isDataUrl(stringToDecode)) {
            // 44 is the character code of ','. The payload starts after the first comma found past
            // the data: prefix.
            int comma = stringToDecode.indexOf(44, UrlUtils.DATA_URL_PREFIX_LENGTH);
            boolean hasBase64 = false;
            if (UrlUtils.isDataUrl(stringToDecode)) {
                int indexOfComma = stringToDecode.indexOf(44);
                if (indexOfComma >= 0) {
                    // the ";base64" marker only counts when it appears before the first comma
                    int lastIndex = -1;
                    do {
                        lastIndex = stringToDecode.indexOf(";base64", lastIndex + 1);
                        // Character lastIndex + 7 is the one right after the seven-character
                        // marker, so ';base64,' counts but a parameter such as ';base64=x' does
                        // not.
                        if (lastIndex > 0 && lastIndex < indexOfComma && stringToDecode.charAt(lastIndex + 7) != '=') {
                            hasBase64 = true;
                            break;
                        }
                    } while (lastIndex > 0 && lastIndex < indexOfComma);
                }
            }
            if (hasBase64) {
                try {
                    decodedBytes = Base64.decode(stringToDecode.substring(comma + 1), Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    decodedBytes = null;
                }
            } else if (comma >= 0) {
                try {
                    decodedBytes = URLDecoder.decode(stringToDecode.substring(comma + 1), "UTF-8").getBytes("UTF-8");
                } catch (Exception e2) {
                    decodedBytes = null;
                }
            }
        }
        // A non-data URL, a missing comma or undecodable content all end here.
        if (decodedBytes == null) {
            throw new DownloadException(DownloadException.ErrorType.UNHANDLED_ERROR, "Invalid data");
        }
        // The stream skips the first bytesOffset bytes, so an offset of 2 on 5 decoded bytes
        // leaves 3; contentLength is not used.
        return new ByteArrayInputStream(decodedBytes, (int) bytesOffset, decodedBytes.length - ((int) bytesOffset));
    }
}
