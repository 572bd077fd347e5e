/*
 * Singleton factory that builds the holder for the news page's discover failure-state row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public final class DiscoverFailureViewFactory implements ItemViewHolder.ViewHolderFactory {

    public final static DiscoverFailureViewFactory INSTANCE = new DiscoverFailureViewFactory();

    @Override public final ItemViewHolder create(LayoutInflater layoutInflater, ViewGroup parent) {
        // attachToRoot is false, so the list adds the view to the parent later; here the parent
        // only supplies layout params.
        View itemView = layoutInflater.inflate(R.layout.discover_failure_state_for_news_page, parent, false);
        return new TextChipView(itemView);
    }

    private DiscoverFailureViewFactory() {
    }

}
