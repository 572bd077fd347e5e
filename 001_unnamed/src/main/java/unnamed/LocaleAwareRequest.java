/*
 * JSON request that adds Country and Language headers, taken from its card state's feed id, to the
 * base headers.
 */
package unnamed;

public class LocaleAwareRequest extends JsonRequest {

    public final DetailedCardState outer;

    public LocaleAwareRequest(DetailedCardState outer, String host, String method, String body) {
        super(host, method, body);
        this.outer = outer;
    }

    @Override
    public void configureHeaders(RequestHeaders headers) {
        super.configureHeaders(headers);
        FeedId id = this.outer.data.feed.id;
        // With no feed id, both headers are left out; otherwise country is upper-cased and
        // language lower-cased, so "us" and "EN" become "US" and "en".
        if (id != null) {
            headers.setHeader("Country", id.country.toUpperCase());
            headers.setHeader("Language", this.outer.data.feed.id.language.toLowerCase());
        }
    }
}
