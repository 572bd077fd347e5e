/*
 * Tag provider with one shared instance whose getTag always returns the same fixed string.
 */
package unnamed;

public class GoogleTagProvider extends TagProvider {

    public static TagProvider instance = new GoogleTagProvider();

    public GoogleTagProvider() {
        super(null);
    }

    @Override
    public String getTag() {
        return "opera-google-tag";
    }
}
