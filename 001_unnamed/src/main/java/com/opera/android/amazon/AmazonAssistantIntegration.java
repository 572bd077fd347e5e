/*
 * Ties a shopping-assistant client to the browser's tabs. An availability check marks the
 * integration active. maybeActivate then starts an AssistantSession when the feature flag and the
 * user's stored choice both enable it; otherwise, if no choice has been made, it registers an
 * EnableDialogTrigger that offers an opt-in sheet once usage is high enough. The session follows
 * tab events on the EventBus and the dialog host's UI availability to show, hide or refresh
 * assistant content for the current page. Showing the UiBridge tears down the session and any
 * pending trigger, and hiding it runs activation again or a fresh availability check.
 */
package com.opera.android.amazon;

import android.os.Bundle;
import android.text.TextUtils;

import com.opera.android.OperaMainActivity;
import com.opera.android.browser.Browser;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabPageRealoadStartedEvent;
import com.opera.android.browser.TabProgressChangedEvent;
import com.opera.android.ui.UiBridge;

import java.util.List;
import java.util.Map;

import unnamed.AssistantDialogHost;
import unnamed.AssistantDialogHostImpl;
import unnamed.AssistantPreferences;
import unnamed.AssistantSharedPreferences;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.AmazonDialogCancelListener;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.MiniSettingsConfig;
import unnamed.SheetQueue;
import unnamed.OnResultCallback;
import unnamed.ShoppingAssistant;
import unnamed.ShoppingAssistantClient;
import unnamed.SlideInPopup;
import unnamed.TabHost;
import unnamed.Timed;
import unnamed.UsageCounter;

public class AmazonAssistantIntegration {

    public final TabHost host;
    public final ShoppingAssistant assistant;
    public final AssistantPreferences preferences;
    public final UsageCounter usageTracker;
    public final AssistantDialogHost dialogController;

    /**
     * Set when an availability check calls back; cleared only when the hidden bridge finds the
     * assistant no longer available.
     */
    public boolean active;
    public final AmazonAssistantUiBridge uiBridge;

    /**
     * Makes maybeActivate run once; stopSession clears it so activation can run again.
     */
    public boolean initiated;
    public AssistantSession session;
    public EnableDialogTrigger navigationHandler;

    public AmazonAssistantIntegration(OperaMainActivity activity, TabHost host) {
        ShoppingAssistant assistant = new ShoppingAssistantClient(activity);
        AssistantPreferences preferences = new AssistantSharedPreferences();
        UsageCounter usageTracker = new UsageCounter();
        AssistantDialogHost dialogController = new AssistantDialogHostImpl(activity);

        this.uiBridge = new AmazonAssistantUiBridge();
        this.host = host;
        this.assistant = assistant;
        this.preferences = preferences;
        this.usageTracker = usageTracker;
        this.dialogController = dialogController;
        ((ShoppingAssistantClient) assistant).checkAvailability(assistantEnabledOnStart -> {
            active = true;
            if (!uiBridge.shown) maybeActivate();
        });
    }

    /**
     * Same steps as the constructor's callback; used by the availability recheck in
     * AmazonAssistantUiBridge.onHidden.
     */
    public final void onEnabled() {
        active = true;
        if (!uiBridge.shown) maybeActivate();
    }

    public final void maybeActivate() {
        if (!active) return;
        if (initiated) return;
        initiated = true;

        boolean defaultEnabled = LeanplumManager.getSettingsManager()
                .isFlagEnabled("amazon_assistant", "default_amazon_assistant");
        // Missing preference keys read as false, so the user counts as enabled only after a
        // recorded choice that stored enabled as true.
        boolean userEnabled = isAssistantAvailable()
                && ((AssistantSharedPreferences) preferences).isChoiceMade()
                && ((AssistantSharedPreferences) preferences).prefs.getBoolean("enabled", false);
        // A user who opted in gets no session while the feature flag is off, and the dialog branch
        // is skipped too, because a choice already exists.
        if (userEnabled && defaultEnabled) {
            startSession();
        } else if (isAssistantAvailable()
                && !((AssistantSharedPreferences) preferences).isChoiceMade()
                && !((AssistantSharedPreferences) preferences).prefs.getBoolean("enable_dialog_shown", false)) {
            // Registered only when no choice exists and the dialog was never shown, so the offer
            // is queued at most once for the stored preferences.
            navigationHandler = new EnableDialogTrigger();
            EventBus.register(navigationHandler, EventBus.Group.Main);
        }
    }

