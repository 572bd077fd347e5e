/*
 * Singleton that exchanges cookies with native code, driven by a remotely pushed config.
 * DynamicCookiesContent parses that config from a binary stream, stores it in cookieConfig and
 * persists the effective enabled flag. The static getCookies builds an outgoing payload of cookies
 * filtered against the last sync and stamps requestTimestamp. The static setCookies applies a
 * reply only if its timestamp equals that stamp, then resets the stamp to -1. cookieConfig,
 * syncState and requestTimestamp are shared across these paths. The static entry points
 * synchronize on the class, the same lock getInstance uses.
 */
package com.opera.android.browser.cookies_sync;

import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.opera.android.UsedByNative;
import com.opera.android.browser.obml.OBMLView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.CookieEntry;
import unnamed.CookieFilter;
import unnamed.CookiePolicy;
import unnamed.CookieStoreImpl;
import unnamed.CookieSyncConfig;
import unnamed.CookiesSyncPayload;
import unnamed.DeviceUtils;
import unnamed.ErrorConverter;
import unnamed.EventBus;
import unnamed.FilterSource;
import unnamed.NonNullAnnotation;
import unnamed.PersistentCookieStorage;
import unnamed.PrefCategory;
import unnamed.PushChannel;
import unnamed.SessionTracker;
import unnamed.StorageFiles;
import unnamed.BrowserUtils;
import unnamed.WebStateController;
import unnamed.Warmup;

public class CookiesSyncManager {
    /**
     * Created lazily by getInstance. It is public, so code can also set it directly.
     */
    public static CookiesSyncManager instance;

    public static synchronized CookiesSyncManager getInstance() {
        if (instance == null) {
            instance = new CookiesSyncManager();
        }
        return instance;
    }

    /**
     * This is an inner class, not a static one, so its callbacks can use the enclosing manager's
     * patternPool, cookieConfig and syncState.
     */
    public class DynamicCookiesContent extends Warmup<CookieSyncConfig> {

        public DynamicCookiesContent() {
            super(contentType, StorageFiles.StorageType.GENERAL, "httpcookiessync", 0);
        }

        @Override
        public CookieSyncConfig createDefault() {
            // Every field is null, so applyConfig stores this config and then returns early, and
            // isSyncUrl returns false for any URL.
            return new CookieSyncConfig(null, null, null, null, null, null);
        }

        @Override
        public CookieSyncConfig readContent(InputStream inputStream, int contentVersion, int state) throws IOException {
            // The version and state arguments are ignored; streamed content is parsed the same way
            // as decoded bytes.
            return parseCookies(inputStream);
        }

        @Override
        public void onContentReady(CookieSyncConfig value) {
            super.onContentReady(value);
            // The session flag is set before applyConfig runs.
            SessionTracker.enableFlags(16777216);
            applyConfig(value);
        }

        @Override
        public CookieSyncConfig decode(byte[] bytes) throws IOException {
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            return parseCookies(input);
        }

        /**
         * The reads must follow the stream's order: an unsigned short of flags, three rule lists,
         * then an unsigned-short count of pattern strings. In the flags, bit 0 means enabled and
         * bit 1 means simple mode. For example, flags 3 gives enabled and simpleMode both true,
         * while flags 2 gives enabled false and simpleMode true.
         */
        public CookieSyncConfig parseCookies(InputStream input) throws IOException {
            int flags = BrowserUtils.readUnsignedShort(input);
            boolean enabled = (flags & 1) != 0;
            boolean simpleMode = (flags & 2) != 0;
            List<CookieSyncConfig.Rule> simpleWhitelist = readEntries(input);
            List<CookieSyncConfig.Rule> simpleBlacklist = readEntries(input);
            List<CookieSyncConfig.Rule> fullWhitelist = readEntries(input);

            int patternsCount = BrowserUtils.readUnsignedShort(input);
            List<FilterSource.Pattern> patterns = new ArrayList<>(patternsCount);
            for (int i = 0; i < patternsCount; ++i) {
                patterns.add(CookiesSyncManager.this.patternPool.getPattern(BrowserUtils.readString(input)));
            }
            return new CookieSyncConfig(enabled, simpleMode, simpleWhitelist, simpleBlacklist, fullWhitelist, patterns);
        }

