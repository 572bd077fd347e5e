/*
 * Feed item whose view type is a single id drawn from AppUtils2.nextRequestId when the class
 * loads, shared by all instances.
 */
package unnamed;

public class TypedItemView extends FeedbackItem {
    public static final int instance = AppUtils2.nextRequestId();

    public TypedItemView(FeedManager presenter, VideoArticle article, TabModeSource listener) {
        super(instance, presenter, article, listener, null, null);
    }

    @Override public int getViewType() {
        return instance;
    }
}