    public boolean isAssistantAvailable() {
        boolean settingsEnabled = ((MiniSettingsConfig.MiniSettings) MiniSettingsConfig.getInstance().getContentSafely())
                .hasFlag(32);
        // Both the client's own availability and bit 32 of the mini settings are required.
        return ((ShoppingAssistantClient) assistant).isAvailable() && settingsEnabled;
    }

    public void onDialogResult(AssistantDialogHost.Result result) {
        switch (result) {
            // A positive answer stores the choice, sets the amazon_assistant setting to 1 and
            // starts the session at once; cancel and negative both store enabled as false.
            case POSITIVE:
                ((AssistantSharedPreferences) preferences).setEnabled(true);
                LeanplumManager.getSettingsManager().setIntSetting("amazon_assistant", 1);
                startSession();
                break;
            case CANCEL:
            case NEGATIVE:
                ((AssistantSharedPreferences) preferences).setEnabled(false);
                break;
        }
    }

    public final void startSession() {
        // A live session is kept, so a second call is harmless.
        if (session != null) return;
        session = new AssistantSession();
        AssistantDialogHostImpl dialogHost = (AssistantDialogHostImpl) dialogController;
        // The first listener installs the UI observer on the activity's UI flow; if the UI is
        // already unavailable the session is told at once, so it starts in its hidden state.
        if (dialogHost.listeners.add(session)) {
            if (dialogHost.uiObserver == null) {
                dialogHost.uiObserver = dialogHost.new UiObserver();
                dialogHost.activity.uiFlow.addListener(dialogHost.uiObserver);
            }
            if (!dialogHost.isUiAvailable()) {
                session.onUiUnavailable();
            }
        }
        // Seeds the session with the current tab, since tab events only cover later changes.
        session.onTabSelected(((BrowserTabHost) host).activeTab);
        EventBus.register(session, EventBus.Group.Main);
    }

    public final void stopSession() {
        // A second call returns here; resetting initiated lets a later maybeActivate run again.
        if (!initiated) return;
        initiated = false;

        dismissDialog();

        if (session == null) return;
        AssistantDialogHostImpl dialogHost = (AssistantDialogHostImpl) dialogController;
        // The UI observer is removed only when this session was the host's last listener, undoing
        // what startSession installed.
        if (dialogHost.listeners.remove(session) && dialogHost.listeners.count == 0
                && dialogHost.uiObserver != null) {
            dialogHost.activity.uiFlow.removeListener(dialogHost.uiObserver);
            dialogHost.uiObserver = null;
        }
        EventBus.unregister(session);
        session.hideAssistant();
        session = null;
    }

    public final void dismissDialog() {
        if (navigationHandler != null) {
            EventBus.unregister(navigationHandler);
            navigationHandler = null;
        }
    }

    public class AmazonAssistantUiBridge extends UiBridge {
        public boolean shown;

        @Override
        public void onShown() {
            // While the bridge is shown the assistant is torn down; onHidden rebuilds it.
            shown = true;
            stopSession();
        }

        @Override
        public void onHidden() {
            shown = false;
            if (!active) return;
            // If still available, activation runs again (stopSession cleared initiated); otherwise
            // the client is reset and availability rechecked, with onEnabled reactivating when the
            // check calls back.
            if (isAssistantAvailable()) {
                maybeActivate();
            } else {
                active = false;
                ((ShoppingAssistantClient) assistant).reset();

                ((ShoppingAssistantClient) assistant).checkAvailability(assistantEnabledOnStart -> onEnabled());
            }
        }

        AmazonAssistantUiBridge() {}
    }

    public class EnableDialogTrigger {

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            // Navigations in private tabs never trigger the offer.
            if (event.tab.getMode() == Browser.Mode.Private) return;
            // Once a choice exists or the offer is suppressed, the trigger unregisters itself for
            // good.
            if (((AssistantSharedPreferences) preferences).isChoiceMade()
                    || ((AssistantSharedPreferences) preferences).isSuppressed()) {
                dismissDialog();
                return;
            }
            // Fewer than 5 counted uses means no offer yet.
            if (usageTracker.getCount() < 5) return;

            BrowserTab t = ((BrowserTabHost) host).activeTab;
            if (t == null || t.isHidden() || t.isNavigating()) return;

            AssistantDialogHostImpl dialogHost = (AssistantDialogHostImpl) dialogController;
            // The sheet is queued only while the dialog host's UI is available; otherwise a later
            // navigation tries again.
            if (!dialogHost.isUiAvailable()) return;
            ((AssistantSharedPreferences) preferences).prefs.edit()
                    .putBoolean("enable_dialog_shown", true).apply();
            // With enable_dialog_shown already stored, unregistering this trigger means the sheet
            // is queued once, and maybeActivate won't register another trigger.
            dismissDialog();

