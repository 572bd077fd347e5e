package unnamed;

import com.opera.mini.nativc.R;

import java.util.List;

/**
 * Item picker for telling the feed that an article or video is not interesting.
 */
public class LikeOption extends ItemPickerPopup {

    public LikeOption(NewsFeedItem owner, ItemPickerPopup.ResultCallback callback) {
        super(owner, R.string.glyph_news_feedback_like, R.string.news_not_interested,
                R.string.news_not_interested_description, callback);
    }

    @Override
    public List<FeedbackEntry> loadItems(NewsFeedItem owner) {
        NewsSettings config = NewsFeedConfig.getInstance().config;
        return config == null ? null : NewsFeedConfig.findSources(owner, config.notInterestedReasons);
    }

    @Override
    public int getMessageResId(NewsFeedItem owner) {
        return R.string.feedback_thanks;
    }
}
