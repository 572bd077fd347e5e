package unnamed;

/**
 * The settings that the browser's ad actions run with: the number the ad settings give them and
 * the source of the user's country.
 */
public class ActionConfig {
    public final int id;
    public final NetworkCountryProvider countrySource;

    public ActionConfig(int id, NetworkCountryProvider countrySource) {
        this.id = id;
        this.countrySource = countrySource;
    }
}
