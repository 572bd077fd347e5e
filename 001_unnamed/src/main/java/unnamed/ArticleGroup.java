package unnamed;

import android.net.Uri;

import java.util.List;

/**
 * A titled group of feed articles (hot topic, local news, video pairs...) that stands as one item
 * in a stream. Its secondaryId names the group; two groups are equal when title and id match.
 */
public class ArticleGroup extends Article {
    public final String headline;
    public final String secondaryId;
    public final String articleId;
    public final String moreId;
    public final String type;
    public final List<NewsFeedItem> articles;
    public final Uri logoUri;
    public final String summary;
    public final ArticleKey info;

    public ArticleGroup(String headline, String secondaryId, String articleId, String moreId,
                        String type, NewsTabFeedSpec source, List<NewsFeedItem> articles, Uri logoUri,
                        String summary, ArticleKey info) {
        super(headline, secondaryId, source);
        this.headline = headline;
        this.secondaryId = secondaryId;
        this.articleId = articleId;
        this.moreId = moreId;
        this.type = type;
        this.articles = articles;
        this.logoUri = logoUri;
        this.summary = summary;
        this.info = info;
    }
}
