package unnamed;

/**
 * A feed entry that carries one clip post.
 */
public class ClipPost extends Article {
    public final Post post;

    public ClipPost(String key, String label, NewsTabFeedSpec source, Post post) {
        super(key, label, source);
        this.post = post;
    }
}
