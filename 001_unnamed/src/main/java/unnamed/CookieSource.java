package unnamed;

import java.util.List;

/**
 * The browser's cookie jar as the cookie sync reads and fills it.
 */
public interface CookieSource {
    List<CookieEntry> getCookies();

    void setCookies(List<CookieEntry> cookies);
}
