/*
 * Holds a push notification action that opens one news article, built from a Bundle of
 * show_article_ keys and carried through Bundles or a data stream. The constructor validates and
 * normalises the bundle, toBundle writes the same keys back, and writeTo and readFrom handle a
 * fixed field sequence after the base operation's data and a version int. open turns the fields
 * into a BrowserGotoOperation, runs it, and refreshes the news notifier when the news bar flag is
 * set.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.notifications.PushNotificationEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Notification action that opens a single news article.
 */
public class ShowArticleOperation extends BaseOperation {

    public final Context context;

    public final String articleId;
    public final URL finalUrl;
    public final String newsId;
    public final String hintText;
    public final int hintScrollPos;
    public final String backDest;
    public final ArticleOpenTypes.OpenType openType;
    public boolean showNewsBar;
    public boolean showNewsPopup;
    /** Set when the article opens by itself together with the news bar. */
    public boolean autoOpen;

    public URL readerModeUrl;

    public ShowArticleOperation(Context context, Bundle bundle) throws IllegalArgumentException {
        super(bundle);
        this.context = context;
        String articleId = bundle.getString("show_article_article_id");
        // A missing or empty article id aborts construction with IllegalArgumentException, as does
        // a final url that is missing or for which parseUrl returns null.
        if (TextUtils.isEmpty(articleId)) {
            throw new IllegalArgumentException("Article id empty or missing");
        }
        this.articleId = articleId;
        String finalUrlStr = bundle.getString("show_article_final_url");
        URL finalUrl = TextUtils.isEmpty(finalUrlStr)
                ? null
                : DeviceUtils.parseUrl(finalUrlStr);

        if (finalUrl == null) {
            throw new IllegalArgumentException("Final url is invalid or missing");
        }
        this.finalUrl = finalUrl;
        // The news id defaults to empty, which later prevents building a reader mode url.
        this.newsId = bundle.getString("show_article_news_id", "");

        String readerModeUrlStr = bundle.getString("show_article_reader_mode_url");
        // Without an explicit reader mode url, one is built only when a news id is present, the
        // inherited feedMode is NewsFeed and the store has hosts; otherwise it stays null. Because
        // writeTo stores a null url as an empty string, a stream round trip lands here and
        // rebuilds it.
        if (TextUtils.isEmpty(readerModeUrlStr)) {
            URL url = null;
            if (!TextUtils.isEmpty(newsId) && feedMode == FeedMode.NewsFeed) {
                NewsFeedStore newsFeedStore = new NewsFeedStore(context);
                NewsHosts hosts = newsFeedStore.getHosts();
                if (hosts != null) {
                    int showType = newsFeedStore.getCategoriesFeatures();
                    String urlString = NewsUrlBuilder.buildDetailUri(newsId, hosts.primaryUrl, showType)
                            .toString();
                    url = DeviceUtils.parseUrl(urlString);
                }
            }
            this.readerModeUrl = url;
        } else {
            this.readerModeUrl = DeviceUtils.parseUrl(readerModeUrlStr);
        }

        String openTypeStr = bundle.getString("show_article_open_type");
        // The open type string goes to fromString as read, including null when the key is absent.
        openType = ArticleOpenTypes.OpenType.fromString(openTypeStr);

        hintText = bundle.getString("show_article_hint_text", "");

        int hintScrollPos = bundle.getInt("show_article_hint_scroll_pos", -1);
        // The scroll hint is a percentage; a missing key reads as -1, and any value outside 0 to
        // 100 falls back to 80.
        if (hintScrollPos < 0 || hintScrollPos > 100) {
            this.hintScrollPos = 80;
        } else {
            this.hintScrollPos = hintScrollPos;
        }

        this.backDest = bundle.getString("show_article_back_dest", "");

        this.showNewsBar = bundle.getBoolean("show_article_news_bar");
        this.showNewsPopup = bundle.getBoolean("show_article_news_popup");
    }

    private static final int VERSION = 0;

