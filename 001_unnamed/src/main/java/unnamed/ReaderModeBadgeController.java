/*
 * Chooses what the omnibar badge shows for the active tab and reacts to badge clicks and browser
 * events from the event bus. It also counts how often reader mode has been entered and schedules
 * delayed prompts. The bus handler and the static helpers share pendingTab, the tab whose next
 * finished load counts as entering reader mode, and counters kept in the general preferences. init
 * must run before any event reaches the handler, because the handlers use badgeButton and overlay,
 * which are set there.
 */
package unnamed;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.opera.android.OmniBar;
import com.opera.android.OperaMainActivity;
import com.opera.android.ReaderModeLoadingViewContent;
import com.opera.android.bar.BarVisibilityOperation;
import com.opera.android.bar.badge.EnableSavingsSlideDialog;
import com.opera.android.bar.badge.OmniBadgeButton;
import com.opera.android.browser.Browser;
import com.opera.android.browser.MediaLinksChangedEvent;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabRemovedEvent;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.browser.webview.ReaderModeSwitchEvent;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.readermode.DefaultReaderModeDialog;
import com.opera.android.readermode.ReaderModeDialogHiddenEvent;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.android.turbo.TurboProxy;

import java.lang.ref.WeakReference;

public class ReaderModeBadgeController {
    public final BrowserTabHost tabs;
    public OmniBadgeButton badgeButton;
    public BadgeBarPresenter overlay;
    /**
     * Cleared when its load is recorded, when the tab is removed, or when a prompt is scheduled
     * for another finished load.
     */
    public BrowserTab pendingTab;
    /**
     * Only the loading view's visibility event writes this.
     */
    public boolean readerModeActive;
    public OmniBar.Callbacks omniBarListener;

    /**
     * Ad blocked events from the bus reach this tracker through onAdsBlocked; its refresh redraws
     * the badge's ad blocking state.
     */
    public final AdsBlockedTracker badgeCallback = new AdsBlockedTracker() {
        @Override
        public void refresh() {
            badgeButton.refreshAdBlockingState();
        }
    };

    public ReaderModeBadgeController(BrowserTabHost tabs) {
        this.tabs = tabs;
    }

    /**
     * Static helpers that take the controller as an argument and forward to, or update, its
     * instance state.
     */
    public static int getSnackbarShowCount(ReaderModeBadgeController controller) {
        return controller.getSnackbarShowCount();
    }

    public static BrowserTab setPendingTab(ReaderModeBadgeController controller, BrowserTab tab) {
        controller.pendingTab = tab;
        return tab;
    }

    /**
     * Stores the current postpone count plus one, so 3 becomes 4; apply updates the in-memory
     * value at once and writes to disk later.
     */
    public static void incrementPostponeCount(ReaderModeBadgeController controller) {
        int count = controller.getPostponeCount() + 1;
        AppServices.getPreferences(PrefCategory.GENERAL).edit().putInt("switch_to_reader_mode_snackbar_postpone_count", count).apply();
    }

    public static boolean isEligibleForReader(ReaderModeBadgeController controller, BrowserTab tab) {
        return controller.isEligibleForReader(tab);
    }

    public static int getSwitchShowCount(ReaderModeBadgeController controller) {
        return controller.getSwitchShowCount();
    }

