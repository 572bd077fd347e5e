/*
 * Keeps per-event impression and click counts in SharedPreferences, at most 200 entries, one line
 * per event with the most recently recorded last. The constructor loads the stored list.
 * recordEvent moves an event to the end and saves the whole list, and isUnderLimit compares counts
 * with a rule's limits. On its first call in a process, getPreferences can hand two keys from the
 * ADS preferences to CoroutineUtils.migrate.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class GbStatsStore {
  public enum EventType {IMPRESSION, CLICK}

  public static final PrefCategory PREFS_SCOPE = PrefCategory.ADS_OPERA_GB;

  public static final Pattern tabPattern = Pattern.compile("\t");

  public static boolean migrated = false;

  public final List<EventStats> entries = new ArrayList<>(200);

  public GbStatsStore() {
    try {
      loadEvents();
    } catch (IOException e) {
      // loadEvents may fail after adding some lines, so the partial list is dropped and an empty
      // list is written over the unreadable data.
      entries.clear();
      saveEvents();
    }
  }

  public static SharedPreferences getPreferences() {
    // The static flag is set before the checks, so the migration is attempted at most once per
    // process even when its conditions are not met.
    if (!migrated) {
      migrated = true;
      // Copies the event data over from the old ads preferences once.
      final int sdkVersion = LeanplumManager.getSettingsManager().getFirstAppMajorVersion();
      if (sdkVersion < 33) {
        final SharedPreferences newPrefs = AppServices.getPreferences(PREFS_SCOPE);
        final String migrationKey = "opera_gb_events_migrated";
        // The marker key is written before migrate is called, so later processes skip the copy
        // even if migrate throws.
        if (!newPrefs.contains(migrationKey)) {
          BuilderUtil.putBoolPref(newPrefs, migrationKey, true);
          final SharedPreferences oldPrefs = AppServices.getPreferences(PrefCategory.ADS);
          CoroutineUtils.migrate(oldPrefs, newPrefs,
                                 Arrays.asList(
                                     StringPrefsCopier.forStringKeys(
                                         new String[] {"opera_gb_events_data"}),
                                     new StringPrefsCopier(
                                         new String[] {"opera_gb_events_version"},
                                         new IntPreferenceCopier())));
        }
      }
    }

    return AppServices.getPreferences(PREFS_SCOPE);
  }

  public final int indexOfEvent(String name) {
    for (int i = 0; i < entries.size(); i++) {
      final EventStats e = entries.get(i);
      if (name.equals(e.name)) {
        return i;
      }
    }
    return -1;
  }

  public final void loadEvents() throws IOException {
    if (!getPreferences().contains("opera_gb_events_version")) {
      return;
    }

    int version = getPreferences().getInt("opera_gb_events_version", -1);

    // Version 1 data is rewritten and stored as version 2; any version other than 2 then ends in
    // an IOException.
    if (2 != version) {
      if (version == 1) {
        String events = getPreferences().getString("opera_gb_events_data", null);

        if (!TextUtils.isEmpty(events)) {
          events = events.replace("&", "\n").replaceAll("", "\t");
        }

        version = 2;

        getPreferences()
            .edit()
            .putInt("opera_gb_events_version", version)
            .putString("opera_gb_events_data", events)
            .apply();
      }
      if (2 != version) {
        throw new IOException("gbs version error");
      }
    }

    final String events = getPreferences().getString("opera_gb_events_data", null);

    if (TextUtils.isEmpty(events)) {
      return;
    }

    final String[] eventEntries = TextUtils.split(events, "\n");
    final int start = Math.max(0, eventEntries.length - 200);

    try {
      for (int i = start; i < eventEntries.length; i++) {
        final String[] pieces = TextUtils.split(eventEntries[i], tabPattern);
        // Each line needs exactly three tab-separated fields: name, impressions and clicks. A bad
        // count throws NumberFormatException, which is an IllegalArgumentException, so it also
        // becomes an IOException.
        if (pieces.length != 3) {
          throw new IllegalArgumentException("invalid gb stats item text");
        } else {
          entries.add(new EventStats(
              pieces[0], Integer.parseInt(pieces[1]), Integer.parseInt(pieces[2])));
        }
      }
    } catch (IllegalArgumentException exc) {
      throw new IOException(exc);
    }

    if (start > 0) {
      saveEvents();
    }
  }

  public void recordEvent(AdEvent event, EventType type) {
    final String eventName = ((EventData) event.data).name;
    final int index = indexOfEvent(eventName);
    EventStats stats;

    if (index >= 0) {
      // An existing entry is taken out so it can be appended again as the newest.
      stats = entries.remove(index);
    } else {
      stats = new EventStats(eventName, 0, 0);
    }

    stats.record(type);

    // Makes room before the append: at 200 entries the oldest one is cleared, so the list is back
    // at 200 after the add.
    if (entries.size() >= 200) {
      entries.subList(0, entries.size() - 200 + 1).clear();
    }

    entries.add(stats);

    saveEvents();
  }

  public boolean isUnderLimit(EventRule rule) {
    boolean under = true;
    final int index = indexOfEvent(rule.name);
    if (index >= 0) {
      final EventStats stats = entries.get(index);
      // An event with no entry is always under its limits; otherwise both counts must be strictly
      // below their limits.
      under = under && stats.impressions < rule.limits.impressionLimit;
      under = under && stats.clicks < rule.limits.clickLimit;
    }
    return under;
  }

  public final void saveEvents() {
    // apply updates the in-memory preferences at once and writes to disk asynchronously; each
    // entry's toString gives its line.
    getPreferences()
        .edit()
        .putInt("opera_gb_events_version", 2)
        .putString("opera_gb_events_data", TextUtils.join("\n", entries))
        .apply();
  }

  public static class EventStats {
    public final String name;
    public int impressions;
    public int clicks;

    public EventStats(String name, int impressions, int clicks) {
      this.name = name;
      this.impressions = impressions;
      this.clicks = clicks;
    }

    public void record(EventType type) {
      switch (type) {
        // Any type other than CLICK is counted as an impression.
        default:
        case IMPRESSION:
          ++impressions;
          break;
        case CLICK:
          ++clicks;
          break;
      }
    }

    @Override
    public String toString() {
      return String.format(Locale.US, "", name, impressions, clicks);
    }
  }
}
