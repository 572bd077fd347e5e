/*
 * Feed list adapter whose view holder factory builds article cards for one view type only. The
 * ItemCallbacks passed in are kept for getFactory and are not handed to the superclass.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.List;

public class FeedAdapter extends AdListWrapper {

    public ItemCallbacks factory;

    public FeedAdapter(List<ListItem> items, ItemCallbacks factory) {
        super(items, new ItemViewFactory(), null);
        this.factory = factory;
    }

    public ItemCallbacks getFactory() {
        return factory;
    }

    public static class ItemViewFactory implements ViewHolderFactory {
        @Override
        public SectionItemViewHolder createViewHolder(final ViewGroup parent, final int viewType) {
            // Any other view type yields null, and the card's click listener ignores every action.
            if (viewType == FeedbackItem.FLAG_FIRST) {
                StyledCardView cardView = new StyledCardView(parent.getContext());
                return new ArticleCardViewHolder(
                        cardView, new ArticleCardViewHolder.OnCardClickListener() {
                    @Override
                    public void onItemAction(ListItem item, SectionItemViewHolder holder) {
                        // do nothing
                    }
                }, false);
            }

            return null;
        }
    }

}
