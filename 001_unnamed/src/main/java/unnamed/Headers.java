package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages to put in a new tab's back history before the page it opens, oldest first.
 */
public class Headers {
    public static class Header {
        public final String url;
        public final String title;

        public Header(String url, String title) {
            this.url = url;
            this.title = title;
        }
    }

    public final List<Header> entries = new ArrayList<>();
}
