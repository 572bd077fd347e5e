package unnamed;

/**
 * A social feed entry whose clicks are reported with its artifact id and feedback.
 */
public class SocialItem extends MediaFile {
    public String artifactId;
    public String infraFeedback;
}
