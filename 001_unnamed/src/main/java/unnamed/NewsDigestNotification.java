/*
 * Push notification that carries a header title and up to three digest articles parsed from a JSON
 * array string. The constructor checks the title and parses the articles from the properties
 * bundle. readFromStream and writeToStream store the same two strings after the base fields,
 * behind a version int of 0. createBuilder attaches the expanded view that the subclass builds in
 * createRemoteViews2, and the class can also render a glyph icon bitmap tinted white or black.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.graphics.ColorUtils;
import com.opera.mini.nativc.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewsDigestNotification extends NewsPushNotification {

    /**
     * Height is 256 dp in pixels, and width is height times 16/9, giving a 16:9 image; for
     * example, 512 px tall gives 910 px wide after truncation.
     */
    public static final int IMAGE_HEIGHT = (int) DeviceUtils.dpToPx(256);
    public static final int IMAGE_WIDTH = (int) (IMAGE_HEIGHT / (9f / 16f));

    public String headerTitle;
    /**
     * writeToStream writes this raw string back as received, not a form rebuilt from the parsed
     * list.
     */
    public final String digestArticles;
    public final List<NewsArticle> articles = new ArrayList<>();

    public NewsDigestNotification(Context context, Bundle properties,
                                  NotificationAction action, NewsSourceFactory pushContext)
            throws IllegalArgumentException {
        super(context, properties, action, pushContext);
        String headerTitle = properties.getString("news_header_title");
        // A missing or empty title throws, so no digest notification exists without one.
        if (TextUtils.isEmpty(headerTitle)) {
            throw new IllegalArgumentException("Missing or empty header title");
        }
        this.headerTitle = headerTitle;
        // Defaults to empty; in that case nothing is parsed and the article list stays empty.
        digestArticles = properties.getString("news_digest_articles", "");
        if (!TextUtils.isEmpty(digestArticles)) {
            try {
                JSONArray digestJson = new JSONArray(digestArticles);
                // Takes at most the first three entries and skips JSON nulls; an array of five
                // with a null at index 1 yields the articles at indexes 0 and 2.
                for (int i = 0; i < digestJson.length() && i < 3; ++i) {
                    if (!digestJson.isNull(i)) {
                        articles.add(NewsArticle.fromJson(digestJson.getJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                // Any malformed array or article, including a required key that fromJson cannot
                // find, becomes the IllegalArgumentException the constructor declares.
                throw new IllegalArgumentException("Bad format on digest article data");
            }
        }
        // When the base notification has no article id, the first digest article's entry id is
        // used.
        if (TextUtils.isEmpty(articleId) && !articles.isEmpty()) {
            articleId = articles.get(0).newsEntryId;
        }
    }

    public static Bundle readFromStream(DataInputStream data) throws IOException {
        Bundle result = NewsPushNotification.readFromStream(data);
        // The version int must follow the base fields, and the two strings are read in the same
        // order writeToStream writes them.
        final int dataVersion = data.readInt();
        // Only allowed data version so far 0.
        if (dataVersion != 0) {
            throw new IOException("Bad collapsable push notification version");
        }
        result.putString("news_header_title", data.readUTF());
        result.putString("news_digest_articles", data.readUTF());
        return result;
    }

    public Bitmap createIconBitmap(int color) {

        Drawable drawable = GlyphDrawables
                .loadDrawable(context, R.string.glyph_notification_collapsed);
        // Only a TextDrawable is tinted, and a color of 0 leaves its current color. color is a
        // color resource id resolved through ContextCompat.
        if (drawable instanceof TextDrawable && color != 0) {
            ((TextDrawable) drawable).setColor(ContextCompat.getColor(context, color));
        }
        // The bitmap takes the glyph drawable's intrinsic width and height.
        return BitmapUtil
                .drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public Bitmap createIconBitmap(boolean darkBg) {
        // White glyph for a dark background, black otherwise.
        return createIconBitmap(darkBg ? R.color.white : R.color.black);
    }

    @Override
    public void writeToStream(DataOutputStream out) throws IOException {
        super.writeToStream(out);
        // Data version 0.
        out.writeInt(0);
        out.writeUTF(headerTitle);
        out.writeUTF(digestArticles);
    }

    @Override
    public NotificationBuilder createBuilder() {
        NotificationBuilder builder = super.createBuilder();
        // The base builder gets the subclass's view as its expanded content.
        builder.bigContentView = createRemoteViews2();
        return builder;
    }

    public abstract RemoteViews createRemoteViews2();

    public static class NewsArticle {

        public final String title;
        public final Uri thumbnailUri;
        public final String newsEntryId;
        public final String publisherName;
        public final Uri publisherLogo;

        public NewsArticle(String title, String summary, Uri thumbnailAddress, String newsId, String newsEntryId,
                           String newsPublisherName, Uri newsPublisherLogo) {
            this.title = title;
            thumbnailUri = thumbnailAddress;
            this.newsEntryId = newsEntryId;
            publisherName = newsPublisherName;
            publisherLogo = newsPublisherLogo;
        }

        /**
         * title, thumbnail, news_id and news_entry_id are required, and getString throws
         * JSONException when any is absent. summary, publisher_name and publisher_logo fall back
         * to empty strings, and an empty logo becomes a null Uri.
         */
        public static NewsArticle fromJson(JSONObject json) throws JSONException {
            String title = json.getString("title");
            String summary = json.optString("summary");
            String thumbnailAddress = json.getString("thumbnail");
            String newsId = json.getString("news_id");
            String newsEntryId = json.getString("news_entry_id");
            String newsPublisherName = json.optString("publisher_name");
            String newsPublisherLogo = json.optString("publisher_logo");

            return new NewsArticle(title, summary, Uri.parse(thumbnailAddress), newsId, newsEntryId,
                                   newsPublisherName, !TextUtils.isEmpty(newsPublisherLogo) ? Uri.parse(newsPublisherLogo) : null);
        }
    }
}
