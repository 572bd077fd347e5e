/*
 * Creates view holders for two non-article cards in a sectioned news list: the settings suggestion
 * prompt and the language picker. Each card inflates its own layout.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public class NewsCardFactory implements ViewHolderFactory {
    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == BaseFeedFragment.viewType) {
            view = BuilderUtil.inflateLayout(parent, R.layout.news_settings_suggestion_card, parent, false);
            return new PromptViewHolder(view);
        } else if (viewType == NewsLanguageItem.viewType) {
            view = BuilderUtil.inflateLayout(parent, R.layout.news_language_card, parent, false);
            return new NewsLanguageViewHolder(view);
        } else {
            // Any other view type yields null, so callers must handle view types this factory does
            // not build.
            return null;
        }
    }
}