        /**
         * Each rule is a pattern string followed by an unsigned-byte count (0–255) of code pattern
         * strings. The rule count itself is an unsigned short, at most 65535. Every pattern comes
         * from the shared patternPool.
         */
        public final List<CookieSyncConfig.Rule> readEntries(InputStream input) throws IOException {
            int count = BrowserUtils.readUnsignedShort(input);
            List<CookieSyncConfig.Rule> entries = new ArrayList<>(count);
            for (int j = 0; j < count; ++j) {
                String rawPattern = BrowserUtils.readString(input);
                FilterSource.Pattern pattern = CookiesSyncManager.this.patternPool.getPattern(rawPattern);

                int codesCount = BrowserUtils.readUnsignedByte(input);
                List<FilterSource.Pattern> codePatterns = new ArrayList<>(codesCount);
                for (int i = 0; i < codesCount; ++i) {
                    codePatterns.add(CookiesSyncManager.this.patternPool.getPattern(BrowserUtils.readString(input)));
                }
                entries.add(new CookieSyncConfig.Rule(pattern, codePatterns));
            }
            return entries;
        }

        @Override
        public void onContentChanged(CookieSyncConfig value) {
            applyConfig(value);
        }

        /**
         * The config is stored before the null check, so a config with a null enabled still
         * replaces the previous one. Sync is effective only when both the config flag and
         * WebStateController.enabled are true. For example, config true with the controller false
         * gives false, which turns Facebook notification auto-registration on.
         */
        public final void applyConfig(CookieSyncConfig config) {
            CookiesSyncManager.this.cookieConfig = config;
            Boolean syncEnabled = config.enabled;
            if (syncEnabled == null) {
                return;
            }
            boolean enabled = syncEnabled && WebStateController.enabled;
            AppServices.getFacebookNotifications().setAutoRegisterEnabled(!enabled);
            PersistentCookieStorage state = CookiesSyncManager.this.syncState;
            Boolean stored = state.syncEnabled;
            // The preference is written only when the stored value is unknown or differs, which
            // avoids redundant writes.
            if (stored == null || stored.booleanValue() != enabled) {
                state.syncEnabled = enabled;
                state.preferences.edit().putBoolean("sync_enabled", state.syncEnabled).apply();
            }
        }
    }

    public static final PushChannel contentType = PushChannel.HTTP_COOKIES_SYNC;

    public final FilterSource patternPool = new FilterSource();

    public final SharedPreferences syncPreferences = AppServices.getPreferences(PrefCategory.COOKIES_SYNC);
    /**
     * Holds the persisted sync state. syncer reads and writes cookies through it.
     */
    public final PersistentCookieStorage syncState = new PersistentCookieStorage(syncPreferences);
    public final CookieStoreImpl syncer = new CookieStoreImpl(syncState, new CookiePolicy());

    /**
     * Declared after patternPool and syncState, which the content's callbacks use. The
     * DynamicCookiesContent::new reference is bound to this manager instance.
     */
    public @NonNullAnnotation final DynamicCookiesContent mDynamicContent = (DynamicCookiesContent) Warmup.getOrCreate(contentType, DynamicCookiesContent::new);

    /**
     * Stays null until a config is delivered or the default is applied.
     */
    public CookieSyncConfig cookieConfig;
    /**
     * The request time in seconds of the last outgoing payload, or -1 when no reply is expected.
     */
    public long requestTimestamp = -1;

    @UsedByNative
    public static synchronized boolean isEnabled() {
        return getInstance().isSyncEnabled();
    }

    @UsedByNative
    public static synchronized byte[] getCookies() {
        return getInstance().createSyncPayload();
    }

    @UsedByNative
    public static synchronized void setCookies(byte[] cookiesData) {
        getInstance().applyReceivedCookies(cookiesData);
    }

