/*
 * Keeps an in-memory, most-recent-first list of visited pages, matched by normalized root URL and
 * capped at 300 entries. It is persisted to the history storage file in a versioned binary format.
 * addEntry and updateTitle change entries, notify listeners and then call scheduleSave, which
 * posts at most one delayed save at a time; save clears saveTask so the next change schedules a
 * new one. load accepts format versions 5 to 7 and rewrites older files as version 7.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class HistoryManager implements HistoryApi {

	public final AdsTaskHandler storage;

	public final List<PrioritizedItem> entries = new ArrayList<PrioritizedItem>();

	public final FileStore fileProvider;

	public final List<HistoryListener> listeners = new ArrayList<HistoryListener>();

	public Runnable saveTask;

	public HistoryManager(AdsTaskHandler storage, FileStore fileProvider) {
		this.storage = storage;
		this.fileProvider = fileProvider;
	}

	/**
	 * Titles over 500 characters are cut to 500 and an ellipsis is appended, giving 501
	 * characters.
	 */
	public final String truncate(String title) {
		final int limit = 500;
		if (title.length() > limit) {
			title = title.substring(0, limit) + "\u2026";
		}
		return title;
	}

	@Override
	public List<PrioritizedItem> getEntries() {
		return Collections.unmodifiableList(entries);
	}

	@Override
	public void addEntry(String previousUrl, String url, String title) {
		if (url.length() > 5000) return;
		boolean urlStartsWithProtocol = url.indexOf(':') != -1
				&& !startsWithIgnoreCase(url, "http://")
				&& !startsWithIgnoreCase(url, "https://")
				&& !startsWithIgnoreCase(url, "ftp://");
		if (urlStartsWithProtocol && !startsWithIgnoreCase(url, "operaui://test")) return;

		title = truncate(title);

		String urlRoot = UrlUtils.normalizeRootUrl(url);

		if (storage != null) {
			storage.handleUrl(url);
		}

		final PrioritizedItem existing;
		PrioritizedItem _existing = null;

		// The first match is taken, which is the most recently visited one because new and
		// revisited entries go to the front.
		for (final PrioritizedItem ent : entries) {
			if (urlRoot.equals(UrlUtils.normalizeRootUrl(ent.id))) {
				_existing = ent;
				break;
			}
		}
		existing = _existing;

		if (existing != null) {
			existing.label = title;
			long timeDelta = System.currentTimeMillis() - existing.timestamp;
			// A priority of -1 marks an entry that has never been revisited; the first revisit
			// sets it to 2419200.
			if (existing.priority == -1) {
				// first revisit gets a fixed priority of 28 days in seconds
				existing.priority = 28 * 24 * 3600;
			}
			else {
				// After that, priority becomes a weighted average with the elapsed delta, weighted
				// 4:1 when priority exceeds the delta and 9:1 otherwise. For example, 2419200 with
				// a delta of 1000000 gives (9676800 + 1000000) / 5 = 2135360.
				if (existing.priority > timeDelta) {
					existing.priority = Math.abs(
							(existing.priority * 4 + (int)timeDelta) / 5);
				}
				else {
					existing.priority = Math.abs(
							(existing.priority * 9 + (int)timeDelta) / 10);
				}
			}
			existing.timestamp = System.currentTimeMillis();
			existing.timestampSeconds = (int)(existing.timestamp / 1000);
			// Moves the revisited entry to the front.
			entries.remove(existing);
			entries.add(0, existing);
			notifyUpdated(existing, false);
		}
		else {
			final PrioritizedItem entry = new PrioritizedItem(previousUrl, url, title,
					System.currentTimeMillis(), -1);
			entries.add(0, entry);
			// Beyond 300 entries the last, oldest entry is evicted, and its removal is reported
			// before the addition is.
			if (entries.size() > 300) {
				final PrioritizedItem oldEntry = entries.remove(entries.size() - 1);
				notifyRemoved(oldEntry);
			}
			for (final HistoryListener listener : listeners) {
				listener.onEntryAdded(entry);
			}
		}

		scheduleSave();
	}

	public final void notifyRemoved(PrioritizedItem entry) {
		for (final HistoryListener listener : listeners) {
			listener.onEntryRemoved(entry);
		}
	}

	public final void notifyUpdated(PrioritizedItem entry, boolean isTitleUpdate) {
		for (final HistoryListener listener : listeners) {
			listener.onEntryUpdated(entry, isTitleUpdate);
		}
	}

	@Override
	public void addListener(HistoryListener listener) {
		listeners.add(listener);
	}

	public final boolean startsWithIgnoreCase(String text, String start) {
		if (text.length() < start.length()) {
			return false;
		}
		return text.substring(0, start.length()).equalsIgnoreCase(start);
	}

	public void load() {
		InputStream input = null;
		try {
			input = fileProvider.openFile(StorageFiles.StorageType.HISTORY,
					"all");
			try {
				// Layout: a version byte, then a count (one byte in version 5, a short otherwise),
				// then for each entry three strings, seconds, priority and a count of extra bytes
				// to skip.
				int version = BrowserUtils.readByte(input);
				if (version == 7 || version == 6 || version == 5) {
					int count = version == 5 ?
							BrowserUtils.readByte(input) : BrowserUtils.readShort(input);
					entries.clear();
					// Before version 7, timestamps were stored in local time, so the current zone
					// offset is subtracted from each one.
					int timeZoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
					for (int i = 0; i < count; i++) {
						final String parent = BrowserUtils.readString(input);
						final String id = BrowserUtils.readString(input);
						final String label = BrowserUtils.readString(input);
						long timestamp = BrowserUtils.readInt(input) * 1000L;
						if (version < 7) {
							timestamp -= timeZoneOffset;
						}
						int priority = BrowserUtils.readInt(input);
						int extraCount = BrowserUtils.readInt(input);
						if (extraCount != 0) {
							input.skip(extraCount);
						}
						entries.add(new PrioritizedItem(parent, id, label, timestamp, priority));
					}
					// Rewrites an older file in the current format.
					if (version < 7) {
						scheduleSave();
					}
				}
			}
			catch (IOException e) {
				// if any exception occurs, start with an empty database
				entries.clear();
			}
		}
		catch (FileNotFoundException e) {
		}
		finally {
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {
				}
			}
		}
	}

	@Override
	public void updateTitle(String url, String title) {
		if (url.length() > 5000) return;

		title = truncate(title);
		String urlRoot = UrlUtils.normalizeRootUrl(url);
		for (final PrioritizedItem ent : entries) {
			if (urlRoot.equals(UrlUtils.normalizeRootUrl(ent.id))) {
				ent.label = title;
				notifyUpdated(ent, true);
				break;
			}
		}
		// A save is scheduled even when no entry matched the URL.
		scheduleSave();
	}

	public final void save() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			os.write(7);
			int count = entries.size();
			// The count is written as two bytes, high then low; 300 becomes 1 and 44, which load
			// reads back as a short.
			os.write(count >>> 8);
			os.write(count);
			for (PrioritizedItem entry : entries) {
				BrowserUtils.writeUtf(os, entry.name);
				BrowserUtils.writeUtf(os, entry.id);
				BrowserUtils.writeUtf(os, entry.label);
				BrowserUtils.writeInt(os, entry.timestampSeconds);
				BrowserUtils.writeInt(os, entry.priority);
				// Always writes zero extra bytes, matching the skip in load.
				BrowserUtils.writeInt(os, 0);
			}
			fileProvider.writeFile(StorageFiles.StorageType.HISTORY,
					"all", os.toByteArray());
		}
		catch (IOException e) {
		}
		finally {
			try {
				os.close();
			}
			catch (IOException e) {
			}
		}
		// Clearing this lets the next change schedule a new save.
		saveTask = null;
	}

	public final void scheduleSave() {
		// Changes made within 3 seconds share one save, which writes entries as they are when it
		// runs.
		if (saveTask == null) {
			saveTask = new Runnable() {
				@Override
				public void run() {
					save();
				}
			};
			MainThreadUtils.postDelayed(saveTask, 3000);
		}
	}
}
