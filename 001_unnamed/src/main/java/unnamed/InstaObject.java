package unnamed;

/**
 * An object of the clips feed as its manager parses it from JSON: a post, a user, a tag or a
 * slide.
 */
public interface InstaObject {
}
