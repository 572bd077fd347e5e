/*
 * A picker popup for reporting a news item as abusive. Its title depends on whether the item is a
 * video. Its choices come from the item itself or, when the item has none, from the feed config's
 * report reasons.
 */
package unnamed;

import com.opera.mini.nativc.R;

import java.util.List;

public class ReportAbuseOption extends ItemPickerPopup {

    public ReportAbuseOption(NewsFeedItem owner, ItemPickerPopup.ResultCallback callback) {
        super(owner, R.string.glyph_news_feedback_inappropriate,
                R.string.comments_report_abuse,
                owner instanceof VideoArticle ?
                        R.string.report_video : R.string.report_article,
                callback);
    }

    @Override
    public List<FeedbackEntry> loadItems(NewsFeedItem owner) {
        // Uses the item's own images list when non-empty. Otherwise it asks
        // NewsFeedConfig.findSources with the configured reportReasons, and returns null when no
        // config is loaded.
        List entries = owner.images;
        if (entries == null || entries.isEmpty()) {
            NewsSettings config = NewsFeedConfig.getInstance().config;
            entries = config == null ? null :
                    NewsFeedConfig.findSources(owner, config.reportReasons);
        }
        return entries;
    }

    @Override
    public int getMessageResId(NewsFeedItem owner) {
        return R.string.thanks_for_report;
    }
}
