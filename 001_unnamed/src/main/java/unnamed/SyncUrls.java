package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Addresses of the sync and account service. The server is a setting ("sync_server" in the sync
 * preferences), so that a test can point it at this machine.
 */
public final class SyncUrls {
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    public static String server() {
        return AppServices.getPreferences(PrefCategory.SYNC).getString("sync_server", DEFAULT_SERVER);
    }

    public static String providersUrl() {
        return server() + "/account/providers";
    }

    public static String defaultLoginUrl() {
        return server() + "/account/login";
    }

    /**
     * The login page, with the user name filled in when one is given.
     */
    public static String loginUrl(String user) {
        Uri.Builder builder = Uri.parse(defaultLoginUrl()).buildUpon();
        if (!TextUtils.isEmpty(user)) {
            builder.appendQueryParameter("login", user);
        }
        return builder.build().toString();
    }

    /**
     * Login through another provider's account ("google", "facebook"...).
     */
    public static String providerLoginUrl(String provider, String user) {
        Uri.Builder builder = Uri.parse(server() + "/account/login/" + provider).buildUpon();
        if (!TextUtils.isEmpty(user)) {
            builder.appendQueryParameter("login", user);
        }
        return builder.build().toString();
    }

    public static String termsOfServiceUrl(boolean localized) {
        Uri.Builder builder = Uri.parse(server() + "/legal/terms").buildUpon();
        if (localized) {
            builder.appendQueryParameter("hl", Locale.getDefault().toLanguageTag());
        }
        return builder.build().toString();
    }

    /**
     * Headers sent with every login request and page load.
     */
    public static Map<String, String> requestHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", Locale.getDefault().toLanguageTag());
        return headers;
    }
}
