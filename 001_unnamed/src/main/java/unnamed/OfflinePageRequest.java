/*
 * Holds an article with its title and source URL, and at construction derives an offline-reading
 * URL and a random HTML file name. Once a caller sets content, buildPage turns the request into an
 * OfflinePage. Content must be assigned before buildPage runs.
 */
package unnamed;

import java.util.UUID;

public class OfflinePageRequest {
    public final NewsFeedItem article;
    public final String title;
    public final String sourceUrl;
    public final String offlineUrl;
    public final String fileName;

    public String content;

    public OfflinePageRequest(NewsFeedItem article, String title, String sourceUrl) {
        this.article = article;
        this.title = title;
        this.sourceUrl = sourceUrl;
        // Adds a template=offline_reading query parameter to the article's original URI and keeps
        // any query it already has.
        this.offlineUrl = article.originalUri.buildUpon().appendQueryParameter("template", "offline_reading").build().toString();
        // A random UUID gives each request its own file name, so two saves of the same article do
        // not share a file.
        this.fileName = UUID.randomUUID().toString() + ".html";
    }

    public OfflinePage buildPage() {
        DeviceUtils.requireNonNull((Object) content);
        String localUrl = UrlUtils.getLocalFileUrl(content);
        // The page timestamp is taken when the page is built, not when the request is made.
        OfflinePage.Builder builder = new OfflinePage.Builder(offlineUrl, article.thumbnailUri.toString(), article.author, System.currentTimeMillis(), sourceUrl, localUrl, article.locale, title, article.info.detail);
        if (article.subtitle != null) {
            builder.subtitle = article.subtitle;
        }
        return new OfflinePage(builder, null);
    }
}
