package unnamed;

/**
 * Asks the music server for the user's country over the app's HTTP client.
 */
public class CountryClient {
    public final HttpClient client;

    public CountryClient(HttpClient client) {
        this.client = client;
    }
}
