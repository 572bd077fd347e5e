/*
 * Base for a named feed store that owns a persistent cookie jar and an HTTP request manager, both
 * built in the constructor, and keeps per-feed update start times in the discover-settings
 * preferences. Subclasses supply the name, the acceptance and load checks and the feed loaders,
 * while onFinish, onProgress and hasNewContent are defaults they may override.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

public abstract class CookieBasedStore {
	/**
	 * Three seconds, that is 3000 ms, handed to PersistentCookieStore.
	 */
	public static final long TIMEOUT = TimeUnit.SECONDS.toMillis(3L);
	public final HttpRequestManager cookieHandler;
	public final PersistentCookieStore cookieStore;
	public final NetworkStateTracker listener;
	public final Context context;
	public String host;

	public CookieBasedStore(Context context, NetworkStateTracker listener, CookieChecker cookieChecker) {
		// getName runs inside this constructor, so a subclass version must not rely on its own
		// fields, which are not yet assigned; a name of Feed gives a store named FeedCookies.
		String storeName = this.getName() + "Cookies";
		this.cookieStore = new PersistentCookieStore(storeName, context, TIMEOUT);
		CookieManager cookieManager = new CookieManager(this.cookieStore, null);
		this.cookieHandler = new HttpRequestManager(cookieManager, cookieChecker);
		this.listener = listener;
		this.context = context;
	}

	public abstract String getName();
	public abstract boolean accepts(String headers);
	public abstract boolean isLoaded(String key);
	public abstract FeedLoader<? extends ArticleOpenTypes> createLoader(FeedSpec spec);
	public abstract boolean isEnabledFor(String key);
	public abstract void onUpdate(ArticleOpenTypes key);
	public abstract void onDeleted(String key);

	public void saveUpdatePeriodStart(FeedSpec spec) {
		final SharedPreferences prefs = AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS);
		SharedPreferences.Editor edit = prefs.edit();
		final StringBuilder key = BuilderUtil.newBuilderStr("update_period_start_");
		key.append(spec.id);
		// The key is update_period_start_ followed by the spec id, and apply writes it in the
		// background.
		edit.putLong(key.toString(), System.currentTimeMillis());
		edit.apply();
	}

	public long getLastUpdatePeriod(FeedSpec spec) {
		final SharedPreferences prefs = AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS);
		final StringBuilder key = BuilderUtil.newBuilderStr("update_period_start_");
		key.append(spec.id);
		// Returns -1 when no start time has been saved for this spec id.
		return prefs.getLong(key.toString(), -1L);
	}

	/**
	 * Whether the feed has content for the category that the user has not seen yet.
	 */
	public boolean hasNewContent(String category) {
		// A default: nothing records unseen content per category yet.
		return false;
	}

	public void onFinish() {}
	public void onProgress(long progress, long total) {}
}
