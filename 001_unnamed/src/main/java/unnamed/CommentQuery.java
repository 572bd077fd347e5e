package unnamed;

/**
 * The article that comments are read and written for: its news and entry ids, title and URL. Two
 * queries stand for the same article when their ids match.
 */
public class CommentQuery {
    public final String newsId;
    public final String entryId;
    public String title;
    public final String url;

    public CommentQuery(String newsId, String entryId, String title, String url) {
        this.newsId = newsId;
        this.entryId = entryId;
        this.title = title;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CommentQuery)) {
            return false;
        }
        CommentQuery other = (CommentQuery) o;
        return newsId.equals(other.newsId) && entryId.equals(other.entryId);
    }

    @Override
    public int hashCode() {
        return newsId.hashCode() * 31 + entryId.hashCode();
    }
}
