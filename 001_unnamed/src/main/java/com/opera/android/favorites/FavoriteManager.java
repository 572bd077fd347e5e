/*
 * Abstract base for a tree of favorites. Subclasses supply loading, storage and every mutation,
 * and this class supplies searches over the tree from getRootFolder or getCurrentFolder. The
 * searches share one walk in child order: children whose isSpecial is true are entered as folders,
 * and only the other children are tested, so special children are never results themselves. Native
 * code reports thumbnail requests through two static hooks, which keep a running count and notify
 * thumbnail listeners. setFolder must run before isInFolderPath and getPageType, since both read
 * the folder it sets.
 */
package com.opera.android.favorites;

import android.content.Context;
import android.text.TextUtils;

import com.opera.android.UsedByNative;
import com.opera.android.browser.Browser;
import com.opera.mini.nativc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import unnamed.AppServices;
import unnamed.BuilderUtil;
import unnamed.FavoriteFolder;
import unnamed.FavoriteItem;
import unnamed.SavedPageFormat;
import unnamed.FileCopier;
import unnamed.MainThreadUtils;
import unnamed.MultiIndex;
import unnamed.OnResultCallback;
import unnamed.SavedPageItem;
import unnamed.SessionTracker;
import unnamed.UrlUtils;

public abstract class FavoriteManager {

	public interface ThumbnailListener {

		public void onThumbnailsChanged();
	}

	public final int mode;
	/**
	 * Canonical directory assigned by setFolder; it is null until then, and getFolderPath
	 * dereferences it without a check.
	 */
	public File folder;
	public final List<FavoriteListener> listeners = new ArrayList<FavoriteListener>();
	public final MultiIndex<FavoriteItem> observers = new MultiIndex<FavoriteItem>();
	public final HashSet<ThumbnailListener> thumbnailListeners = new HashSet<ThumbnailListener>();
	/**
	 * Thumbnail requests that native code has started and not yet finished; in this class only the
	 * two static hooks change it.
	 */
	public int thumbnailRequests;
	public boolean started = false;

	public FavoriteManager(int mode) {
		this.mode = mode;
	}

	// No level is kept for the favorites yet; 0 keeps Platform's best WebP quality.
	public int getLevel() {
		return 0;
	}

	/**
	 * True only for a non-null item whose search text equals that exact string, compared
	 * case-sensitively.
	 */
	public static boolean isCricketHub(FavoriteItem em) {
		return em != null && "opera://hub/cricket".equals(em.getSearchText());
	}

	public static FavoriteManager getInstance() {
		return AppServices.getFavoriteManager();
	}

	public static native void setupDelegates(String path);

	/**
	 * Called from native code when a request ends; it only decrements the counter and notifies no
	 * listener.
	 */
	@UsedByNative
	public static void thumbnailRequestFinished() {
		AppServices.getFavoriteManager().thumbnailRequests--;
	}

	/**
	 * Called from native code when a request begins: it counts the request, then calls every
	 * thumbnail listener once.
	 */
	@UsedByNative
	public static void thumbnailRequestStarted() {
		FavoriteManager m = AppServices.getFavoriteManager();
		m.thumbnailRequests++;
		if (!m.thumbnailListeners.isEmpty()) {
			// Iterating a copy lets a listener add or remove itself during the callback without a
			// ConcurrentModificationException.
			for (ThumbnailListener l : new ArrayList<ThumbnailListener>(m.thumbnailListeners)) {
				l.onThumbnailsChanged();
			}
		}
	}

	public FavoriteItem findById(final long id) {
		return findFavorite(new FavoritePredicate() {
			@Override
			public boolean matches(FavoriteItem em) {
				return em.getId() == id;
			}
		}, getRootFolder());
	}

