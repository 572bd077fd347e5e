package unnamed;

import android.webkit.URLUtil;
import android.webkit.WebViewDatabase;

public class DownloadPaths {
    /**
     * The file name a download gets from its Content-Disposition, else from its URL and type.
     */
    public static String guessFileName(String contentDisposition, String url, String mimeType) {
        if (url == null) {
            return null;
        }
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /**
     * Remembers the credentials the user gave for a host's HTTP authentication.
     */
    public static void saveHttpAuth(String host, String username, String password) {
        WebViewDatabase.getInstance(AppServices.getAppContext()).setHttpAuthUsernamePassword(host, "", username,
                password);
    }
}
