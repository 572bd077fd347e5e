package unnamed;

/**
 * The supported-countries response could not be read.
 */
public class CountryParseException extends Exception {
    public CountryParseException(String message) {
        super(message);
    }
}