    /**
     * Returns the first match in a fixed order. No usable tab gives Gone, then come the reader
     * mode states, media links, the URL-specific state, ad blocking and data savings, with WebPage
     * as the fallback.
     */
    public OmniBadgeButton.BadgeState resolveBadgeState(OmniBadgeButton.BadgeState currentState) {
        BrowserTab activeTab = getActiveTab();
        if (activeTab == null)
            return OmniBadgeButton.BadgeState.Gone;

        // Both reader mode states need isDownloading and isPrivate2; a tab that is secure but not
        // muted falls through to the later checks.
        if (activeTab.isDownloading() && activeTab.isPrivate2()) {
            if (!activeTab.isSecure2()) {
                return OmniBadgeButton.BadgeState.ReaderModeOn;
            } else {
                if (activeTab.isMuted())
                    return OmniBadgeButton.BadgeState.ReaderModeOff;
            }
        }

        if (activeTab.hasMediaLinks())
            return OmniBadgeButton.BadgeState.MediaLinks;

        // This state and AdBlockingOn below are returned only when currentState differs. If
        // currentState already equals one of them, evaluation goes on, so repeated calls can
        // alternate: WebPage gives this state, which then gives AdBlockingOn, which gives this
        // state again.
        if (UrlUtils.isFacebookUrl(activeTab.getUrl()))
            if (currentState != OmniBadgeButton.BadgeState.Facebook)
                return OmniBadgeButton.BadgeState.Facebook;

        // Internal pages never get the ad blocking or data savings badges.
        if (!activeTab.isInternalPage()) {
            if (shouldBlockAds())
                if (currentState != OmniBadgeButton.BadgeState.AdBlockingOn)
                    return OmniBadgeButton.BadgeState.AdBlockingOn;
            if (LeanplumManager.getSettingsManager().getCompressionMode() != SettingsManager.CompressionMode.NO_COMPRESSION) {
                return OmniBadgeButton.BadgeState.DataSavingsOn;
            }
        }

        return OmniBadgeButton.BadgeState.WebPage;
    }

    public final BrowserTab getActiveTab() {
        BrowserTab activeTab = tabs.activeTab;
        // A closed tab is treated as no tab.
        if (activeTab == null || activeTab.isClosed())
            return null;
        return activeTab;
    }

    /**
     * Each call registers a new handler instance on the main bus group.
     */
    public void init(final OmniBadgeButton badgeButton, ViewGroup container, OmniBar.Callbacks listener) {
        overlay = new BadgeBarPresenter(container, badgeButton);
        this.badgeButton = badgeButton;
        omniBarListener = listener;
        EventBus.register(new BusEventHandler(), EventBus.Group.Main);
    }

    /**
     * Always clears pendingTab. For pinned tabs only, it bumps the stored entry count and may
     * schedule a prompt.
     */
    public final void recordReaderModeEnabled(boolean isPinned) {
        pendingTab = null;

        if (isPinned) {
            int count = getReaderModeEnabledCount() + 1;
            AppServices.getPreferences(PrefCategory.GENERAL).edit().putInt("reader_mode_enabled_count", count).apply();

            // prompt only on certain counts, and only while the reader mode setting is unset
            if (count == 2
                    || count == 5
                    || count == 7 || count == 10
                    || count == 15 || count == 20) {
                // contains checks whether the key was ever written, not its value, so any explicit
                // reader mode choice stops further prompts.
                if (!LeanplumManager.getSettingsManager().preferences.contains("reader_mode")) {
                    final BrowserTab activeTab = getActiveTab();
                    if (activeTab != null) {
                        MainThreadUtils.postDelayed(new ReaderModeCounter(this, activeTab), 1000);
                    }
                }
            }
        }
    }

    public final void enableReaderMode(BrowserTab tab, boolean remember) {
        // Only this tab switches; remembering the choice as the default is not stored yet.
        tab.enterReaderMode();
    }

    /**
     * Receives main-group bus events; every handler that touches the badge assumes init has set
     * badgeButton.
     */
    public class BusEventHandler {
        public BusEventHandler() {
        }

        @Subscribe
        public void onEvent(final OmniBadgeButton.BadgeClickedEvent event) {
            final BrowserTab activeTab = getActiveTab();
            if (activeTab == null)
                return;

            // Branches on the state's ordinal, so the cases depend on the declaration order of
            // BadgeState; reordering that enum changes which branch runs.
            switch (event.state.ordinal()) {
                case 4:
                    if (activeTab.hasMediaLinks())
                        activeTab.openMediaLinks();
                        // This break is not inside the if, so the case ends here either way.
                        break;
                case 2:
                case 3:
                    if (activeTab.isDownloading() && activeTab.isPrivate2()) {
                        activeTab.hide2();

                        // Only the off state marks the tab as pending, so its next finished load
                        // is counted as entering reader mode.
                        if (event.state == OmniBadgeButton.BadgeState.ReaderModeOff) {
                            updatePendingTab(ReaderModeBadgeController.this);
                        }
                        final BrowserTab currentTab = getActiveTab();
                        // The switch event is posted only for a non-empty session name; no active
                        // tab gives null, which TextUtils.isEmpty treats as empty.
                        final String sessionName = currentTab != null ? currentTab.getSessionName() : null;
                        if (!TextUtils.isEmpty(sessionName)) {
                            EventBus.post(new ReaderModeSwitchEvent(sessionName, currentTab.isPinned()));
                        }
                    }
                    break;

                default:
                    // Other states toggle the overlay. A shown overlay is hidden; otherwise it
                    // opens only for ordinals 5 to 7, and any other state shows the savings dialog
                    // instead.
                    BadgeBarPresenter popup = overlay;
                    boolean handled = true;
                    if (popup.shown) {
                        popup.hide(true);
                    } else {
                        int stateOrdinal = popup.button.badgeState.ordinal();
                        if (stateOrdinal == 5 || stateOrdinal == 6 || stateOrdinal == 7) {
                            DeviceUtils.getPopupShower(popup.button.getContext())
                                    .showPopup(popup);
                        } else {
                            handled = false;
                        }
                    }

                    if (!handled)
                        EnableSavingsSlideDialog.showPopup(badgeButton.getContext());
                    break;
            }
        }

