/*
 * Keeps an ordered list of browser tabs with every normal-mode tab placed before the first Private
 * tab, and tracks the active, restored-active and pending tabs. Inserting, closing and activating
 * tabs update that list, tell registered listeners, and post events on EventBus. The nested
 * SavedSession serializes tab states in a versioned stream. saveState and restoreState turn the
 * live list into a SavedSession and back. closeTab and closeAllTabs first choose the next active
 * tab and then call removeTab, which refuses to drop the sole active tab while it reports
 * isActive.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.opera.android.ChangeTabOperation;
import com.opera.android.RecentlyClosedTabs;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserFragment;
import com.opera.android.browser.ClearPrivateDataOperation;
import com.opera.android.browser.TabAddedEvent;
import com.opera.android.browser.TabCountChangedEvent;
import com.opera.android.browser.TabRemovedEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BrowserTabHost implements TabHost {
    /**
     * Supplies the replacement when the active tab closes; createTabAt and closeTab cast the host
     * field to BrowserFragment.TabFilterCallback, so any source assigned there must be of that
     * type.
     */
    public interface TabSource {
        BrowserTab getFilteredTab(BrowserTab current);
    }

    /**
     * Holds the saved active index and tab states; writeTo emits container version 1, the active
     * index and the count, and then lets each TabState write itself.
     */
    public static class SavedSession {
        public int activeIndex;
        public final List<ContentTab.TabState> states = new LinkedList<>();

        public void readFrom(DataInputStream in) throws IOException {
            // The container version must be exactly 1, the value writeTo writes.
            int version = in.readInt();
            if (version != 1) {
                throw new IOException("Unhandled version " + version + ", expected 1");
            }

            activeIndex = in.readInt();

            int size = in.readInt();
            // A count below 1 is rejected before the clamp, so its bounds 0 and size - 1 always
            // form a valid range.
            if (size <= 0) throw new IOException("Invalid tab count: " + size);

            // validate
            activeIndex = DeviceUtils.clampInt(activeIndex, 0, size - 1);

            for (int i = 0; i < size; i++) {
                ContentTab.TabState state = new ContentTab.TabState();

                // Each tab has its own format version from 7 to 17, and the optional fields read
                // below depend on it.
                version = in.readInt();
                if (version < 7 || version > 17) {
                    throw new IOException("Unhandled version " + version + ", expected <= 17");
                }

                state.id = in.readInt();
                if (version >= 13) {
                    state.name = in.readUTF();
                }

                int historyIndex = in.readInt();
                int historySize = in.readInt();
                // The saved index is clamped into the history: index 9 with 4 entries becomes 3,
                // and index -2 becomes 0. An entry count of 0 or less still throws just after.
                historyIndex = Math.min(historyIndex, historySize - 1);
                state.currentIndex = Math.max(historyIndex, 0);
                if (historySize <= 0)
                    throw new IOException("Invalid history entry count: " + historySize);
                state.entries = new ArrayList<>();

                for (int j = 0; j < historySize; j++) {
                    String url = in.readUTF();
                    // Versions before 11 stored one extra string per entry; reading and discarding
                    // it keeps the stream aligned.
                    if (version < 11) {
                        in.readUTF();
                    }
                    String historyUrl = in.readUTF();
                    ContentTab.PerModeData perModeData = new ContentTab.PerModeData();
                    // A blob length of 0 or less is skipped without reading any bytes, and the
                    // loop goes on to the next slot.
                    short engineCount = in.readShort();
                    for (int n = 0; n < engineCount; n++) {
                        int len = in.readInt();
                        if (len <= 0) {
                            continue;
                        }
                        byte[] save = new byte[len];
                        in.readFully(save, 0, len);
                        Browser.Engine engine;
                        // Before version 9 the engine is inferred from the blob size, where 12
                        // bytes means OBML and any other size means Webview. From version 9 on it
                        // comes from the slot number n, and a null engine drops the blob, which
                        // has already been read.
                        if (version < 9) {
                            switch (len) {
                                case 12:
                                    engine = Browser.Engine.OBML;
                                    break;
                                default:
                                    engine = Browser.Engine.Webview;
                            }
                        } else {
                            engine = ContentTab.TabState.engineFor(n, version);
                            if (engine == null) {
                                continue;
                            }
                        }
                        perModeData.put(engine, save);
                    }

                    PrefillLink prefill = null;
                    // The prefill block differs by version. From 10 on, an int is skipped and
                    // three strings are read. Version 9 skips an int and one string and leaves
                    // prefill null. Versions below 9 read the URL once, use it as both prefill and
                    // frame URL, and add one more string.
                    if (in.readBoolean()) {
                        if (version >= 10) {
                            in.readInt();
                            String prefillUrl = in.readUTF();
                            String frameUrl = in.readUTF();
                            String prefillFrameUrl = in.readUTF();
                            prefill = PrefillLink.create(prefillUrl, frameUrl, prefillFrameUrl);
                        } else { // version <= 9
                            in.readInt();
                            String prefillUrl;
                            if (version < 9) {
                                prefillUrl = in.readUTF();
                                prefill = PrefillLink.create(prefillUrl, prefillUrl, in.readUTF());
                            } else { // version 9
                                in.readUTF();
                            }
                        }
                    }

                    SessionTabData sessionTab = null;
                    // Session data exists from version 12; the external id arrives at 14, the
                    // campaign id at 16 and the open type at 17. Empty strings turn into null, and
                    // the session object is only built when the session id, prefill URL and
                    // current URL are all non-empty.
                    if (version >= 12) {
                        String sessionId = in.readUTF();
                        String prefillUrl = in.readUTF();
                        String currentUrl = in.readUTF();
                        String externalId = null;
                        if (version >= 14) {
                            externalId = in.readUTF();
                            if (TextUtils.isEmpty(externalId)) {
                                externalId = null;
                            }
                        }
                        String campaignId = null;
                        if (version >= 16) {
                            campaignId = in.readUTF();
                            if (TextUtils.isEmpty(campaignId)) {
                                campaignId = null;
                            }
                        }
                        ArticleOpenTypes.OpenType openType = null;
                        if (version >= 17) {
                            String openTypeName = in.readUTF();
                            if (!TextUtils.isEmpty(openTypeName)) {
                                openType = ArticleOpenTypes.OpenType.fromString(openTypeName);
                            }
                        }
                        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(prefillUrl)
                                && !TextUtils.isEmpty(currentUrl)) {
                            sessionTab = new SessionTabData(sessionId, externalId, prefillUrl,
                                    currentUrl, campaignId, openType);
                        }
                    }
                    ContentTab.TabState.TabEntry entry = new ContentTab.TabState.TabEntry(
                            url, historyUrl, perModeData, prefill, sessionTab, null);
                    state.entries.add(entry);
                }

                // Versions before 8 end each tab with a counted list of ints, which is read and
                // discarded.
                if (version < 8) {
                    int urlCount = in.readInt();
                    for (int j = 0; j < urlCount; j++) {
                        in.readInt();
                    }
                }

                states.add(state);
            }
        }

        public void writeTo(DataOutputStream out) throws IOException {
            out.writeInt(1);
            out.writeInt(activeIndex);

            out.writeInt(states.size());
            for (ContentTab.TabState state : states) {
                state.writeTo(out);
            }
        }
    }

    /**
     * Notified, in order of iteration, of insertions, removals and active-tab changes.
     */
    public final ObserverList<TabSessionListener> listeners = new ObserverList<>();
    public final SessionStore stateSaver = new SessionStore();
    /**
     * The SHA-1 instance is created lazily and is null when the platform lacks the algorithm. It
     * is shared, so hashUrl locks on it.
     */
    public final LazyTask<MessageDigest> digestPool = new LazyTask<MessageDigest>() {
        @Override
        public MessageDigest compute() {
            try {
                return MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }
    };
    public TabSource host;
    /**
     * Gates scheduleSave; when false, no save is queued.
     */
    public boolean needsSave;
    /**
     * Set by restoreState to the tab at the saved active index without activating it. It is
     * cleared when that tab gets activated or removed.
     */
    public BrowserTab restoredActiveTab;
    public BrowserTab activeTab;
    /**
     * Left out of saveState and cleared in removeTab.
     */
    public BrowserTab pendingTab;
    /**
     * Partitioned: normal-mode tabs come first and Private tabs last, which getPrivateTabIndex and
     * insertTabAfter rely on.
     */
    public final List<BrowserTab> tabs = new ArrayList<>();
    /**
     * Handed to every ContentTab that restoreState builds.
     */
    public final GalleryContainer tabEventForwarder = new GalleryContainer(this);

    /**
     * Returns the uppercase hex SHA-1 of the URL's bytes in the default charset, or null without
     * SHA-1. A 20-byte digest gives the format "%040X", so leading zero bytes still print as "00".
     * BigInteger(1, hash) keeps the value positive.
     */
    public String hashUrl(String url) {
        byte[] hash; // stores sha-1 digests

        synchronized (digestPool) {
            MessageDigest digest = digestPool.get();
            if (digest == null) {
                Log.e("TabSession", "SHA-1 digest needed to generate url hashes");
                return null;
            }
            // The digest object is reused between calls, so it is reset before hashing.
            digest.reset();
            hash = digest.digest(url.getBytes());
        }

        // return sha-1 hash as hex
        String format = "%0" + 2 * hash.length + "X";
        return String.format(format, new BigInteger(1, hash));
    }

    public BrowserTab createTab(Browser.Mode mode, BrowserTab reference, boolean keepActive,
                                String browserUrl, Browser.NavigationReason reason, String externalUri) {
        // A position of -1 means no initial index is set on the new tab.
        return createTabAt(mode, reference, keepActive, browserUrl, reason, externalUri, -1);
    }

    /**
     * Returns null when no host is set. Otherwise the tab is built through the host's fragment,
     * attached after the reference tab (or at the end of its partition), and only then told to
     * load, so listeners already know the tab when loading starts.
     */
    public BrowserTab createTabAt(Browser.Mode mode, BrowserTab reference, boolean keepActive,
                                  String browserUrl, Browser.NavigationReason reason, String externalUri, int requestedPosition) {
        if (host == null) {
            return null;
        } else {
            ContentTab tab = BrowserFragment.createTabForUrl(((BrowserFragment.TabFilterCallback) host).fragment, mode, browserUrl, reason);
            if (requestedPosition != -1) {
                tab.setInitialIndex(requestedPosition);
            }
            attachTab(reference, tab, keepActive);
            tab.startLoad(browserUrl, externalUri, reason, null);
            return tab;
        }
    }

    /**
     * Counts the tabs at or after the first Private index: with 5 tabs and the first Private at 3
     * the result is 2, and with no Private tab it is 0.
     */
    public int getNormalTabCount() {
        return getTabCount() - getPrivateTabIndex();
    }

    /**
     * The active tab, or else the restored one, is moved to the tab just before the first Private
     * tab (for the active tab, a new start page when there is none; else it is cleared), and then
     * every tab from there on is removed. With neither tab set, nothing is closed.
     */
    public void closeAllTabs() {
        // A result of 0 from getNormalTabCount means no tab sits at or after the first Private
        // index, so there is nothing to close.
        if (getNormalTabCount() == 0) return;

        if (activeTab != null) {
            if (activeTab.getMode() == Browser.Mode.Private) {
                // With no normal tab left, a start page opens for the active tab to move to.
                if (getPrivateTabIndex() == 0) {
                    createTab(Browser.Mode.Default, null, false, "operaui://startpage",
                            Browser.NavigationReason.Link, null);
                }
                // The index is read again because createTab may just have put a start page in
                // front of the Private tabs.
                int privateIndex = getPrivateTabIndex();
                setActiveTab(privateIndex > 0 ? getTabs().get(privateIndex - 1) : null);
            }
        } else if (restoredActiveTab != null) {
            if (restoredActiveTab.getMode() == Browser.Mode.Private) {
                int privateIndex = getPrivateTabIndex();
                restoredActiveTab = privateIndex > 0 ? getTabs().get(privateIndex - 1) : null;
            }
        } else return;

        // Keeps the last tab removed, so that private-data clearing is checked once after the
        // loop.
        BrowserTab tab = null;
        // Each pass removes the tab at the first Private index, and the loop runs until
        // getNormalTabCount reaches 0.
        while (getNormalTabCount() > 0) {
            tab = getTabs().get(getPrivateTabIndex());
            removeTab(tab);
        }

        if (tab != null) {
            clearPrivateDataIfNeeded(tab);
        }
        notifyTabCountChanged();
    }

    public void closeTabById(int tabId) {
        // Negative ids are ignored. The first tab whose getSecurityLevel equals the id is closed
        // as a non-empty close.
        if (tabId < 0) return;

        BrowserTab target = null;
        for (BrowserTab inner : tabs) {
            if (inner.getSecurityLevel() == tabId) {
                target = inner;
                break;
            }
        }
        if (target != null) {
            closeTab(target, false);
        }
    }

    public BrowserTab getActiveTab() {
        return activeTab;
    }

    /**
     * Listeners hear of the removal before the EventBus event is posted.
     */
    public final void notifyTabRemoved(BrowserTab removedTab) {
        Iterator<TabSessionListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onTabRemoved(removedTab);
        }
        EventBus.post(new TabRemovedEvent(removedTab));
    }

    public final void insertTabAfter(BrowserTab prevTab, BrowserTab tab, boolean stayOnCurrent) {
        // When prevTab is null or not in the list, indexOf returns -1, which gives 0 and then
        // appends.
        int position = tabs.indexOf(prevTab) + 1;
        if (position == 0) {
            position = tabs.size();
        }
        if (position < 0) {
            return;
        }

        // clamp into private and normal mode partitions
        if (tab.getMode() == Browser.Mode.Private) {
            // Example with [N0, N1, P2] and a null prevTab: a new normal tab gets min(3, 2) = 2
            // and lands before P2. A Private tab placed after N0 gets max(1, 2) = 2.
            position = Math.max(position, getPrivateTabIndex());
        } else {
            position = Math.min(position, getPrivateTabIndex());
        }

        tabs.add(position, tab);

        Iterator<TabSessionListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onTabInserted(tab, position, stayOnCurrent);
        }

        EventBus.post(new TabAddedEvent(tab, prevTab));
    }

    /**
     * After inserting, a tab that is the only one, or a call with stayOnCurrent set, leads to
     * activation. If a tab is already active, a ChangeTabOperation from it to the new tab is
     * posted instead of switching here.
     */
    public void attachTab(BrowserTab prevTab, BrowserTab tab, boolean stayOnCurrent) {
        insertTabAfter(prevTab, tab, stayOnCurrent);
        notifyTabCountChanged();
        if (tabs.size() == 1 || stayOnCurrent) {
            if (activeTab != null) {
                EventBus.post(new ChangeTabOperation(activeTab, tab));
            } else {
                setActiveTab(tab);
            }
        }
    }

    public void closeTab(BrowserTab tab, boolean isEmpty) {
        BrowserTab next = null;
        // A successor is picked only when the active tab closes: first the host's filtered tab,
        // otherwise a neighbour.
        if (tab == activeTab) {
            if (host != null) {
                next = ((BrowserFragment.TabFilterCallback) host).getFilteredTab(tab);
            }
            if (next == null) {
                int index = getTabs().indexOf(tab);
                if (isEmpty) { // find nearest same mode
                    // For an empty close, the limit is the last index of the closing tab's
                    // partition. The tab after it is taken unless the closing tab is at or past
                    // that limit. Example with [N0, N1, N2, P3] closing N2: the limit is 2, so N1
                    // is chosen.
                    int privateTabIndex = tab.getMode() == Browser.Mode.Private ? getTabCount() : getPrivateTabIndex();
                    if (index < --privateTabIndex) { // assume current mode
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    // Otherwise the first tab moves right and every other tab moves left. A
                    // neighbour out of range leaves the active tab unchanged.
                    if (index <= 0) {
                        index++;
                    } else {
                        index--;
                    }
                }
                if (index >= 0 && index < getTabCount()) {
                    next = getTabs().get(index);
                }
            }
            if (next != null) {
                // The successor becomes active before removal, so removeTab's check (tab !=
                // activeTab) lets the old tab go.
                setActiveTab(next);
            }
        }
        removeTab(tab);
        clearPrivateDataIfNeeded(tab);
        notifyTabCountChanged();
    }

    public int getTabCount() {
        return tabs.size();
    }

    public List<BrowserTab> getTabs() {
        // Returns the live list itself, so changes made by callers change this host's tabs.
        return tabs;
    }

    public SavedSession saveState() {
        SavedSession savedSession = new SavedSession();
        int activeIndex = -1;

        Iterator<BrowserTab> iterator = tabs.iterator();
        while (iterator.hasNext()) {
            BrowserTab inner = iterator.next();
            ContentTab.TabState state = (ContentTab.TabState) inner.getState();

            if (state != null) {
                // Tabs without state, tabs that are scrolling, the pending tab and Private tabs
                // are not saved.
                boolean isValid = !inner.isScrolling() && inner != pendingTab && inner.getMode() != Browser.Mode.Private;
                if (isValid) {
                    savedSession.states.add(state);
                }
            }

            if (inner == activeTab) {
                // The index is the number of states saved so far minus one. An active tab that is
                // skipped therefore points at the saved tab just before it, or at -1 if there is
                // none.
                activeIndex = savedSession.states.size() - 1;
            }
        }

        // With no match the first saved state becomes active. A session with no states keeps -1.
        if (activeIndex == -1 && savedSession.states.size() > 0) {
            activeIndex = 0;
        }
        savedSession.activeIndex = activeIndex;
        return savedSession;
    }

    public final void removeTab(BrowserTab tab) {
        // A tab is skipped only when it is the sole tab, is activeTab and reports isActive. Note
        // that activeTab is never cleared here.
        if (tabs.size() > 1 || tab != activeTab || !tab.isActive()) {
            tabs.remove(tab);
            tab.clearHistory2();
            // Only normal-mode tabs go into the recently closed list.
            if (tab.getMode() != Browser.Mode.Private) {
                RecentlyClosedTabs.add(tab);
            }
            tab.remove();
            if (tab == pendingTab) {
                pendingTab = null;
            }
            if (tab == restoredActiveTab) {
                restoredActiveTab = null;
            }
            notifyTabRemoved(tab);
        }
    }

    public void restoreState(SavedSession state) {
        try {
            for (int i = 0; i < state.states.size(); i++) {
                ContentTab.TabState itemState = state.states.get(i);
                // Each state becomes a Default-mode tab added at the end of the normal partition,
                // with stayOnCurrent false, so nothing gets activated.
                ContentTab fragment = new ContentTab(Browser.Mode.Default, itemState, tabEventForwarder);
                insertTabAfter(null, fragment, false);
                if (state.activeIndex == i) {
                    restoredActiveTab = fragment;
                }
            }
            notifyTabCountChanged();
        } catch (Exception e) {
            // On any failure every tab, including those present before the call, has its history
            // cleared and the list is emptied without removal notifications.
            for (BrowserTab tab : tabs) {
                tab.clearHistory2();
            }
            tabs.clear();
            restoredActiveTab = null;
        }
    }

    /**
     * Returns the index of the first Private tab, or the size when there is none; it depends on
     * the list staying partitioned.
     */
    public int getPrivateTabIndex() {
        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            if (tabs.get(i).getMode() == Browser.Mode.Private) {
                return i;
            }
        }
        return size;
    }

    public void setActiveTab(BrowserTab tab) {
        // A tab that is not in the list is ignored, and null clears the active tab.
        if (tab != null && !tabs.contains(tab)) {
            return;
        }

        BrowserTab previous = activeTab;
        if (previous == tab) {
            return;
        }

        Iterator<TabSessionListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            // Listeners get the change before any state moves, and again in onActiveTabChanged
            // once the new tab is visible.
            iterator.next().onActiveTabChanging(previous, tab);
        }

        // When both tabs are non-null and their modes differ, the new tab's mode is applied to
        // every tab.
        if (activeTab != null && tab != null && activeTab.getMode() != tab.getMode()) {
            Browser.Mode mode = tab.getMode();
            Iterator<BrowserTab> tabIterator = tabs.iterator();
            while (tabIterator.hasNext()) {
                tabIterator.next().setMode(mode);
            }
        }

        if (tab == restoredActiveTab) {
            restoredActiveTab = null;
        }

        if (activeTab != null) {
            activeTab.setVisible(false);
        }

        activeTab = tab;
        if (tab != null) {
            tab.setVisible(true);
        }

        Iterator<TabSessionListener> listenerIterator = listeners.iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onActiveTabChanged(tab);
        }
    }

    public final void clearPrivateDataIfNeeded(BrowserTab tab) {
        // The event is posted only when a Private tab closes and getNormalTabCount is 0.
        if (tab.getMode() == Browser.Mode.Private && getNormalTabCount() == 0) {
            EventBus.post(new ClearPrivateDataOperation());
        }
    }

    public final void notifyTabCountChanged() {
        EventBus.post(new TabCountChangedEvent(getTabCount(), getNormalTabCount()));
    }

    public void scheduleSave() {
        if (needsSave) {
            SessionStore stateStore = stateSaver;
            SessionStore.Phase currentPhase = stateStore.phase;
            // Saving is queued only when the store is running, not restoring, and has no retry
            // pending. The non-null saveRetryRunnable acts as the pending flag, so repeated calls
            // merge into one.
            if (currentPhase != SessionStore.Phase.NOT_RUNNING &&
                    !stateStore.isRestorePhase(currentPhase) &&
                    stateStore.saveRetryRunnable == null) {
                stateStore.saveRetryRunnable = stateStore.new SaveRetryRunnable();

                boolean posted = MainThreadUtils.postDelayed(stateStore.saveRetryRunnable, 5000L);
                if (!posted) {
                    Log.e("SessionRestore", "Failed to schedule saving of state.");
                    // If posting fails, the field is reset so that a later call can try again.
                    stateStore.saveRetryRunnable = null;
                }
            }
        }
    }
}
