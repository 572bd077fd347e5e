/*
 * Singleton tag provider that passes null to its base and returns a fixed tag.
 */
package unnamed;

public class FacebookTag extends TagProvider {

    public static TagProvider instance = new FacebookTag();

    public FacebookTag() {
        super(null);
    }

    @Override
    public String getTag() {
        return "opera-facebook-tag";
    }
}