        @Subscribe
        public void onEvent(BarVisibilityOperation operation) {
            if (!operation.visible)
                return;

            // Runs the hint check later on the UI thread instead of inside the visibility event.
            badgeButton.post(new Runnable() {
                @Override
                public void run() {
                    badgeButton.maybeShowHint();
                }
            });
        }

        @Subscribe
        public void onEvent(TabRemovedEvent event) {
            if (event.tab == pendingTab)
                pendingTab = null;
        }

        @Subscribe
        public void onEvent(TabLoadingStateChangedEvent event) {

            badgeButton.hideHint();

            // A finished, non-fullscreen load of the pending tab records a reader mode entry.
            // Otherwise, a finished load of a downloading, secure, unmuted tab clears pendingTab
            // and, if eligible, schedules the prompt task.
            if (event.tab == pendingTab
                    && !event.loading /* finished loading */
                    &&!event.tab.isFullscreen())
                recordReaderModeEnabled(event.tab.isPinned());
            else if (!event.loading
                    && !event.tab.isFullscreen()
                    && event.tab.isDownloading()
                    && event.tab.isSecure2()
                    && !event.tab.isMuted()
            ) {
                final BrowserTab tab = event.tab;
                pendingTab = null;
                if (isEligibleForReader(tab))
                    MainThreadUtils.postDelayed(new ReaderModePromptTask(ReaderModeBadgeController.this, tab), 1000);
            }
        }

        @Subscribe
        public void onEvent(TabActivatedEvent event) {
            badgeButton.hideHint();
        }

        @Subscribe
        public void onEvent(SettingChangedEvent event) {
            // Both settings feed resolveBadgeState, so a change can make the current hint stale.
            if (event.key.equals("obml_ad_blocking")
                    || event.key.equals("compression_mode"))
                badgeButton.hideHint();
        }

        @Subscribe
        public void onEvent(TabNavigatedEvent event) {
            if (event.tab.isActive())
                badgeButton.hideHint();
        }

        @Subscribe
        public void onEvent(ReaderModeLoadingViewContent.SwitchToReaderModeEvent event) {
            updatePendingTab(ReaderModeBadgeController.this);
        }

        @Subscribe
        public void onEvent(ReaderModeLoadingViewContent.VisibilityChangedEvent event) {
            readerModeActive = event.visible;
        }

        @Subscribe
        public void onEvent(OBMLView.AdsBlockedEvent event) {
            // Only blocks on the active tab update the badge; the proxy event below carries no tab
            // and always counts.
            if (event.tab == getActiveTab())
                badgeCallback.onAdsBlocked();
        }

        @Subscribe
        public void onEvent(TurboProxy.AdsBlockedEvent event) {
            badgeCallback.onAdsBlocked();
        }

        @Subscribe
        public void onEvent(WebviewBrowserView.AdsBlockedEvent event) {
            if (event.tab == getActiveTab())
                badgeCallback.onAdsBlocked();
        }

        @Subscribe
        public void onEvent(MediaLinksChangedEvent event) {
            if (event.tab.isActive())
                badgeButton.hideHint();
        }
    }

