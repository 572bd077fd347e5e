package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The ad SDK's creative files in its cache directory, each named after the last path segment of
 * the URL it was downloaded from. A URL whose file is there resolves to that file; any other URL
 * stays as it is.
 */
public class AdCache implements CreativeSource {
    public static AdCache instance;

    public static synchronized CreativeSource getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    public final File fileFor(String url) {
        final File dir = AdUrlUtils.getCacheDirectory();
        final String name = AdUrlUtils.getFileNameFromUrl(url);
        return dir != null && name != null ? new File(dir, name) : null;
    }

    /**
     * The cached file's text, or an empty string when the URL was not downloaded.
     */
    @Override
    public String readContent(String url) {
        final File file = fileFor(url);
        if (file == null || !file.isFile()) {
            return "";
        }
        final byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                final int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            ProviderUtils.closeQuietly(in);
        }
    }

    public String getContent(String url) {
        return readContent(url);
    }

    public String resolveUrl(String url) {
        final File file = fileFor(url);
        return file != null && file.isFile() ? Uri.fromFile(file).toString() : url;
    }

    public String resolve(String url) {
        return resolveUrl(url);
    }
}
