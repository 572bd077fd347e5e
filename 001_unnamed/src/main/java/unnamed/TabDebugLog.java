/*
 * Keeps a static, lock-guarded snapshot of browser state: active tab type, per-tab titles, current
 * and last titles, a status note, a source name and detail, and the 20 latest history entries.
 * initialize installs the tab-event, config and A/B-group listeners that feed the setters, and the
 * getters read the values back under the same lock. fileFingerprint separately reports a file's
 * size and MD5 digest.
 */
package unnamed;

import android.util.SparseArray;

import com.opera.android.browser.Browser;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabRemovedEvent;
import com.opera.android.browser.TabVisibleUrlChanged;
import com.opera.android.utilities.ProcessInfoProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class TabDebugLog {

    /**
     * Guards every static field below. setTabUrl calls setLastUrl while holding it, which works
     * because Java monitors are reentrant.
     */
    public static final Object lock = new Object();

    static {
        // Runs once when the class is loaded, before initialize.
        ProcessInfoProvider.initialize();
    }

    public static void initialize() {
        // Start time is kept in whole seconds.
        startTime = System.currentTimeMillis() / 1000;

        GlInfoHolder configHolder = AppServices.getConfigHolder();

        SessionStateListener sessionStateListener = new SessionStateListener();
        // With no config yet, the listener is left on the holder instead of reading the source
        // now.
        if (configHolder.getConfig() == null) {
            configHolder.listener = sessionStateListener;
        } else {
            sessionStateListener.syncSource();
        }

        EventBus.register(new TabEventListener());

        AbTesting.getInstance().addListener(new Warmup.ChangeListener() {
            @Override
            public void onChanged(boolean referrerEnabled) {
                setStatusNote(AbTesting.getInstance().getGroupName());
            }
        });

        // Seeds the history with an <unknown> entry at 0.
        addHistoryEntry("<unknown>", 0);
    }

    public static Browser.ViewType activeTab;
    public static String lastUrl = "<unknown>";
    public static LinkedList<String> navigationHistory = new LinkedList<String>();
    public static String currentUrl = "<unknown>";
    public static long startTime;
    public static SparseArray<String> tabUrls = new SparseArray<String>();
    public static String statusNote = "<unknown>";
    public static String sourceName = "<unknown>";
    public static String sourceDetail = "<unknown>";

    public static String fileFingerprint(File file) {
        // Missing files and errors return bracketed text instead of throwing. A file removed after
        // this check fails in FileInputStream and lands in the IOException branch.
        if (!file.exists()) {
            return "[file not found]";
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            DigestInputStream digestInputStream = new DigestInputStream(new FileInputStream(file), messageDigest);

            long size = 0;

            try {
                // read all the bytes to get the MD digest
                byte[] buffer = new byte[16384];
                while (true) {
                    int bytesRead = digestInputStream.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    size += bytesRead;
                }
            } finally {
                // Closed in finally, so an IOException mid-read still releases the file.
                digestInputStream.close();
            }
            String hashStr = new BigInteger(1, messageDigest.digest()).toString(16);
            // Example: a digest whose first byte is 0x0a prints as 31 hex digits here, so one '0'
            // is prepended.
            if (hashStr.length() < 32) {
                // BigInteger doesn't preserve the initial zeros
                char[] zeros = new char[32 - hashStr.length()];
                Arrays.fill(zeros, '0');
                hashStr = new String(zeros) + hashStr;
            }

            // The result is the size in bytes, a comma, then the 32-digit hex MD5.
            return size + "," + hashStr;
        } catch (NoSuchAlgorithmException e) {
            return "[MD5 not found]";
        } catch (IOException e) {
            return "[exception: " + e.getMessage() + "]";
        }
    }

    public static final class SessionStateListener implements SessionListener {

        public SessionStateListener() {
        }

        public void syncSource() {
            GlRendererInfo stringPair = AppServices.getConfigHolder().config;
            // Copies the holder's config key and value into sourceName and sourceDetail.
            TabDebugLog.setSource(stringPair.key, stringPair.value);
        }
    }

    public static class TabEventListener {
        public TabEventListener() {
        }

        @Timed
        public void onTabRemoved(TabRemovedEvent event) {
            // Tabs are keyed by hashCode, so removal must use the same tab object's hash.
            removeTabUrl(event.tab.hashCode());
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            // Only navigation in the active tab updates the active type.
            if (event.tab.isActive()) {
                setActiveTab(event.tab.getType());
            }
        }

        @Timed
        public void onTabActivated(TabActivatedEvent event) {
            BrowserTab tab = event.tab;
            // Private tabs are recorded as <private tab> instead of their title.
            setCurrentUrl(tab.getMode() == Browser.Mode.Private ? "<private tab>" : tab.getTitle());
            setActiveTab(event.tab.getType());

        }

        @Timed
        public void onTabUrlChanged(TabVisibleUrlChanged changed) {
            BrowserTab tab = changed.tab;

            String title = tab.getMode() == Browser.Mode.Private ? "<private tab>" : tab.getTitle();
            setTabUrl(changed.tab.hashCode(), title);
            // Every tab's title is stored, but the current value changes only for the active tab.
            if (changed.tab.isActive()) {
                setCurrentUrl(title);
            }
        }
    }

    public static String getStatusNote() {
        synchronized (lock) {
            // A null note reads as an empty string, while the other getters return their fields as
            // stored.
            return statusNote != null ? statusNote : "";
        }
    }

    public static void removeTabUrl(int i) {
        synchronized (lock) {
            tabUrls.remove(i);
        }
    }

    public static void setTabUrl(int i, String url) {
        // Null titles are ignored, and lastUrl changes only when a tab's title differs from the
        // one already stored for it.
        if (url == null) {
            return;
        }

        synchronized (lock) {
            String old = tabUrls.get(i);
            tabUrls.put(i, url);
            if (!url.equals(old)) {
                setLastUrl(url);
            }
        }
    }

    public static void setActiveTab(Browser.ViewType type) {
        synchronized (lock) {
            activeTab = type;
        }
    }

    public static void setStatusNote(String statusNote) {
        synchronized (lock) {
            TabDebugLog.statusNote = statusNote;
        }
    }

    public static void addHistoryEntry(String s, int i) {
        synchronized (lock) {
            // Keeps at most 20 entries: the oldest, at the tail, is dropped before the newest is
            // added at the head.
            if (navigationHistory.size() == 20) {
                navigationHistory.removeLast();
            }

            long currentTime = System.currentTimeMillis();
            // Entries look like s@i followed by the formatted wall-clock time in parentheses.
            navigationHistory.addFirst(s + "@" + i + " (" + DateFormats.timestampFormat.get().format(new Date(currentTime)) + ")");
        }
    }

    public static void setSource(String name, String detail) {
        synchronized (lock) {
            sourceName = name;
            sourceDetail = detail;
        }
    }

    public static String getActiveTabName() {
        synchronized (lock) {
            // Reads <unknown> until the first active-tab event.
            return activeTab == null ? "<unknown>" : activeTab.toString();
        }
    }

    public static void setCurrentUrl(String url) {
        synchronized (lock) {
            currentUrl = url;
        }
    }

    public static String getCurrentUrl() {
        synchronized (lock) {
            return currentUrl;
        }
    }

    public static void setLastUrl(String url) {
        synchronized (lock) {
            lastUrl = url;
        }
    }

    public static String getSourceDetail() {
        synchronized (lock) {
            return sourceDetail;
        }
    }

    public static String getSourceName() {
        synchronized (lock) {
            return sourceName;
        }
    }

    public static String getLastUrl() {
        synchronized (lock) {
            return lastUrl;
        }
    }

    public static String getHistoryString() {
        StringBuilder sb = new StringBuilder();
        synchronized (lock) {
            Iterator<String> iterator = navigationHistory.iterator();

            while (iterator.hasNext()) {
                String str = iterator.next();
                // Newest first with a trailing separator, so two entries give "b@1 (...)<-a@0
                // (...)<-".
                sb.append(str).append("<-");
            }
        }
        return sb.toString();
    }

}
