package unnamed;

/**
 * The API object that SingletonXhProvider hands out.
 */
public class XhApi {
}
