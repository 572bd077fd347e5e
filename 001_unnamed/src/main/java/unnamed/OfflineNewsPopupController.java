/*
 * Shows at most one popup per offline-news event, in priority order: the free-music onboarding
 * prompt, then the offline-news reminder, then the auto-features reminder. onOfflineEvent and
 * onOfflineEventEnded set and clear the visible flag. Once a branch handles an event, release
 * marks the controller dismissed and drops the free-music observer, so later events show nothing
 * while dismissed stays set. When the onboardingShown preference is false, an observer also offers
 * the free-music prompt if availability turns on while an event is visible.
 */
package unnamed;

import com.opera.android.ShowFragmentOperation;
import com.opera.mini.nativc.R;

public class OfflineNewsPopupController implements ActivityLifecycleMonitor.LifecycleListener {
    public BooleanObserver<Boolean>
            observer;
    public final MusicPlaybackManager
            settings;
    public final FreeMusicNavigator
            navigator;
    /**
     * Set by release. While it is true, onOfflineEvent shows nothing.
     */
    public boolean
            dismissed;
    /**
     * True between onOfflineEvent and onOfflineEventEnded. The observer only shows its prompt
     * while this holds.
     */
    public boolean
            visible;
    public final ActivityBase
            hostActivity;
    public final OfflineNewsSettings
            offlineNewsManager;
    public final BrowserSession
            appPrefs;

    public OfflineNewsPopupController(ActivityBase activityBase, FreeMusicNavigator navigator,
                                      MusicPlaybackManager settings, BrowserSession appPrefs,
                                      OfflineNewsSettings onePercentController) {
        this.dismissed = false;
        this.visible = false;
        this.hostActivity = activityBase;
        this.navigator = navigator;
        this.settings = settings;
        this.appPrefs = appPrefs;
        this.offlineNewsManager = onePercentController;
        // The activity is passed as the owner for observe. When the preference is already set,
        // observer stays null and release has nothing to remove.
        if (!appPrefs.preferences.getBoolean("onboardingShown", false)) {
            this.observer = new OnboardingObserver();
            settings.freeMusicAvailable.observe(activityBase, this.observer);
        }
    }

    @Override
    public void onStart() {
        ActivityLifecycleHooks.onActivityStarted(this);
    }

    @Override
    public void onOfflineEvent(NewsEvent newsEvent) {
        // visible is set even when dismissed, so the flag keeps tracking the event either way.
        boolean shouldRelease = true;
        this.visible = true;
        if (!this.dismissed) {
            boolean handled;
            // The free-music prompt takes priority over both offline-news popups. Free music is on
            // while the cards offer it, as the main menu's free-music row has it.
            if (this.settings.freeMusicAvailable.getValue() != Boolean.TRUE
                    || !showPromptIfReady()) {
                if (this.offlineNewsManager.shouldShowOfflineNewsReminder()) {
                    OfflineNewsSettings policy = this.offlineNewsManager;
                    if (policy.shouldShowOfflineNewsReminder()) {
                        // Either button ends the reminder; Read opens the offline news.
                        policy.showConfirmDialog(this.hostActivity, policy::clearOfflineNewsReminder, () -> EventBus.post(ShowFragmentOperation.builderFor(ReadingFragment.newInstance(ReadingFragment.ReadingTab.OFFLINE_NEWS)).build()), R.string.offline_news_available_popup_title, R.string.offline_news_available_popup_description, R.string.offline_news_read_button);
                    }
                    // This branch counts as handled even if the inner recheck turns false and no
                    // dialog appears.
                    handled = true;
                } else if (this.offlineNewsManager.shouldShowAutoFeaturesReminder()) {
                    OfflineNewsSettings policy = this.offlineNewsManager;
                    if (policy.shouldShowAutoFeaturesReminder()) {
                        // Either button ends the reminder; Turn on turns auto-download on.
                        policy.showConfirmDialog(this.hostActivity, policy::clearAutoFeaturesReminder, () -> policy.setAutoDownloadEnabled(true), R.string.offline_news_auto_features_popup_title, R.string.offline_news_auto_features_popup_description, R.string.offline_news_enable_auto_features_button);
                    }
                    handled = true;
                } else {
                    handled = false;
                }
            } else {
                handled = true;
            }
            // When nothing was handled the controller stays active, so a later event or a change
            // in availability can still show a popup.
            if (!handled) {
                shouldRelease = false;
            }
            if (shouldRelease) {
                release();
            }
        }
    }

    @Override
    public void onStop() {
        ActivityLifecycleHooks.onActivityStopped(this);
    }

    @Override
    public void onOfflineEventEnded(NewsEvent newsEvent) {
        this.visible = false;
    }

    public final boolean showPromptIfReady() {
        // A null value and a false value both count as unavailable.
        if (this.settings.freeMusicAvailable.getValue() != Boolean.TRUE) {
            return false;
        }
        FreeMusicOnboardingDialog.show(this.hostActivity, this.navigator::openFreeMusic);
        return true;
    }

    public final void release() {
        this.dismissed = true;
        if (this.observer != null) {
            this.settings.freeMusicAvailable.removeObserver(this.observer);
            this.observer = null;
        }
    }

    public class OnboardingObserver implements BooleanObserver {
        public OnboardingObserver() {
        }

        @Override
        public void onChanged(Object value) {
            // Both a true value and a visible event are required. release follows only when the
            // prompt was actually shown.
            if (((Boolean) value) == Boolean.TRUE && OfflineNewsPopupController.this.visible && OfflineNewsPopupController.this.showPromptIfReady()) {
                OfflineNewsPopupController.this.release();
            }
        }
    }
}
