/*
 * Periodically asks the CommentManager to refresh messages while the user is logged in and
 * AppUtils2 allows the news feed. refresh reposts refreshTask every interval milliseconds for as
 * long as active is true. The settings listener sets loggedIn, and sync or news-source events
 * recheck the state. alertListener posts a snack event for counts that are reported as visible.
 */
package unnamed;

import com.opera.android.news.newsfeed.ShowMessageAlertSnackEvent;
import com.opera.android.startpage.events.NewsSourceChangedEvent;
import com.opera.android.sync.SyncStatusEvent;

public class PollTimer
{
    public final ArticleFeedPresenter settings;
    public final CommentManager callback;
    public long interval;
    public boolean loggedIn;
    public boolean active;
    public final AccountListener<NewsSettings> userListener = new AccountListener<NewsSettings>()
    {
        @Override
        public void onReset()
        {
            // Registers this listener again on the presenter.
            settings.addListener(this);
        }

        @Override
        public void onValue(NewsSettings entity)
        {
            // Any non-null entity counts as logged in; force is true, so counts are cleared and
            // refreshed even when active is unchanged.
            loggedIn = entity != null;
            updateState(PollTimer.this, true);
        }
    };
    public final CommentCountListener alertListener = new CommentCountListener()
    {

        @Override
        public void onCountChanged(boolean visible, int count)
        {
            if (visible)
            {
                EventBus.post(new ShowMessageAlertSnackEvent(count));
            }
        }

    };
    public final Runnable refreshTask = new Runnable()
    {

        @Override
        public void run()
        {
            refresh();
        }
    };

    public PollTimer(CommentManager callback, ArticleFeedPresenter settingsPresenter, long pollDelay)
    {
        settings = settingsPresenter;
        this.callback = callback;
        interval = pollDelay;
        settings.addListener(userListener);

        MainThreadUtils.post(new InitialLoadTask(this));
        EventBus.register(new SyncEventListener(), EventBus.Group.Main);
    }

    public static void updateState(PollTimer timer, boolean force)
    {
        // Acts when forced or when active flips, clearing the counts before refreshing.
        boolean valid = timer.loggedIn && AppUtils2.canShowNewsFeed();
        if (force || valid != timer.active)
        {
            timer.active = valid;
            timer.callback.clearNumbers();
            timer.refresh();
        }
    }

    public final void refresh()
    {
        if (active)
        {
            callback.refreshMessages();
        }

        // Removing pending refreshTask posts first stops the chain when inactive and restarts the
        // delay when active.
        MainThreadUtils.mainHandler.removeCallbacks(refreshTask);
        if (active)
        {
            MainThreadUtils.postDelayed(refreshTask, interval);
        }
    }

    public class SyncEventListener
    {
        @Timed
        public void onNewsSourceChanged(NewsSourceChangedEvent event)
        {
            PollTimer.updateState(PollTimer.this, false);
        }

        @Timed
        public void onSyncStatusChanged(SyncStatusEvent event)
        {
            PollTimer.updateState(PollTimer.this, false);
        }
    }
}
