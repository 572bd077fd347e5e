package unnamed;

/**
 * A deep link of the messaging service's form: a category, an id and extra text.
 */
public class AppboyDeeplink {
    public final String category;
    public final String id;
    public final String extra;

    public AppboyDeeplink(String category, String id, String extra) {
        this.category = category;
        this.id = id;
        this.extra = extra;
    }

    // Nothing says which links have this form: none parses as one.
    public static AppboyDeeplink parse(String uri) {
        return null;
    }

    public void execute() {
    }
}
