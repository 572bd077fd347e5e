/*
 * Keeps the list of account providers offered for sign-in by filtering a fixed default list
 * against a set of supported ids from the server. The constructor filters with the set cached in
 * SYNC preferences, then queues a ProvidersRequest at most once per retry interval. A response
 * that parses fully reaches setSupportedProviders, which caches the set, refilters and tells
 * listeners when the list changed. Separate methods build fixed lists for sign-in and comment
 * buttons.
 */
package unnamed;

import android.content.SharedPreferences;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncProviders {
    /**
     * Ids that filterProviders keeps even when the supported set omits them.
     */
    public static final HashSet<String> defaultProviders = new HashSet<>(1);
    /**
     * Minimum gap between fetch attempts: five minutes, in milliseconds.
     */
    public static final long retryIntervalMillis;
    public final ObserverList<ProvidersListener> listeners = new ObserverList<>();
    /**
     * Replaced whole on each update, never edited in place; setSupportedProviders compares the old
     * and new lists to decide whether to notify.
     */
    public List<ProviderEntry> providers;

    public interface ProvidersListener {
        void refreshAccountList();
    }

    public enum AuthType {
        GOOGLE,
        WEBVIEW
    }

    static {
        retryIntervalMillis = TimeUnit.MINUTES.toMillis(5L);
        defaultProviders.add("opera");
    }

    public SyncProviders() {
        List<ProviderEntry> defaultEntries = getDefaultProviders();
        String supportedProviders = AppServices.getPreferences(PrefCategory.SYNC).getString("sync_supported_providers", null);
        // A cached value is split on '|' into a set. With no cached value the set is null and
        // every default provider is kept.
        this.providers = filterProviders(defaultEntries, supportedProviders != null ? new HashSet(CoroutineUtils.split(supportedProviders, '|', false)) : null);
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.SYNC);
        long lastTryTimestampMillis = prefs.getLong("sync_supported_providers_last_try", 0L);
        long now = System.currentTimeMillis();
        // Refetches when more than five minutes have passed. It also refetches when the clock is
        // earlier than the stored time, so a future timestamp cannot block fetching. The default
        // of 0 makes the first run fetch.
        if (now > retryIntervalMillis + lastTryTimestampMillis || now < lastTryTimestampMillis) {
            // Stored before the request is sent, so a failed request still waits out the interval.
            prefs.edit().putLong("sync_supported_providers_last_try", now).apply();
            ((Dispatcher) AppServices.getHttpClient()).enqueue(new ProvidersRequest());
        }
    }

    public class ProvidersRequest extends HttpClient.RequestConfig {
        public ProvidersRequest() {
            super(SyncUrls.providersUrl(), HttpClient.RequestMode.SYNC);
        }

        @Override
        public boolean parseResponse(HttpResponse response) {
            byte[] responseBytes = response.getBody();
            if (responseBytes == null) {
                return false;
            }
            // Decodes with the platform default charset.
            String providersString = new String(responseBytes);
            try {
                JSONArray jsonProviders = new JSONArray(providersString);
                HashSet<String> supportedProviders = new HashSet<>(jsonProviders.length());
                for (int i = 0; i < jsonProviders.length(); i++) {
                    JSONObject jsonProvider = jsonProviders.getJSONObject(i);
                    // A missing id makes getString throw, which the catch below handles. A null or
                    // empty id also rejects the whole response, leaving the cached set and the
                    // list untouched.
                    String id = jsonProvider.getString("id");
                    if (jsonProvider.isNull("id") || id.isEmpty()) {
                        return false;
                    }
                    supportedProviders.add(id);
                }
                // Reached only after every entry has parsed, so providers are never updated from a
                // partial list.
                SyncProviders.updateProviders(SyncProviders.this, supportedProviders);
                return true;
            } catch (JSONException e) {
                return false;
            }
        }

        @Override
        public void onHeaders(RequestHeaders headers) {
            // Asks for a JSON body, which parseResponse expects.
            headers.setHeader("accept", "application/json");
        }

        @Override
        public void onResult(boolean success, String debugMessage) {
        }
    }

    public static void updateProviders(SyncProviders sync, HashSet supportedProviders) {
        // Static bridge that the request's response handler uses to reach the outer instance.
        sync.setSupportedProviders(supportedProviders);
    }

    public static List<ProviderEntry> filterProviders(List<ProviderEntry> providers, HashSet<String> supportedProviders) {
        // A null or empty set disables filtering and returns the given list itself.
        if (supportedProviders == null || supportedProviders.isEmpty()) {
            return providers;
        }
        List<ProviderEntry> providersCopy = new ArrayList<>(providers.size());
        for (ProviderEntry provider : providers) {
            // For example, a set holding only one default id keeps that entry plus the entry whose
            // id is in defaultProviders, in default order.
            if (supportedProviders.contains(provider.providerId) || defaultProviders.contains(provider.providerId)) {
                providersCopy.add(provider);
            }
        }
        return providersCopy;
    }

    public final void setSupportedProviders(HashSet<String> supportedProviders) {
        // Joins ids with '|' in HashSet iteration order, the format the constructor splits; an
        // empty set is stored as an empty string.
        String supportedProvidersString = "";
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = supportedProviders.iterator();
        if (iterator.hasNext()) {
            builder.append(iterator.next());
            while (iterator.hasNext()) {
                builder.append('|');
                builder.append(iterator.next());
            }
            supportedProvidersString = builder.toString();
        }
        AppServices.getPreferences(PrefCategory.SYNC).edit().putString("sync_supported_providers", supportedProvidersString).apply();
        List<ProviderEntry> oldProviders = this.providers;
        // The list is rebuilt from fresh default entries each time, so the comparison below relies
        // on ProviderEntry.equals rather than identity.
        this.providers = filterProviders(getDefaultProviders(), supportedProviders);
        if (!this.providers.equals(oldProviders)) {
            for (ProvidersListener listener : this.listeners) {
                listener.refreshAccountList();
            }
        }
    }

    public List<ProviderEntry> getSignInProviders() {
        ProviderEntry facebook = new ProviderEntry(R.string.sync_sign_in_facebook, "facebook", AuthType.WEBVIEW, R.drawable.facebook_signin, R.color.facebook);
        ProviderEntry twitter = new ProviderEntry(R.string.sync_sign_in_twitter, "twitter", AuthType.WEBVIEW, R.string.glyph_twitter_account_comment_button, R.color.twitter);
        ProviderEntry google = new ProviderEntry(R.string.sync_sign_in_google, "google", AuthType.GOOGLE, R.drawable.google_icon, R.color.google);
        ProviderEntry[] providerEntryArr = {facebook, twitter, google};
        // Wrapped so callers cannot modify it; some icon resources here differ from those in the
        // default list.
        return Collections.unmodifiableList(Arrays.asList(providerEntryArr));
    }

    public ProviderEntry getOperaProvider() {
        return new ProviderEntry(R.string.sync_sign_in_opera, "opera", AuthType.WEBVIEW, R.string.glyph_opera_account_button, R.color.opera);
    }

    public static List<ProviderEntry> getDefaultProviders() {
        ProviderEntry google = new ProviderEntry(R.string.sync_sign_in_google, "google", AuthType.GOOGLE, R.drawable.google_icon, R.color.google);
        ProviderEntry facebook = new ProviderEntry(R.string.sync_sign_in_facebook, "facebook", AuthType.WEBVIEW, R.string.glyph_facebook_account_button, R.color.facebook);
        ProviderEntry twitter = new ProviderEntry(R.string.sync_sign_in_twitter, "twitter", AuthType.WEBVIEW, R.string.glyph_twitter_account_button, R.color.twitter);
        ProviderEntry vkontakte = new ProviderEntry(R.string.sync_sign_in_vkontakte, "vk", AuthType.WEBVIEW, R.string.glyph_vk_account_button, R.color.vkontakte);
        ProviderEntry opera = new ProviderEntry(R.string.sync_sign_in_opera, "opera", AuthType.WEBVIEW, R.string.glyph_opera_account_button, R.color.opera);
        ProviderEntry[] providerEntryArr = {google, facebook, twitter, vkontakte, opera};
        // Arrays.asList gives a fixed-size list that allows set but not add or remove, unlike the
        // wrapped lists returned by the sign-in and comment methods.
        return Arrays.asList(providerEntryArr);
    }

    public List<ProviderEntry> getCommentProviders() {
        ProviderEntry vkontakte = new ProviderEntry(R.string.sync_sign_in_vkontakte, "vk", AuthType.WEBVIEW, R.string.glyph_vk_account_comment_button, R.color.vkontakte);
        ProviderEntry twitter = new ProviderEntry(R.string.sync_sign_in_twitter, "twitter", AuthType.WEBVIEW, R.string.glyph_twitter_account_comment_button, R.color.twitter);
        ProviderEntry google = new ProviderEntry(R.string.sync_sign_in_google, "google", AuthType.GOOGLE, R.drawable.google_icon, R.color.google);
        ProviderEntry[] providerEntryArr = {vkontakte, twitter, google};
        return Collections.unmodifiableList(Arrays.asList(providerEntryArr));
    }

    public static class ProviderEntry {
        public final AuthType authType;
        public final int colorResId;
        public final int iconResId;
        public final String providerId;
        public final int titleResId;

        public ProviderEntry(int titleResId, String providerId, AuthType authType, int iconResId, int colorResId) {
            this.titleResId = titleResId;
            this.providerId = providerId;
            this.authType = authType;
            this.iconResId = iconResId;
            this.colorResId = colorResId;
        }

        @Override // java.lang.Object
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || ProviderEntry.class != o.getClass()) {
                return false;
            }
            ProviderEntry that = (ProviderEntry) o;
            // Two entries are equal only when all five fields match; hashCode feeds the same five
            // fields into its hash, so the two stay consistent.
            return this.titleResId == that.titleResId && this.iconResId == that.iconResId && this.colorResId == that.colorResId && this.providerId.equals(that.providerId) && this.authType == that.authType;
        }

        @Override // java.lang.Object
        public int hashCode() {
            return ((BuilderUtil.hashScaled(this.providerId, this.titleResId * 31, 31) + this.iconResId) * 31 + this.colorResId) * 31 + this.authType.hashCode();
        }
    }
}
