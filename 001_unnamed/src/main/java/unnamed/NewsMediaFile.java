package unnamed;

/**
 * A media file that is a news article, reported to the news feed by its article.
 */
public class NewsMediaFile extends MediaFile {
}
