package unnamed;

/**
 * The news session a tab entry was opened from: the article URL it stands for and the URL the
 * page showed, with the ids and open type of the article.
 */
public class SessionTabData {
    public final String id;
    public final String externalId;
    public final String articleUrl;
    public final String url;
    public final String campaignId;
    public final ArticleOpenTypes.OpenType openType;

    public SessionTabData(String id, String externalId, String articleUrl, String url,
            String campaignId, ArticleOpenTypes.OpenType openType) {
        this.id = id;
        this.externalId = externalId;
        this.articleUrl = articleUrl;
        this.url = url;
        this.campaignId = campaignId;
        this.openType = openType;
    }
}