    /**
     * Reads fields in exactly the order writeTo writes them, after the base data and a version
     * check, and returns a Bundle for the constructor rather than an instance.
     */
    public static Bundle readFrom(DataInputStream in) throws IOException {
        final Bundle bundle = BaseOperation.readFrom(in);
        NotificationAction.checkVersion(in, VERSION);
        bundle.putString("show_article_news_id", in.readUTF());
        bundle.putString("show_article_article_id", in.readUTF());
        bundle.putString("show_article_final_url", in.readUTF());
        bundle.putString("show_article_reader_mode_url", in.readUTF());
        bundle.putString("show_article_hint_text", in.readUTF());
        bundle.putInt("show_article_hint_scroll_pos", in.readInt());
        bundle.putString("show_article_back_dest", in.readUTF());
        bundle.putString("show_article_open_type", in.readUTF());
        bundle.putBoolean("show_article_news_bar", in.readBoolean());
        return bundle;
    }

    @Override
    public Intent createIntent(Context context) {
        return createPushIntent(context, "com.opera.android.action.SHOW_NEWS_ARTICLE");
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("show_article_article_id", articleId);
        bundle.putString("show_article_news_id", newsId);
        bundle.putString("show_article_final_url", finalUrl.toString());
        // A null reader mode url leaves its key absent, which the constructor treats like an empty
        // one.
        if (readerModeUrl != null) {
            bundle.putString("show_article_reader_mode_url", readerModeUrl.toString());
        }
        bundle.putString("show_article_hint_text", hintText);
        bundle.putInt("show_article_hint_scroll_pos", hintScrollPos);
        bundle.putString("show_article_back_dest", backDest);
        bundle.putString("show_article_open_type", openType.value);
        bundle.putBoolean("show_article_news_bar", showNewsBar);
        bundle.putBoolean("show_article_news_popup", showNewsPopup);
        return bundle;
    }

    @Override
    public PushNotificationEvent.Builder createEvent(PushNotification data) {
        return super.createEvent(data);
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        // This write order must stay in step with readFrom; changing one without the other shifts
        // every following field.
        super.writeTo(out);
        out.writeInt(VERSION);
        out.writeUTF(newsId);
        out.writeUTF(articleId);
        out.writeUTF(finalUrl.toString());
        out.writeUTF(readerModeUrl == null ? "" : readerModeUrl.toString());
        out.writeUTF(hintText);
        out.writeInt(hintScrollPos);
        out.writeUTF(backDest);
        out.writeUTF(openType.value);
        out.writeBoolean(showNewsBar);
    }

    @Override
    public boolean open() {
        BrowserGotoOperation.Builder builder =
                BrowserGotoOperation.newsOperation(articleId, newsId, finalUrl.toString(),
                        readerModeUrl != null ? readerModeUrl.toString() : null, null, openType);

        // backDest picks the back navigation: sd gives no referrer, top_news maps to the topnews
        // url, and any other value, including empty, goes to setUrl unchanged.
        if ("sd".equals(backDest)) {
            builder.withNoReferrer();
        } else if ("top_news".equals(backDest)) {
            builder.setUrl(feedMode, "topnews");
        } else {
            builder.setUrl(feedMode, backDest);
        }

        if (!TextUtils.isEmpty(hintText)) {
            // Converts the percent to a fraction, e.g. the default 80 becomes 0.8f.
            final float scrollPosInPercent = hintScrollPos / 100f;
            builder.setSource(feedMode, backDest, hintText, scrollPosInPercent);
        }

        builder.reason = Browser.NavigationReason.External;

        builder.targetMode = BrowserGotoOperation.TargetMode.DEFAULT;
        builder.setReloadMode(true);

        runGoto(builder.build());

        // The navigation runs first; the news bar refresh follows only when the flag is set.
        if (showNewsBar) {
            NewsNotifier newsNotifier = NewsNotifier.getInstance();
            newsNotifier.refresh(context, false);
        }

        return true;
    }

    @Override
    public OperationTypes.Kind getCategory() {
        return OperationTypes.Kind.SHOW_NEWS_ARTICLE;
    }

}
