/*
 * Feed-section delegate that shows the source's adapter only when cities are configured and
 * start-page tabs are set to ALL, otherwise a shared empty adapter. It watches two setting keys on
 * the event bus and refreshes the attached section 500 ms after the last change. The section is
 * held weakly, and dispose unregisters the listener and cancels a pending refresh.
 */
package unnamed;

import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class SettingsPageSync implements FeedSection.Delegate {
    public static final List<String> WATCHED_KEYS = Arrays.asList(
            "start_page_tabs",
            "start_page_entertainment_channels");
    public final DelegateProvider source;

    public final SettingsEventListener settingsListener;
    public WeakReference<FeedSection> view;
    public final NewsFeedView emptyState = new EmptyLoadAdapter();
    /**
     * Runs on the main handler; once the section has been collected the reference is cleared, so
     * later runs return at once.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (view == null) {
                return;
            }
            var v = view.get();
            if (v == null) {
                view = null;
            } else {
                v.refresh();
            }
        }
    };

    public SettingsPageSync(DelegateProvider source) {
        this.source = source;
        this.settingsListener = new SettingsEventListener();
        EventBus.register(settingsListener);
    }

    @Override
    public NewsFeedView getAdapter() {
        var settings = AppServices.getSettings();
        // Empty cities wins over the tab setting.
        if (settings.cities.isEmpty()) {
            return emptyState;
        }
        var settingsManager = LeanplumManager.getSettingsManager();
        if (settingsManager.getStartPageTabs() == SettingsManager.StartPageTabs.ALL) {
            return source.createAdapter();
        }
        return emptyState;
    }

    @Override
    public void attach(FeedSection view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void dispose() {
        EventBus.unregister(settingsListener);
        MainThreadUtils.mainHandler.removeCallbacks(refreshRunnable);
    }

    public class SettingsEventListener {
        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            if (WATCHED_KEYS.contains(event.key)) {
                // Coalesce bursts of setting changes into a single refresh
                MainThreadUtils.mainHandler.removeCallbacks(refreshRunnable);
                MainThreadUtils.postDelayed(refreshRunnable, 500L);
            }
        }
    }
}
