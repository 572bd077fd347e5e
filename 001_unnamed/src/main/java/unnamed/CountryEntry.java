package unnamed;

/**
 * One supported country: its lower-case id and the absolute URL of its flag.
 */
public class CountryEntry {
    public final String id;
    public final String flagUrl;

    public CountryEntry(String id, String flagUrl) {
        this.id = id;
        this.flagUrl = flagUrl;
    }
}