    /**
     * An initialized active tab becomes pending, so its next finished load is counted. A tab that
     * is not initialized records the entry at once, and no active tab just clears pendingTab.
     */
    public static void updatePendingTab(ReaderModeBadgeController controller) {
        final BrowserTab tab = controller.getActiveTab();
        if (tab == null)
            controller.pendingTab = null;
        else {
            if (tab.isInitialized())
                controller.pendingTab = tab;
            else
                controller.recordReaderModeEnabled(tab.isPinned());
        }
    }

    /**
     * Takes a snapshot of a tab when created, holding the tab only weakly so a pending task does
     * not keep it alive, so that matches can compare it with the tab at run time.
     */
    public abstract static class ReaderModeTask implements Runnable {
        public final WeakReference<BrowserTab> tabRef;
        public final boolean isPrivate;
        public final String tabKey;

        public ReaderModeTask(BrowserTab tab) {
            tabRef = new WeakReference<BrowserTab>(tab);
            isPrivate = tab.isPinned();
            tabKey = tab.getSessionName();
        }

        @Override
        public final void run() {
            execute();
        }

        public abstract void execute();

        /**
         * True only if the tab is active, is the same object, is downloading, and has the same
         * non-empty session name and isPinned value as at creation; an empty saved name never
         * matches.
         */
        public boolean matches(BrowserTab tab) {
            return tab.isActive()
                    && tab == tabRef.get()
                    && tab.isDownloading()
                    && !TextUtils.isEmpty(tabKey)
                    && tabKey.equals(tab.getSessionName())
                    && isPrivate == tab.isPinned();
        }
    }

    /**
     * A tab must be active, downloading, isPrivate2, not fullscreen and not pinned for the prompt
     * path.
     */
    public final boolean isEligibleForReader(BrowserTab tab) {
        return tab.isActive()
                && tab.isDownloading()
                && tab.isPrivate2()
                && !tab.isFullscreen()
                && !tab.isPinned();
    }

    public int getTabProgress() {
        BrowserTab activeTab = getActiveTab();
        // Falls back to 0 when there is no usable active tab.
        return activeTab != null ? activeTab.getScrollPosition() : 0;
    }

    public Browser.ViewType getActiveType() {
        Browser tab = getActiveTab();
        return tab == null ? null : tab.getType();
    }

    /**
     * The listener enables reader mode only for YES, but posts the hidden event with the current
     * snackbar count for every choice.
     */
    public final DefaultReaderModeDialog.DefaultReaderModeListener createDialogCallback() {
        return new DefaultReaderModeDialog.DefaultReaderModeListener() {
            public void onChoice(DefaultReaderModeDialog.DefaultReaderModeChoice choice) {
                if (choice == DefaultReaderModeDialog.DefaultReaderModeChoice.YES) {
                    LeanplumManager.getSettingsManager().setReaderMode(SettingsManager.ReaderMode.ENABLED);
                }
                EventBus.post(new ReaderModeDialogHiddenEvent(choice, getSnackbarShowCount()));
            }
        };
    }

    /**
     * Each counter reads 0 when its key was never written.
     */
    public final int getSnackbarShowCount() {
        return AppServices.getPreferences(PrefCategory.GENERAL).getInt("reader_mode_snackbar_show_count", 0);
    }

    public final int getPostponeCount() {
        return AppServices.getPreferences(PrefCategory.GENERAL).getInt("switch_to_reader_mode_snackbar_postpone_count", 0);
    }

    public final int getSwitchShowCount() {
        return AppServices.getPreferences(PrefCategory.GENERAL).getInt("switch_to_reader_mode_snackbar_show_count", 0);
    }

    public static int getReaderModeEnabledCount() {
        return AppServices.getPreferences(PrefCategory.GENERAL).getInt("reader_mode_enabled_count", 0);
    }

    /**
     * The ad blocking badge needs a compression mode that supports it and the setting turned on.
     */
    public boolean shouldBlockAds() {
        return CompressionModes.supportsAdBlocking(LeanplumManager.getSettingsManager().getCompressionMode()) && LeanplumManager.getSettingsManager().isAdBlocking();
    }

    public boolean isCompressionEnabled() {
        return LeanplumManager.getSettingsManager().isAdBlocking();
    }
}
