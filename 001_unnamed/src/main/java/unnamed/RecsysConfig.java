/*
 * Holds the short codes for recommendation events and request parameter keys, plus a scheme,
 * authority and asset base URL that are resolved once when the class initializes. Each enum
 * constant carries its code string in a public code field.
 */
package unnamed;

import android.net.Uri;

public class RecsysConfig {
    public static final String AUTHORITY;
    public static final String BASE_URL;
    public static final String SCHEME;

    public enum EventType {
        PreviewClick("c"),
        Rating("r"),
        FullArticleClick("f"),
        EnteringDiscover("1"),
        NotificationRejectedAtPopup("n1"),
        NotificationClickedAtPopup("n2"),
        NegativeUserResponse("n3"),
        PositiveUserResponse("n4");
        
        public final String code;

        private EventType(String code) {
            this.code = code;
        }
    }

    public enum ParamKey {
        ArticleId("a"),
        AggregatorId("ag"),
        CountryCode("c"),
        CategoryCode("g"),
        Kind("k"),
        LanguageCode("l"),
        Context("m"),
        PublisherId("p"),
        Rating("r"),
        ContentSourceId("s"),
        DateTime("t"),
        AdmarvelDistributorId("d");
        
        public final String code;

        private ParamKey(String code) {
            this.code = code;
        }
    }

    static {
        // Scheme and authority both come from ErrorReporter.serverUri, and the base URL comes from
        // ErrorReporter.cdnUri. Each falls back to a built-in default only when its URI is null.
        // Because the fields are static final, a URI set after class initialization has no effect
        // on them.
        Uri serverUri = ErrorReporter.serverUri;
        SCHEME = serverUri == null ? "https" : serverUri.getScheme();
        serverUri = ErrorReporter.serverUri;
        AUTHORITY = serverUri == null ? "api.recsys.example" : serverUri.getAuthority();
        serverUri = ErrorReporter.cdnUri;
        BASE_URL = serverUri == null ? "http://cdn.recsys.example/assets/" : serverUri.toString();
    }
}
