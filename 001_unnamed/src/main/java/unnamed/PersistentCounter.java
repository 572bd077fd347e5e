package unnamed;

import android.content.SharedPreferences;
import com.google.android.gms.common.internal.Preconditions;

/**
 * A counter persisted in shared preferences under keys derived from its name.
 */
public final class PersistentCounter {
  /**
   * Assembles the shared-preferences keys for one counter by appending ":start", ":count" and
   * ":value" to its name.
   */
  public final PrefsStore store;
  public final String countKey;
  public final String startKey;
  public final String valueKey;
  public final long interval;

  public PersistentCounter(PrefsStore store, String name, long interval, AccessMarker marker) {
    this.store = store;
    // A null name or a non-positive interval throws here, before any key is built.
    Preconditions.checkNotNull(name);
    Preconditions.checkArgument(interval > 0);
    this.startKey = name + ":start";
    this.countKey = name + ":count";
    this.valueKey = name + ":value";
    this.interval = interval;
  }

  /**
   * Starts a new window: removes the count and value and stamps the start with the clock's current
   * time. apply writes asynchronously.
   */
  public final void resetWindow() {
    store.ensureReady();
    long now = ((DefaultClock) store.services.clock).currentTimeMillis();
    SharedPreferences.Editor prefs = PrefsStore.getPreferences(store).edit();
    prefs.remove(countKey);
    prefs.remove(valueKey);
    prefs.putLong(startKey, now);
    prefs.apply();
  }

  public final long getStartTime() {
    // Returns 0 until resetWindow has run at least once.
    return PrefsStore.getPreferences(store).getLong(startKey, 0);
  }
}
