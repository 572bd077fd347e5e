package unnamed;

/**
 * One news article saved for offline reading: a row of the offline articles table, with where its
 * image and content were stored and whether it has been read.
 */
public class OfflineArticle {
    public int itemId;
    public final String url;
    public final String host;
    public final String title;
    public final Long timestamp;
    public final String imageWebPath;
    public final String detailImagePath;
    public final String contentPath;
    public final String articleType;
    public final String categoryId;
    public final boolean transcoded;
    public final boolean readed;
    public final String newsId;
    public final String newsEntryId;

    public OfflineArticle(String url, String host, String title, Long timestamp, String imageWebPath,
            String detailImagePath, String contentPath, String articleType, String categoryId,
            boolean transcoded, boolean readed, String newsId, String newsEntryId) {
        this.url = url;
        this.host = host;
        this.title = title;
        this.timestamp = timestamp;
        this.imageWebPath = imageWebPath;
        this.detailImagePath = detailImagePath;
        this.contentPath = contentPath;
        this.articleType = articleType;
        this.categoryId = categoryId;
        this.transcoded = transcoded;
        this.readed = readed;
        this.newsId = newsId;
        this.newsEntryId = newsEntryId;
    }
}
