/*
 * A FeedbackItem that passes its super constructor one number, taken from
 * AppUtils2.nextRequestId() at class load and shared by all instances. isNotPrivate returns false.
 */
package unnamed;

public class WorkerScheduler extends FeedbackItem {

    public static final int threadCount = AppUtils2.nextRequestId();


    public WorkerScheduler(FeedManager feedPresenter, TopNewsArticle content, TabModeSource source, ListItem.ParentListener listener, ArticleOpenListener newsCardListener) {
        super(threadCount, feedPresenter, content, source, listener, newsCardListener);
    }

    @Override
    public boolean isNotPrivate() {
        return false;
    }

}
