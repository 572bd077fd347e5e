package unnamed;

import android.net.Uri;

import java.util.List;

import org.json.JSONException;

/**
 * One page of a news feed tab: the first page (action=refresh) or, after the more_id of the page
 * before, the next one (action=load_more). The main tab reads v1/news/main, any other tab
 * v1/news/category/NAME.
 */
public class FeedPageLoader extends BaseFeedLoader {
    public final String moreId;
    /** The more_id of the page this loader brought, null when it is the last one. */
    public String nextMoreId;

    public FeedPageLoader(DualSelectionCallback api, NewsTabFeedSpec account, String moreId, FeedSource source) {
        super(api, account, source, null, false, moreId == null);
        this.moreId = moreId;
    }

    @Override
    public List<Article> parseItems(FeedResponse response, String body) throws JSONException {
        nextMoreId = response.moreId;
        return converter.createItemsFromPayload(response, null);
    }

    @Override
    public void appendParams(Uri.Builder builder) {
        super.appendParams(builder);
        NewsTab tab = params.tab;
        if (tab.isMain() || "topnews".equals(tab.tabName)) {
            builder.appendEncodedPath("v1/news/main");
        } else {
            builder.appendEncodedPath("v1/news/category").appendEncodedPath(tab.tabName);
        }
        if (moreId == null) {
            builder.appendQueryParameter("action", "refresh");
        } else {
            builder.appendQueryParameter("action", "load_more");
            builder.appendQueryParameter("more_id", moreId);
        }
    }
}