	/**
	 * Depth-first search that returns the first accepted child in index order, or null when
	 * nothing matches or the folder is empty. A match inside a nested special folder returns at
	 * once, so later siblings are never tested.
	 */
	public final FavoriteItem findFavorite(FavoritePredicate predicate, FavoriteFolder parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			FavoriteItem em;
			// The cast requires every special child to be a FavoriteFolder.
			if (parent.getChild(i).isSpecial()) {
				em = findFavorite(predicate, (FavoriteFolder) parent.getChild(i));
			} else {
				em = parent.getChild(i);
				if (!predicate.matches(em)) {
					em = null;
				}
			}
			if (em != null) return em;
		}
		return null;
	}

	public FavoriteItem findByUrl(final String url) {
		return findFavorite(new FavoritePredicate() {
			@Override
			public boolean matches(FavoriteItem em) {
				// SavedPageItem entries are skipped even when matchesQuery accepts them.
				return em.matchesQuery(url) && !(em instanceof SavedPageItem);
			}
		}, getRootFolder());
	}

	public abstract void load();

	public abstract void insertFavorite(int index, FavoriteItem eventModel, FavoriteFolder parent);

	public abstract void setupFolder(Context appContext, String userId);

	public void addListener(FavoriteListener l) {
		listeners.add(l);
	}

	/**
	 * Replays one callback for each request already in flight: with thumbnailRequests at 2 the new
	 * listener gets two calls, and at zero or below it gets none.
	 */
	public void addThumbnailListener(ThumbnailListener l) {
		thumbnailListeners.add(l);
		for (int i = 0; i < thumbnailRequests; i++) l.onThumbnailsChanged();
	}

	public List<FavoriteItem> getFavorites(int limit) {
		return Collections.unmodifiableList(collectFavorites(getRootFolder(), limit));
	}

	/**
	 * Flattens the folder in child order, putting each special child's contents in its place, and
	 * stops once limit items are gathered; a limit of zero or less gives an empty list.
	 */
	public final List<FavoriteItem> collectFavorites(FavoriteFolder folder, int limit) {
		List<FavoriteItem> result = new ArrayList<FavoriteItem>();
		int i = 0;
		while (i < folder.getChildCount() && result.size() < limit) {
			FavoriteItem em = folder.getChild(i);
			if (em.isSpecial()) {
				// The recursion gets only the free slots: with limit 5 and three items gathered, a
				// special child of four items gets limit 2, the result reaches 5 and the loop
				// ends.
				int l = limit - result.size();
				result.addAll(collectFavorites((FavoriteFolder) em, l));
			} else {
				result.add(em);
			}
			i++;
		}
		return result;
	}

	public abstract void removeFavorite(FavoriteItem entry);

	public abstract void moveFavorite(FavoriteItem old, FavoriteItem newItem);

	public abstract void moveToFolder(FavoriteItem item, FavoriteFolder folder);

	public abstract void moveToFolderAt(FavoriteItem item, FavoriteFolder folder, int i);

	public abstract void deleteFolder(FavoriteFolder folder);

	public abstract void createFavorite(String title, String url, String savedPage);

	public abstract void sync(OnResultCallback<Void> callback);

	public abstract FavoriteFolder getFolderById(long parentId);

	/**
	 * The folder of saved pages, or null while there is none.
	 */
	public abstract FavoriteFolder getSavedPagesFolder();

	/**
	 * Copies the favorites of a folder, such as one synced from another device, into the speed
	 * dial; nested folders are copied item by item.
	 */
	public void addFolder(FavoriteFolder folder) {
		for (FavoriteItem item : folder) {
			if (item instanceof FavoriteFolder) {
				addFolder((FavoriteFolder) item);
			} else {
				createFavorite(item.getIconUrl(), item.getSearchText(), null);
			}
		}
	}

	public final List<FavoriteFolder> syncedFolders = new ArrayList<FavoriteFolder>();

	/**
	 * The folders of the other devices, one a device, under the native model's devices root. The
	 * same list is cleared and refilled on every call: the synced speed dials' pager holds it and
	 * is notified when a device comes or goes.
	 */
	public List<FavoriteFolder> getSyncedFolders() {
		List<FavoriteFolder> result = syncedFolders;
		result.clear();
		NativeFavorites favorites = NativeFavorites.nativeGetInstance();
		NativeFolder devices = favorites.getDevicesRoot();
		for (int i = 0; i < devices.size(); i++) {
			long id = devices.getChild(i).getId();
			FavoriteFolder folder = getFolderById(id);
			// This device's own speed dials (the local root) are not among the synced ones.
			if (folder != null && !favorites.isLocal(id)) {
				result.add(folder);
			}
		}
		return result;
	}

	public List<FavoriteItem> getAllFavorites() {
		return getFavorites(Integer.MAX_VALUE);
	}

	/**
	 * Same walk as collectFavorites, but with no limit; it keeps each non-special item the
	 * predicate accepts.
	 */
	public final List<FavoriteItem> filterFavorites(FavoritePredicate predicate, FavoriteFolder parent) {
		List<FavoriteItem> result = new ArrayList<FavoriteItem>();
		int i = 0;
		while (i < parent.getChildCount()) {
			if (parent.getChild(i).isSpecial()) {
				result.addAll(filterFavorites(predicate, (FavoriteFolder) parent.getChild(i)));
			} else {
				FavoriteItem candidate = parent.getChild(i);
				if (predicate.matches(candidate)) {
					result.add(candidate);
				}
			}
			i++;
		}
		return result;
	}

	/**
	 * Searches the whole tree and leaves out SavedPageItem entries, because the filter is built
	 * with includeFolders false.
	 */
	public List<FavoriteItem> searchFavorites(String query) {
		return filterFavorites(new PrefixFilter(query, false), getRootFolder());
	}

	public abstract void setLimit(int limit);

	/**
	 * Order matters: setOffset runs first with the stored mode, then the directory is resolved and
	 * created, and folder is assigned before openFolder, so anything openFolder reads through
	 * getFolder or getFolderPath already sees the new directory.
	 */
	public void setFolder(Context context, String folder) {
		setOffset(mode);
		File newFolder = FileCopier.getCanonicalOrSame(new File(folder));
		newFolder.mkdirs();
		this.folder = newFolder;
		openFolder(context.getString(R.string.speed_dial_feeds));
	}

	public void removeThumbnailListener(ThumbnailListener l) {
		thumbnailListeners.remove(l);
	}

	public abstract void clearFolder(FavoriteFolder folder);

	public abstract boolean hasFavorite(String url, String title, String description);

	public int getPlaceholderIcon() {
		return R.drawable.placeholder;
	}

	/**
	 * A null URL gives null. Otherwise the URL is normalized and the first folder item on the same
	 * host is returned; only the host is compared.
	 */
	public FavoriteItem findByExactUrl(String url) {
		if (url == null) return null;
		final String itemUrl = normalizeUrl(url);
		return findFavorite(new FavoritePredicate() {

			@Override
			public boolean matches(FavoriteItem em) {
				return em.isFolderItem() && UrlUtils.isSameHost(itemUrl, em.getSearchText());
			}
		}, getRootFolder());
	}

	public List<FavoriteItem> getFolderContents(FavoriteFolder folder) {
		return Collections.unmodifiableList(collectFavorites(folder, Integer.MAX_VALUE));
	}

	/**
	 * Looks only among the current folder's direct children; it gives null when there is no
	 * current folder or no child with that id.
	 */
	public SavedPageItem findFolderById(final long id) {
		FavoriteFolder folder = getCurrentFolder();
		return folder != null ? (SavedPageItem) folder.childrenById.get(id, null) : null;
	}

	public abstract void setOffset(int i);

	public abstract boolean updateFavorite(String url, String title, String description);

	public MultiIndex<FavoriteItem> getObservers() {
		return observers;
	}

	public SavedPageItem findFolderByTitle(final String title) {
		FavoriteFolder folder = getCurrentFolder();
		if (folder == null) return null;
		FavoriteItem item = findFavorite(new FavoritePredicate() {
			@Override
			public boolean matches(FavoriteItem em) {
				// The cast to SavedPageItem relies on SavedPageItem being a SavedPageItem. A
				// null page title would throw here.
				return em instanceof SavedPageItem ? ((SavedPageItem) em).getPageTitle().equals(title) : false;
			}
		}, folder);
		return (SavedPageItem) item;
	}

	public abstract List<FavoriteFolder> getFolders();

	/**
	 * Unlike searchFavorites, this searches only the current folder and keeps SavedPageItem
	 * entries; with no current folder it returns a new empty list.
	 */
	public List<FavoriteItem> searchAll(String query) {
		FavoriteFolder currentFolder = getCurrentFolder();
		if (currentFolder == null) return new ArrayList<FavoriteItem>();
		PrefixFilter filter = new PrefixFilter(query, true);
		return filterFavorites(filter, currentFolder);
	}

	public Browser.Engine getPageType(String url) {
		if (isInFolderPath(url)) {
			String extension = FileCopier.getFileExtension(new File(url));
			if (extension.isEmpty() || extension.equals("obml16")) {
				return Browser.Engine.OBML;
			} else if (extension.equals("webarchivexml") || extension.equals("mht")) {
				return Browser.Engine.Webview;
			}
			// Reached only for extensions not handled above, so prepare runs before the gzip test,
			// and also when the result turns out null.
			SavedPageFormat.instance.prepare();
			if (extension.equals("gzip")) {
				return Browser.Engine.Webview;
			}
		}
		return null;
	}

	public abstract FavoriteFolder getRootFolder();

	public abstract FavoriteFolder getCurrentFolder();

	public boolean isInFolderPath(String url) {
		return url.startsWith(BuilderUtil.newBuilderStr("file://").append(getFolderPath()).toString());
	}

	public File getFolder() {
		return folder;
	}

	/**
	 * Rewrites exactly two host-only URLs, written with no trailing slash, to one fixed URL; every
	 * other input, including those same URLs with a slash, comes back unchanged.
	 */
	public final String normalizeUrl(String url) {
		if (url.equals("http://facebook.com") || url.equals("https://facebook.com")) {
			return "https://m.facebook.com/";
		}
		return url;
	}

	public String getFolderPath() {
		return folder.getPath();
	}

	public abstract void openFolder(String name);

	public int getMode() {
		return mode;
	}

	public abstract boolean isLoaded();

	public boolean isStarted() {
		return started;
	}

	/**
	 * Initializes the main-thread helper before marking the manager started, then enables a
	 * session flag.
	 */
	public void start() {
		MainThreadUtils.initialize();
		started = true;
		SessionTracker.enableFlags(32768);
	}

	public abstract void release();

	public interface FavoriteListener {

		public void onAdded(FavoriteItem item);

		public void onUpdated(FavoriteItem item);

		public void onRemoved(FavoriteItem item);

		public void onMoved(FavoriteItem item, long oldParentId, int oldIndex, long newParentId, int newIndex);
	}

	public interface FavoritePredicate {
		boolean matches(FavoriteItem favoriteItem);
	}

	/**
	 * Case-insensitive match of a query against an item's search text, tried in four steps; the
	 * item is rejected only when all four fail.
	 */
	public static class PrefixFilter implements FavoritePredicate {

		public final String prefix;
		public final boolean includeFolders;

		public PrefixFilter(String query, boolean includeFolders) {
			// The query is lowercased once here and the search text on every call, so both sides
			// compare in lower case.
			prefix = query.toLowerCase();
			this.includeFolders = includeFolders;
		}

		@Override
		public boolean matches(FavoriteItem em) {
			// With includeFolders false, SavedPageItem entries never match, whatever their text.
			if (!includeFolders && em instanceof SavedPageItem) {
				return false;
			}
			final String text = em.getSearchText().toLowerCase();
			if (UrlUtils.hasSupportedScheme(prefix) && text.startsWith(prefix)) {
				return true;
			}
			if (prefix.startsWith("www")) {
				String stripWebPrefix = UrlUtils.stripScheme(text);
				if (stripWebPrefix.startsWith(prefix)) {
					return true;
				}
			}
			String webReduced = UrlUtils.stripWebPrefix(text);
			// An empty reduced text is skipped, so an empty query cannot match through this step.
			if (!TextUtils.isEmpty(webReduced)) {
				if (webReduced.startsWith(prefix)) {
					return true;
				}
			}
			// Queries of three or more characters may also match the start of any path segment
			// after the first; a two-letter query never reaches this step.
			if (prefix.length() >= 3) {
				String[] segments = UrlUtils.getPathSegments(text);
				int i = 1;
				while (i < segments.length) {
					if (segments[i].startsWith(prefix)) {
						return true;
					}
					i++;
				}
			}
			return false;
		}
	}
}
