package unnamed;

/**
 * Takes the reaction picked in a feedback popup to the article of a positive feedback view.
 */
public class FeedbackPopupListener implements FeedbackPopup.FeedbackListener {
    public final PositiveFeedbackView view;
    public final FeedbackPopup popup;

    public FeedbackPopupListener(PositiveFeedbackView view, FeedbackPopup popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onReaction(NewsFeedItem.Reaction reaction) {
        FeedbackItem item = view.item;
        if (item != null) {
            item.manager.setArticleState(item.item, reaction, false);
            view.refresh();
        }
        popup.dismiss();
    }
}
