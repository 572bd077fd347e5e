package unnamed;

/**
 * A feed article that opens as a web page.
 */
// No feed item type is known to be one yet.
public interface WebArticle {
}