            OnResultCallback<AssistantDialogHost.Result> callback =
                    result -> onDialogResult(result);
            SheetQueue popupQueue = dialogHost.activity.uiFlow.pendingQueue;
            SlideInPopup.SheetHolder sheet = EnableAmazonAssistantDialogSheet.createSheet(
                    new AmazonDialogCancelListener(dialogHost, callback));
            // The user's answer returns through the callback to onDialogResult; a dismissal
            // without an answer arrives as CANCEL.
            popupQueue.enqueue(sheet);
        }

        EnableDialogTrigger() {}
    }

    /**
     * Tracks the URL the assistant is showing, and, through resumed, whether the dialog host's UI
     * is unavailable (true means content is kept hidden), so content follows both tab events and
     * UI availability.
     */
    public class AssistantSession implements AssistantDialogHost.Listener {
        public String url;
        public List<Map<String, String>> params;
        /**
         * Counts distinct pages seen; updateTabIdentity increments it.
         */
        public int contentIndex;
        public boolean resumed;
        /**
         * MIN_VALUE stands for no tab seen yet, so the first tab always counts as a change.
         */
        public int lastTabId = Integer.MIN_VALUE;
        public String lastPageTitle;

        public final void updateTabIdentity(BrowserTab tab, String title) {
            // Callers pass the URL as the title, so contentIndex rises on a tab switch or a URL
            // change; title must not be null.
            boolean changed = lastTabId != tab.getId() || !title.equals(lastPageTitle);
            if (changed) {
                contentIndex++;
                lastPageTitle = title;
                lastTabId = tab.getId();
            }
        }

        public void hideAssistant() {
            // Content is hidden only if it could be showing: UI available and a URL current.
            if (!resumed && url != null) {
                ((ShoppingAssistantClient) assistant).hide();
            }
        }

        @Timed
        public void onTabActivated(TabActivatedEvent event) {
            onTabUrlChanged(event.tab);
        }

        @Timed
        public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event) {
            if (event.loading) {
                onTabUrlChanged(event.tab);
            }
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            onTabUrlChanged(event.tab);
        }

        @Timed
        public void onTabReloadStarted(TabPageRealoadStartedEvent event) {
            // A refresh event is sent only for a URL that is currently shown and only if the
            // client is still available.
            if (!resumed && url != null) {
                ShoppingAssistantClient client = (ShoppingAssistantClient) assistant;
                if (client.isAvailable()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    client.sendEvent("CONTENT_REFRESHED", bundle);
                }
            }
        }

        @Timed
        public void onTabProgressChanged(TabProgressChangedEvent event) {
            // Only a fully loaded page, with progress equal to total, rechecks the URL.
            if (event.progress == event.total) {
                onTabUrlChanged(event.tab);
            }
        }

        @Override
        public void onUiUnavailable() {
            resumed = true;
            // resumed is set before hiding, so tab events while the UI is gone update url without
            // showing anything.
            if (url != null) ((ShoppingAssistantClient) assistant).hide();
        }

        public void onTabSelected(BrowserTab tab) {
            if (tab != null) {
                onTabUrlChanged(tab);
            }
        }

        @Override
        public void onUiAvailable() {
            resumed = false;
            // Restores content for whatever URL changed while the UI was unavailable.
            if (url != null) showAssistant();
        }

        public final void onTabUrlChanged(BrowserTab tab) {
            // Private, hidden or navigating tabs map to a null URL, which hides the assistant.
            String tabUrl =
                    (tab.getMode() == Browser.Mode.Private || tab.isHidden() || tab.isNavigating())
                    ? null
                    : tab.getUrl();

            // Example: moving from page A to page B sets url to B, clears params, bumps
            // contentIndex and shows content if the UI is available; a repeat event for B only
            // refreshes the tab identity while params is null.
            if (!TextUtils.equals(url, tabUrl)) {
                url = tabUrl;
                params = null;

                if (tabUrl == null) {
                    if (!resumed) {
                        ((ShoppingAssistantClient) assistant).hide();
                    }
                } else {
                    updateTabIdentity(tab, tabUrl);
                    if (!resumed) showAssistant();
                }

            } else if (url != null && params == null) {
                updateTabIdentity(tab, url);
            }
        }

        public final void showAssistant() {
            ShoppingAssistantClient client = (ShoppingAssistantClient) assistant;
            if (params == null) {
                // Both branches pass url to showContent; params is passed only when it has been
                // set.
                if (client.isAvailable()) client.showContent(url, null);
            } else {
                if (client.isAvailable()) client.showContent(url, params);
            }
        }

        AssistantSession() {}
    }
}