    /**
     * When sync is disabled, the data is ignored and requestTimestamp is left untouched. For
     * example, if createSyncPayload stamped 1000, a reply stamped 1000 is applied. A repeated
     * reply then finds -1 and posts UnexpectedTimestamp.
     */
    public final void applyReceivedCookies(byte[] data) {
        if (!isSyncEnabled())
            return;

        try {
            CookiesSyncPayload payload = CookiesSyncPayload.parse(data);
            if (payload.timestamp != requestTimestamp) {
                EventBus.post(new CookiesSyncAckEvent(CookiesSyncAckEvent.AckResult.UnexpectedTimestamp));
                return;
            }

            // The sync result is recorded in syncState before the cookies are saved through
            // syncer.
            syncState.storeSyncResult(payload.timestamp, payload.serverTimestamp, payload.cookies);
            syncer.saveCookies(payload.cookies);

            if (payload.discardFacebook) {
                OBMLView.nativeDiscardPreloadedFacebook();
            }

            EventBus.post(new CookiesSyncAckEvent(CookiesSyncAckEvent.AckResult.Success));
        } catch (IOException error) {
            // A parse or storage failure is only reported; no acknowledgement event is posted.
            ErrorConverter.report(error);
        } finally {
            // This runs on every path inside try, including a mismatch, so each request accepts at
            // most one reply.
            requestTimestamp = -1;
        }
    }

    /**
     * Returns true only when a config with patterns exists, the URL starts with "http" (which also
     * covers https), and the extracted host matches at least one pattern.
     */
    public boolean isSyncUrl(String url) {
        CookieSyncConfig config = cookieConfig;
        if (config == null || config.patterns == null) {
            return false;
        }

        if (!url.startsWith("http")) {
            return false;
        }

        String host = DeviceUtils.getHost2(url);
        if (host == null) {
            return false;
        }

        for (FilterSource.Pattern pattern : config.patterns) {
            if (pattern.matches(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when sync is disabled, no config has arrived, or the config is not valid.
     * Otherwise it stamps requestTimestamp, which applyReceivedCookies later compares with the
     * reply.
     */
    public final byte[] createSyncPayload() {
        if (!isSyncEnabled())
            return null;

        CookieSyncConfig config = cookieConfig;
        if (config == null || !config.isValid())
            return null;

        try {
            PersistentCookieStorage state = syncState;
            // The timestamp is loaded lazily from preferences with a default of 0. It is held in
            // seconds and converted below, so 120 becomes 120000 ms.
            if (state.lastSyncTimestamp == null) {
                state.lastSyncTimestamp = state.preferences.getLong("last_sync_timestamp", 0L);
            }
            long lastSyncMillis = TimeUnit.SECONDS.toMillis(state.lastSyncTimestamp);
            // The cookies received in the previous sync are read from their file once and then
            // cached in state.
            if (state.lastReceived == null) {
                state.lastReceived = state.readCookies("last_received.cs");
            }
            Set<CookieEntry> lastReceived = state.lastReceived;
            CookieFilter filter = new CookieFilter(
                    config,
                    lastSyncMillis,
                    lastReceived
            );

            ((CookiePolicy) syncer.policy).readBack(config);
            List cookies = DeviceUtils.filterList(syncer.getCookies(), filter);

            // The request time is stored in whole seconds, the same unit the reply's timestamp is
            // compared in.
            requestTimestamp = System.currentTimeMillis() / 1000;
            if (state.lastServerTimestamp == null) {
                state.lastServerTimestamp = state.preferences.getLong("last_server_timestamp", 0L);
            }
            long serverTimestamp = state.lastServerTimestamp;
            return new CookiesSyncPayload(0, requestTimestamp, serverTimestamp, cookies, false).toBytes();
        } catch (IOException e) {
            // Resetting the stamp on failure ensures no reply is accepted for a payload that was
            // never produced.
            requestTimestamp = -1;
            ErrorConverter.report(e);
            return null;
        }
    }

    public final boolean isSyncEnabled() {
        return syncState.isEnabled();
    }

    public void clearSessionCookies() {
        // The syncer's cache is cleared only while sync is enabled. WebView session cookies are
        // removed in every case.
        if (isSyncEnabled()) {
            syncer.cache.clear();
        }
        CookieManager.getInstance().removeSessionCookie();
    }
}
