/*
 * Measures a usage session: total foreground time, plus time spent browsing, reading news normally
 * and reading news privately, all saved to SharedPreferences. While registered as a UI state
 * listener, updateState keeps an EventBus subscription only while the browser or news page is
 * shown. Each tab or toolbar event then recomputes the state through currentState and switchState,
 * which closes the old clock before opening the new one. start, resume and end bracket the
 * foreground span. resume stops listening, stamps pausedAt and saves, while end posts the totals
 * as a SessionTimesEvent.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.opera.android.analytics.session_times.SessionTimesEvent;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserFragment;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.startpage.layout.toolbar.NewsToolbarVisibilityEvent;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SessionTimer implements UiStateListener {

    public final long createdAt;
    /**
     * Accumulated foreground milliseconds; resume and end each add the span since resumedAt.
     */
    public long timeInForeground;
    public long resumedAt;
    public long pausedAt;

    /**
     * One clock per measured state. UNKNOWN has none, so time spent there is not counted.
     */
    public final StateTime normalNewsTime = new StateTime(SessionState.NEWS_NORMAL);
    public final StateTime privateNewsTime = new StateTime(SessionState.NEWS_PRIVATE);
    public final StateTime browsingTime = new StateTime(SessionState.BROWSING);

    // Bit 0x01 is set by resume(), bit 0x02 by setNewsFlag()
    public int flags;

    public final SharedPreferences prefs;

    /**
     * Starts as UNKNOWN, so the first switch to another state only opens a clock.
     */
    public SessionState _currentState = SessionState.UNKNOWN;
    public boolean _isNewsToolbarVisible;
    /**
     * registered tracks the UI coordinator listener, and active tracks the EventBus subscription
     * that updateState keeps only while the browser or news is showing.
     */
    public boolean registered;
    public boolean active;

    /**
     * A new session is created and resumed now, starts listening at once, and saves its initial
     * timestamps.
     */
    public SessionTimer(SharedPreferences prefs) {
        this.prefs = prefs;

        createdAt = System.currentTimeMillis();
        resumedAt = createdAt;
        if (registered == false) {
            registered = true;
            AppServices.getUiCoordinator().stateListeners.add(this);
            updateState();
        }

        save();
    }

    /**
     * Rebuilds a saved session from stored values without registering any listener; start must be
     * called to resume measuring.
     */
    public SessionTimer(SharedPreferences prefs, long timeInForeground, long normalNewsTime,
                        long normalNewsStartTime, long privateNewsTime, long privateNewsStartTime,
                        long browsingTime, long browsingStartTime, long createdAt, long resumedAt,
                        long pausedAt, int flags) {
        this.prefs = prefs;

        this.timeInForeground = timeInForeground;

        this.normalNewsTime.timeSpentMs = normalNewsTime;
        this.normalNewsTime.startedAtMs = normalNewsStartTime;

        this.privateNewsTime.timeSpentMs = privateNewsTime;
        this.privateNewsTime.startedAtMs = privateNewsStartTime;

        this.browsingTime.timeSpentMs = browsingTime;
        this.browsingTime.startedAtMs = browsingStartTime;

        this.createdAt = createdAt;
        this.resumedAt = resumedAt;
        this.pausedAt = pausedAt;
        this.flags = flags;
    }

    public final boolean isBrowserShowing() {
        return AppServices.getUiCoordinator().getCurrentFragment() instanceof BrowserFragment;
    }

    public final boolean isNewsShowing() {
        return AppServices.getUiCoordinator().getCurrentFragment() instanceof NewsPage.NewsFragment;
    }

    public static boolean isPrivateMode() {
        Browser browser = AppServices.getSortingProvider().activeTab;
        return browser != null && browser.getMode() == Browser.Mode.Private;
    }

    public final StateTime getStateTime(SessionState state) {
        switch (state) {
            case NEWS_NORMAL: return normalNewsTime;
            case NEWS_PRIVATE: return privateNewsTime;
            case BROWSING: return browsingTime;
            default:
                return null;
        }
    }

    /**
     * Runs on UI state changes. Only a change in whether the browser or news is showing toggles
     * the EventBus subscription and re-evaluates the state.
     */
    @Override
    public void updateState() {
        boolean newActive = isBrowserShowing() || isNewsShowing();
        if (active == newActive) {
            // no change
            return;
        }
        active = newActive;
        if (active) {
            EventBus.register(this);
        } else {
            EventBus.unregister(this);
        }
        switchState(currentState());
    }

    @Timed
    public void onTabActivated(TabActivatedEvent event) {
        switchState(currentState());
    }

    @Timed
    public void onTabNavigated(TabNavigatedEvent event) {
        switchState(currentState());
    }

    @Timed
    public void onNewsToolbarVisibility(NewsToolbarVisibilityEvent event) {
        _isNewsToolbarVisible = event.isVisible();
        switchState(currentState());
    }

    public void unregister() {
        if (active) {
            EventBus.unregister(this);
        }
        if (registered == true) {
            registered = false;
            AppServices.getUiCoordinator().stateListeners.remove(this);
        }
    }

    /**
     * Closes the old state's clock if it is running (startedAtMs > 0) and opens the new one. For
     * example, BROWSING started at 1000 and switched away at 4000 adds 3000 ms and resets
     * startedAtMs to 0. Switching to the same state does nothing, so a running clock is not
     * restarted.
     */
    public final void switchState(SessionState newState) {
        if (_currentState == newState) return;
        SessionState oldState = _currentState;
        _currentState = newState;
        StateTime prevStateTime = getStateTime(oldState);
        StateTime currentStateTime = getStateTime(_currentState);
        if (prevStateTime != null) {
            if (prevStateTime.startedAtMs > 0) {
                long delta = System.currentTimeMillis() - prevStateTime.startedAtMs;
                prevStateTime.timeSpentMs += delta;
                prevStateTime.startedAtMs = 0;
            }
        }
        if (currentStateTime != null) {
            currentStateTime.startedAtMs = System.currentTimeMillis();
        }
    }

    /**
     * In the browser, a tab with a URL that is neither navigating nor downloading counts as
     * BROWSING. A downloading tab, or a restoring tab while the news toolbar is visible, counts as
     * news in the tab's mode. The news fragment always counts as news, and anything else is
     * UNKNOWN.
     */
    public final SessionState currentState() {
        if (AppServices.getUiCoordinator().getCurrentFragment() instanceof BrowserFragment) {
            // user is using browser app
            BrowserTab tab = AppServices.getSortingProvider().activeTab;
            boolean navigated = tab != null
                    && !TextUtils.isEmpty(tab.getUrl())
                    && !tab.isNavigating()
                    && !tab.isDownloading();
            if (navigated) {
                return SessionState.BROWSING;
            }

            tab = AppServices.getSortingProvider().activeTab;
            if (tab != null &&
                    ((_isNewsToolbarVisible && tab.isRestoring()) || tab.isDownloading())) {
                return isPrivateMode() ? SessionState.NEWS_PRIVATE : SessionState.NEWS_NORMAL;
            }
        } else if (AppServices.getUiCoordinator().getCurrentFragment() instanceof NewsPage.NewsFragment) {
            // user is using news app
            return isPrivateMode() ? SessionState.NEWS_PRIVATE : SessionState.NEWS_NORMAL;
        }

        return SessionState.UNKNOWN;
    }

    /**
     * Saves every counter and running start time through apply, which writes asynchronously.
     */
    public final void save() {
        prefs.edit()
                .putLong("time_in_fg", timeInForeground)
                .putLong("session_created_ts", createdAt)
                .putLong("session_resumed_ts", resumedAt)
                .putLong("session_paused_ts", pausedAt)
                .putInt("flags", flags)
                .putLong("time_in_news", normalNewsTime.timeSpentMs)
                .putLong("news_reading_started_ts", normalNewsTime.startedAtMs)
                .putLong("time_in_news_private", privateNewsTime.timeSpentMs)
                .putLong("news_reading_private_started_ts", privateNewsTime.startedAtMs)
                .putLong("time_in_browsing", browsingTime.timeSpentMs)
                .putLong("browsing_started_ts", browsingTime.startedAtMs)
                .apply();
    }

    public static class StateTime {
        public final SessionState state;
        public long startedAtMs;
        public long timeSpentMs;

        public StateTime(SessionState state) {
            this.state = state;
        }

        @Override
        public String toString() {
            // Both times are shown in whole seconds; startedAt is an epoch time, or 0 while the
            // clock is stopped.
            return String.format(Locale.US,
                    "InStateTime { state: %s; timeSpent: %d s; startedAt: %d s; }",
                    state.name(),
                    TimeUnit.MILLISECONDS.toSeconds(timeSpentMs),
                    TimeUnit.MILLISECONDS.toSeconds(startedAtMs));
        }
    }

    public enum SessionState {
        UNKNOWN, // Case when news or app is not shown to the user at all
        BROWSING, // Case when user sees some content in the Browser app
        NEWS_NORMAL, // Case when user sees the news feed in NORMAL mode
        NEWS_PRIVATE // Case when user sees the news feed in PRIVATE mode
    }

    /**
     * For example, created 100, resumed 200 and paused 300 is valid, while a session that was
     * never paused has pausedAt 0 and is invalid.
     */
    public boolean isValidSession() {
        // Valid only when the timestamps are ordered created < paused and resumed <= paused.
        return createdAt > 0 && pausedAt > createdAt && pausedAt >= resumedAt;
    }

    public boolean isSessionFlagged() {
        return (flags & 0x01) != 0;
    }

    public boolean isNewsFlagged() {
        return (flags & 0x02) != 0;
    }

    /**
     * Stops both listeners, closes the running clock, sets flag 0x01, stamps pausedAt and adds the
     * span since resumedAt to foreground time. Only then does it save, so the stored values
     * reflect the pause.
     */
    public void resume() {
        if (registered == true) {
            registered = false;
            AppServices.getUiCoordinator().stateListeners.remove(this);
        }
        if (active) {
            active = false;
            EventBus.unregister(this);
        }
        switchState(SessionState.UNKNOWN);
        flags |= 0x01;
        pausedAt = System.currentTimeMillis();
        timeInForeground += System.currentTimeMillis() - resumedAt;
        save();
    }

    public long getPausedAt() {
        return pausedAt;
    }

    /**
     * Closing the running clock before posting makes the event include time in the current state,
     * and unregistering afterwards stops further updates. Nothing is saved here.
     */
    public void end() {
        timeInForeground += System.currentTimeMillis() - resumedAt;
        switchState(SessionState.UNKNOWN);
        EventBus.post(new SessionTimesEvent(timeInForeground, browsingTime.timeSpentMs,
                normalNewsTime.timeSpentMs, privateNewsTime.timeSpentMs));
        unregister();
    }

    /**
     * Starts a new foreground span and begins listening if the timer is not already registered.
     */
    public void start() {
        resumedAt = System.currentTimeMillis();
        if (registered == false) {
            registered = true;
            AppServices.getUiCoordinator().stateListeners.add(this);
            updateState();
        }
    }

    public void setNewsFlag() {
        flags |= 0x02;
    }
}
