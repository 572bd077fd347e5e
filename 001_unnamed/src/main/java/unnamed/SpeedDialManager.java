/*
 * Mirrors a native favorites store into an in-memory tree of favorite items and folders, and
 * exchanges pushed speed-dial content with a push manager. setupFolder builds the two roots,
 * restores the usage sequence number and delete queue, and registers a LoadListener. Once the
 * native store reports it is loaded, that listener replays the stored tree, swaps itself for a
 * FavoritesListener and drains the push events queued meanwhile. From then on, native add, remove,
 * move and change events update the item tree, the pager's visible row, registered listeners and,
 * for partner content, the delete queue. applyPushedContent writes a pushed batch into the native
 * store, and the queue, usage and push headers are rebuilt from native state after such changes,
 * with the delete queue, sequence number and a migration flag persisted through saveState.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.opera.android.favorites.FavoriteManager;
import com.opera.android.favorites.FavoriteRemovedEvent;
import com.opera.android.favorites.NativeFavorite;
import com.opera.android.favorites.NativeFavorites;
import com.opera.android.favorites.NativeFolder;
import com.opera.android.favorites.NativeSavedPage;
import com.opera.android.favorites.PushedSpeedDialV2Manager;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.android.utilities.GURL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpeedDialManager extends FavoriteManager implements PushedSpeedDialV2Manager.SpeedDialSink {
    /**
     * Folders under the speed dial root that are not local; onAdded fills it, onRemoved prunes it
     * and getFolders returns it.
     */
    public final List<FavoriteFolder> topLevelGroups = new ArrayList<>();
    /**
     * The pager's visible row: at most one grid row of partner items, kept at the end of the
     * favorites root by updateVisibleRows and left empty unless that row is full.
     */
    public final List<FavoriteItem> visibleSpeedDials = new ArrayList<>();
    /**
     * Partner items collected by classifyFavorite; visible-layout items are appended and all
     * others prepended, so OTHER_GROUP items gather at the front.
     */
    public final List<FavoriteItem> pendingSpeedDials = new ArrayList<>();
    /**
     * Set when an item for which isCricketHub holds is added and cleared when such an item is
     * removed; isLoaded reports this flag.
     */
    public boolean hasSpecialItems;
    /**
     * Usage tracker registered as a favorite listener in the constructor; sync waits on its loaded
     * flag.
     */
    public final FavoriteUsageTracker readyState;
    /**
     * Wraps the native devices root; findGroupById checks it first, and its helper children
     * include favoritesRoot.
     */
    public FolderItemExtra speedDialRoot;
    /**
     * Wraps the native saved pages folder, or null until that folder is known; it is searched
     * separately because it is not a child of speedDialRoot.
     */
    public FolderItemExtra specialFolder;
    /**
     * Latest usage header built by updateContentHeader from usageSeqNum and activation counts; an
     * acknowledgement carrying the same bytes triggers the reset in onPushedHeaderChanged.
     */
    public byte[] contentHeader;
    /**
     * Latest header built from the delete queue; a queue acknowledgement equal to these bytes
     * empties deleteQueue.
     */
    public byte[] queueHeader;
    /**
     * Manager ids of removed or changed partner items that wait for acknowledgement; saveState
     * persists them as a comma-separated string.
     */
    public List<Integer> deleteQueue = new ArrayList<>();
    /**
     * The native observer currently registered: a LoadListener until loading finishes, then a
     * FavoritesListener; addFolderEntries routes replayed entries through it.
     */
    public NativeFavorites.Observer observer;
    /**
     * Set at the end of the replay in onLoaded; classifyFavorite uses it to tell replayed items
     * from items added afterwards.
     */
    public boolean loaded;
    /**
     * Wraps the native local root, which createFavorite and the pager row insert into.
     */
    public FolderItemExtra favoritesRoot;
    public NativeFavorites nativeFavorites;
    /**
     * Usage header sequence number; onPushedHeaderChanged steps it and wraps 255 back to 1, while
     * a missing or unreadable favorites file during migration starts it at 0.
     */
    public int usageSeqNum;
    /**
     * Bookmarks-category preferences holding the migration flag, the sequence number and the
     * delete queue.
     */
    public final SharedPreferences prefs;
    /**
     * False until pushed content has been placed once; the first batch then lands at the top of
     * the local root and later ones at its end, and release writes an empty push header while the
     * store is not loaded and this is false.
     */
    public boolean pushedInitialized;

    /**
     * Live observer installed by onLoaded; maps each native event onto the helper tree, then
     * forwards it to the manager's listeners.
     */
    public class FavoritesListener extends NativeFavorites.Observer {
        FavoritesListener() {
        }

        @Override
        public void onAdded(long id, long parent, int index) {
            // A favorite reported as its own parent is a root; for the saved pages root the saved
            // pages wrapper is replaced and nothing is inserted.
            if (id == parent && SpeedDialManager.this.nativeFavorites.isSavedPages(id)) {
                NativeFolder savedPages = SpeedDialManager.this.nativeFavorites.getSavedPages();
                SpeedDialManager.this.specialFolder = new FolderItemExtra(savedPages);
                return;
            }
            FavoriteItem result;
            FavoriteFolder parentGroup = findGroupById(parent);
            // Events for unknown parents are dropped, and an id already present under its parent
            // is ignored, so replaying the tree through addFolderEntries adds no duplicates.
            if (parentGroup == null || parentGroup.childrenById.get(id, null) != null) {
                return;
            }
            NativeFavorite favorite = SpeedDialManager.this.nativeFavorites.getFavorite(id);
            if (favorite.isFolder()) {
                // Folders that are not local become plain folder items, and only those directly
                // under the speed dial root are listed in topLevelGroups.
                if (!SpeedDialManager.this.nativeFavorites.isLocal(id)) {
                    result = new PlainFolderItem((NativeFolder) favorite);
                    if (parent == SpeedDialManager.this.speedDialRoot.getId()) {
                        ((List) SpeedDialManager.this.topLevelGroups).add(result);
                    }
                } else if (SpeedDialManager.this.nativeFavorites.getLocalRoot().getId() == id || SpeedDialManager.this.nativeFavorites.isSavedPages(id)) {
                    // The local root and saved pages folder already have wrappers of their own, so
                    // they are not inserted again.
                    return;
                } else {
                    // The feeds folder gets the RSS button view type; other local folders get an
                    // ordinary folder wrapper.
                    if (SpeedDialManager.this.nativeFavorites.isFeeds(id)) {
                        result = new NativeFolderItem((NativeFolder) favorite, FavoriteAdapter.ItemViewType.RSS_BUTTON_VIEW_TYPE, false);
                    } else {
                        result = new FolderItemExtra((NativeFolder) favorite);
                    }
                }
            } else if (favorite.isSpecial()) {
                NativeSavedPage nativePage = (NativeSavedPage) favorite;
                // Only the text after the last slash of the saved file path decides the kind of
                // page; for "/a/b/page.obml16" that is "page.obml16".
                String name = nativePage.getFile().substring(nativePage.getFile().lastIndexOf("/") + 1);
                // A name ending in the archive extension, or in that extension followed by
                // ".gzip", counts as a web view page.
                boolean webviewPage = name.endsWith(FileCopier.getArchiveExtension());
                if (!webviewPage) {
                    String suffix = FileCopier.getArchiveExtension();
                    SavedPageFormat.instance.prepare();
                    webviewPage = name.endsWith(suffix + ".gzip");
                }
                // Web view archives, names ending in ".obml16" and names with no dot get saved
                // page items; any other name returns early, with no insertion and no listener
                // calls.
                if (webviewPage) {
                    result = new SavedPageWebviewItem(nativePage);
                } else if (name.endsWith(".obml16") || name.indexOf('.') == -1) {
                    result = new NativeSavedPageItem(nativePage);
                } else {
                    return;
                }
            } else {
                // Local bookmarks become native items indexed by title in the observer registry;
                // with the pager on, partner items are also classified, counting as the visible
                // layout only when their parent is the favorites root.
                if (SpeedDialManager.this.nativeFavorites.isLocal(id)) {
                    NativeFavoriteItem nativeItem = new NativeFavoriteItem(favorite);
                    result = nativeItem;
                    if (FavoriteGridUtils.isPagerEnabled()) {
                        SpeedDialManager.this.classifyFavorite(favorite, nativeItem, parentGroup.getId() == SpeedDialManager.this.favoritesRoot.getId());
                    }
                    SpeedDialManager.this.getObservers().add(nativeItem.getTitle(), (FavoriteItem) nativeItem);
                } else {
                    // Favorites that are not local are wrapped as synced items.
                    result = new SyncedFavoriteItem(favorite);
                }
                if (FavoriteManager.isCricketHub(result)) {
                    SpeedDialManager.this.hasSpecialItems = true;
                }
            }
            // The wrapper is inserted at the native index before listeners hear of it, so they see
            // it already in place.
            parentGroup.insertChild(index, result);
            Iterator it = SpeedDialManager.this.listeners.iterator();
            while (it.hasNext()) {
                ((FavoriteManager.FavoriteListener) it.next()).onAdded(result);
            }
        }

        @Override
        public void onRemoved(long id, long parent, int index, int managerId, boolean isSavedPage) {
            // A root removal only clears the saved pages wrapper when its id matches; other roots
            // fall through to the normal lookup.
            if (id == parent) {
                FavoriteFolder savedPage = SpeedDialManager.this.specialFolder;
                if (savedPage != null && savedPage.getId() == id) {
                    SpeedDialManager.this.specialFolder = null;
                    return;
                }
            }
            FavoriteFolder parentFolder = findGroupById(parent);
            if (parentFolder == null) {
                return;
            }
            // Only children already in the helper tree are handled; the item leaves the top-level
            // list, its parent, both pager lists and the observer registry.
            FavoriteItem child = parentFolder.childrenById.get(id, null);
            if (child != null) {
                if (parent == SpeedDialManager.this.speedDialRoot.getId()) {
                    SpeedDialManager.this.topLevelGroups.remove(child);
                }
                parentFolder.removeChild(child);
                if (SpeedDialManager.this.visibleSpeedDials.contains(child)) {
                    SpeedDialManager.this.visibleSpeedDials.remove(child);
                }
                if (SpeedDialManager.this.pendingSpeedDials.contains(child)) {
                    SpeedDialManager.this.pendingSpeedDials.remove(child);
                }
                if (FavoriteManager.isCricketHub(child)) {
                    SpeedDialManager.this.hasSpecialItems = false;
                }
                Iterator it = SpeedDialManager.this.listeners.iterator();
                while (it.hasNext()) {
                    ((FavoriteManager.FavoriteListener) it.next()).onRemoved(child);
                }
                if (!child.isFolder()) {
                    SpeedDialManager.this.getObservers().remove(child);
                }
                // A nonzero managerId marks partner content: the parent's group id is rechecked,
                // and for bookmarks the id is queued and the queue, push and usage headers rebuilt
                // before saving, so the pending delete survives a restart.
                if (managerId != 0) {
                    SpeedDialManager.this.cleanupEmptyFolder(parent);
                    if (!child.isFolder()) {
                        SpeedDialManager.this.deleteQueue.add(Integer.valueOf(managerId));
                        SpeedDialManager.this.updatePushedHeader();
                        SpeedDialManager.this.release();
                        SpeedDialManager.this.updateContentHeader();
                        SpeedDialManager.this.saveState();
                    }
                }
                // Event bus subscribers hear of the removal after all bookkeeping is done.
                EventBus.post(new FavoriteRemovedEvent(child));
                // Web view pages keep a companion file built from their file name and ".metadata",
                // which is deleted along with the item.
                if (child instanceof SavedPageWebviewItem) {
                    String hashPath = ((SavedPageWebviewItem) child).getFileName();
                    new File(BuilderUtil.concatStrStr(hashPath, ".metadata")).delete();
                }
            }
        }

        /**
         * Finds the helper folder for a native id by trying the speed dial root, then the saved
         * pages wrapper, then direct children of the speed dial root, and last the child of the
         * folder the native store names as its parent; null when the native store has no such
         * favorite.
         */
        public final FavoriteFolder findGroupById(long groupId) {
            if (groupId == SpeedDialManager.this.speedDialRoot.getId()) {
                return SpeedDialManager.this.speedDialRoot;
            }
            FolderItemExtra folder = SpeedDialManager.this.specialFolder;
            if (folder != null && groupId == folder.getId()) {
                return SpeedDialManager.this.specialFolder;
            }
            FavoriteFolder result = (FavoriteFolder) SpeedDialManager.this.speedDialRoot.childrenById.get(groupId, null);
            if (result != null) {
                return result;
            }
            NativeFavorite favorite = NativeFavorites.nativeGetInstance().getFavorite(groupId);
            if (favorite == null) {
                return null;
            }
            long parentId = favorite.getParent();
            return (FavoriteFolder) ((FavoriteFolder) SpeedDialManager.this.speedDialRoot.findById(parentId)).childrenById.get(groupId, null);
        }

        @Override
        public void onMoved(long id, long oldParent, int oldIndex, long newParent, int newIndex) {
            FavoriteFolder newParentGroup;
            FavoriteFolder oldParentGroup = findGroupById(oldParent);
            // Only moves where both parents have helper folders are mirrored.
            if (oldParentGroup != null && (newParentGroup = findGroupById(newParent)) != null) {
                FavoriteItem child = oldParentGroup.childrenById.get(id, null);
                FolderItemExtra root = SpeedDialManager.this.speedDialRoot;
                // Indices in the speed dial root past the native position of the local root are
                // lowered by one before use; with the local root at native index 1, newIndex 3
                // becomes 2.
                if (oldParentGroup == root && newIndex > root.nativeFolder.indexOf(SpeedDialManager.this.favoritesRoot.getId())) {
                    newIndex--;
                }
                // A bookmark leaving its folder may leave that folder with no partner content, so
                // its group id is rechecked.
                if (!child.isFolder() && oldParent != newParent) {
                    SpeedDialManager.this.cleanupEmptyFolder(oldParent);
                }
                // Within one folder the child is reordered only when its index differs, and the
                // folder's parent item is notified with FAVORITE_MOVED; across folders a normal
                // remove and insert is used.
                if (oldParentGroup == newParentGroup) {
                    int oldHelperIndex = oldParentGroup.indexOf(child);
                    if (oldHelperIndex != newIndex) {
                        oldParentGroup.detachChild(child);
                        oldParentGroup.addChildAt(newIndex, child);
                        Iterator<FavoriteFolder.ChildListener> it = oldParentGroup.listeners.iterator();
                        while (it.hasNext()) {
                            it.next().onChildInserted(child, oldHelperIndex);
                        }
                        FavoriteItem parentItem = oldParentGroup.parent;
                        if (parentItem != null) {
                            parentItem.notifyListeners(oldParentGroup, FavoriteItem.FavoriteChange.FAVORITE_MOVED);
                        }
                    }
                } else {
                    oldParentGroup.removeChild(child);
                    newParentGroup.insertChild(newIndex, child);
                }
                // Manager listeners receive the adjusted newIndex rather than the native one.
                Iterator it = SpeedDialManager.this.listeners.iterator();
                while (it.hasNext()) {
                    ((FavoriteManager.FavoriteListener) it.next()).onMoved(child, oldParent, oldIndex, newParent, newIndex);
                }
            }
        }

        @Override
        public void onLoaded() {
        }

        @Override
        public void onChanged(long id, long parent, int managerId, int changes) {
            FavoriteFolder parentFolder = findGroupById(parent);
            if (parentFolder != null) {
                FavoriteItem child = parentFolder.childrenById.get(id, null);
                // The change bits are tested independently: 1 is the title, 2 the URL and 4 the
                // thumbnail, so changes of 5 report both a title and a thumbnail change.
                if ((changes & 1) != 0) {
                    child.notifyTitleChanged();
                    // The observer registry is keyed by title, so a renamed bookmark is removed
                    // and added again under its new title.
                    if (!child.isFolder()) {
                        SpeedDialManager.this.getObservers().remove(child);
                        SpeedDialManager.this.getObservers().add(child.getTitle(), child);
                    }
                }
                if (!child.isFolder() && (changes & 2) != 0) {
                    child.notifyListeners(child, FavoriteItem.FavoriteChange.URL_CHANGED);
                }
                if ((changes & 4) != 0) {
                    child.notifyListeners(child, FavoriteItem.FavoriteChange.THUMBNAIL_CHANGED);
                }
                // A title or URL change on a partner bookmark queues its managerId as a removal
                // does; changes of 4 alone queue nothing.
                if ((changes & 3) != 0 && !child.isFolder() && managerId != 0) {
                    SpeedDialManager.this.deleteQueue.add(Integer.valueOf(managerId));
                    SpeedDialManager.this.updatePushedHeader();
                    SpeedDialManager.this.release();
                    SpeedDialManager.this.updateContentHeader();
                    SpeedDialManager.this.saveState();
                    SpeedDialManager.this.cleanupEmptyFolder(parent);
                }
                // Listeners are told of every change to a known child.
                Iterator it = SpeedDialManager.this.listeners.iterator();
                while (it.hasNext()) {
                    ((FavoriteManager.FavoriteListener) it.next()).onUpdated(child);
                }
            }
        }

        @Override
        public void onReady() {
        }

        /**
         * Activation counts feed the usage header, so it is rebuilt here.
         */
        @Override
        public void onPartnerContentActivated(long id, long activationCount) {
            SpeedDialManager.this.updateContentHeader();
        }
    }

    /**
     * Observer active from setupFolder until the native store finishes loading; it ignores item
     * events and does the one-time setup in onLoaded.
     */
    public class LoadListener extends NativeFavorites.Observer {
        LoadListener() {
        }

        @Override
        public void onAdded(long id, long parent, int index) {
        }

        @Override
        public void onRemoved(long id, long parent, int index, int managerId, boolean isSavedPage) {
        }

        @Override
        public void onMoved(long id, long oldParent, int oldIndex, long newParent, int newIndex) {
        }

        @Override
        public void onChanged(long id, long parent, int managerId, int changes) {
        }

        @Override
        public void onLoaded() {
            // The live listener must be in place before the replay, because addFolderEntries feeds
            // entries through this.observer.
            SpeedDialManager.this.nativeFavorites.removeObserver(this);
            SpeedDialManager.this.observer = new FavoritesListener();
            SpeedDialManager.this.nativeFavorites.addObserver(SpeedDialManager.this.observer);
            // The devices tree is replayed first; the saved pages folder is wrapped before its
            // entries are replayed, so findGroupById can find their parent.
            SpeedDialManager.this.addFolderEntries(SpeedDialManager.this.nativeFavorites.getDevicesRoot());
            NativeFolder savedPages = SpeedDialManager.this.nativeFavorites.getSavedPages();
            if (savedPages != null) {
                SpeedDialManager.this.specialFolder = SpeedDialManager.this.wrapFolder(savedPages);
                SpeedDialManager.this.addFolderEntries(savedPages);
            }
            // The visible row is laid out before loaded is set, so replayed visible-layout partner
            // items were classified as DEFAULT and later ones get TEM.
            SpeedDialManager.this.updateVisibleRows();
            SpeedDialManager.this.loaded = true;
            // Each one-time import runs only when its flag is enabled and its task is available,
            // and is marked done only after running.
            if (FeatureFlags.isEnabled(PasswordVault.StorageType.SPEED_DIAL)) {
                PasswordVault<PasswordVault.ImportOptions> task = AppServices.getTaskPlugin(PasswordVault.StorageType.SPEED_DIAL);
                if (task != null) {
                    task.runImport(null, null);
                    FeatureFlags.markDone(PasswordVault.StorageType.SPEED_DIAL);
                }
            }
            if (FeatureFlags.isEnabled(PasswordVault.StorageType.SAVED_PAGES)) {
                PasswordVault<PasswordVault.ImportOptions> task = AppServices.getTaskPlugin(PasswordVault.StorageType.SAVED_PAGES);
                if (task != null) {
                    task.runImport(null, null);
                    FeatureFlags.markDone(PasswordVault.StorageType.SAVED_PAGES);
                }
            }
            // The saved pages database import has no flag check; it runs whenever its task is
            // ready.
            PasswordVault<PasswordVault.ImportOptions> databaseTask = AppServices.getTaskIfReady(PasswordVault.StorageType.SAVED_PAGES_DATABASE);
            if (databaseTask != null) {
                databaseTask.runImport(null, null);
                FeatureFlags.markDone(PasswordVault.StorageType.SAVED_PAGES_DATABASE);
            }
            // Headers are rebuilt from the loaded store before queued push events are replayed,
            // since the acknowledgement checks compare against them.
            SpeedDialManager.this.updatePushedHeader();
            SpeedDialManager.this.release();
            SpeedDialManager.this.updateContentHeader();
            // setupFolder raised blockCount; when this brings it to zero, the events queued by the
            // push manager are applied in arrival order.
            PushedSpeedDialV2Manager.blockCount--;
            if (PushedSpeedDialV2Manager.blockCount == 0) {
                while (!PushedSpeedDialV2Manager.queuedEvents.isEmpty()) {
                    PushedSpeedDialV2Manager.QueuedEvent event = PushedSpeedDialV2Manager.queuedEvents.remove(0);
                    // 0: pushed content batch, 1: delete queue acknowledged, 2: usage header acknowledged
                    int ordinal = event.type.ordinal();
                    if (ordinal == 0) {
                        ((SpeedDialManager) PushedSpeedDialV2Manager.sink).applyPushedContent(event.batch);
                    } else if (ordinal == 1) {
                        // A delete acknowledgement empties the queue only when it matches the
                        // header last built, so ids queued after that header was sent are kept.
                        SpeedDialManager sink = (SpeedDialManager) PushedSpeedDialV2Manager.sink;
                        if (Arrays.equals(sink.queueHeader, event.data)) {
                            sink.deleteQueue = new ArrayList<>();
                            sink.saveState();
                            sink.updatePushedHeader();
                        }
                    } else if (ordinal == 2) {
                        ((SpeedDialManager) PushedSpeedDialV2Manager.sink).onPushedHeaderChanged(event.data);
                    }
                }
            }
            // start is called only after the tree, headers and queued events are settled.
            SpeedDialManager.this.start();
        }

        @Override
        public void onReady() {
            // The favorites import from the older format needs only readiness, not a completed
            // load.
            if (FeatureFlags.isEnabled(PasswordVault.StorageType.OLD_FAVORITES)) {
                PasswordVault<PasswordVault.ImportOptions> task = AppServices.getTaskPlugin(PasswordVault.StorageType.OLD_FAVORITES);
                if (task != null) {
                    task.runImport(null, null);
                    FeatureFlags.markDone(PasswordVault.StorageType.OLD_FAVORITES);
                }
            }
        }

        @Override
        public void onPartnerContentActivated(long id, long activationCount) {
        }
    }

    /**
     * Event bus subscriber, registered in setupFolder, that passes the feeds setting to the native
     * store whenever the "feeds" key changes.
     */
    public class SettingListener {
        public SettingListener() {
        }

        @Timed
        public void onSettingChanged(SettingChangedEvent event) {
            if (event.key.equals("feeds")) {
                SpeedDialManager.this.nativeFavorites.setFeedsEnabled(LeanplumManager.getSettingsManager().isFeedsInSpeedDial());
            }
        }
    }

    public FolderItemExtra wrapFolder(NativeFolder savedPage) {
        return new FolderItemExtra(savedPage);
    }

    /**
     * The tracker is both readyState and a listener so that add events reach it; pushedInitialized
     * is true when the settings record a nonzero push success value.
     */
    public SpeedDialManager(Resources res) {
        super(FavoriteGridUtils.getIconSize(res, true));
        FavoriteUsageTracker tracker = new FavoriteUsageTracker();
        this.readyState = tracker;
        this.prefs = AppServices.getPreferences(PrefCategory.BOOKMARKS);
        this.pushedInitialized = LeanplumManager.getSettingsManager().getPushContentSucceeded() != 0;
        addListener(tracker);
    }

    @Override
    public void setupFolder(Context context, String folder) {
        // The saved pages files import, when its task is ready, runs before the native store is
        // configured.
        PasswordVault<PasswordVault.ImportOptions> filesTask = AppServices.getTaskIfReady(PasswordVault.StorageType.SAVED_PAGES_FILES);
        if (filesTask != null) {
            filesTask.runImport(context, null);
            FeatureFlags.markDone(PasswordVault.StorageType.SAVED_PAGES_FILES);
        }
        this.nativeFavorites = NativeFavorites.nativeGetInstance();
        // The base directory is set before either root is read from the native store.
        this.nativeFavorites.setBaseDirectory(context.getFilesDir().getAbsolutePath());
        NativeFolder localRoot = this.nativeFavorites.getLocalRoot();
        this.favoritesRoot = new FolderItemExtra(localRoot);
        NativeFolder devicesRoot = this.nativeFavorites.getDevicesRoot();
        this.speedDialRoot = new FolderItemExtra(devicesRoot);
        // favoritesRoot is attached under the speed dial root by hand because onAdded skips the
        // local root.
        this.speedDialRoot.addChild(this.favoritesRoot);
        setFolder(context, folder);
        this.nativeFavorites.setSavedPageDirectory(getFolderPath());
        this.nativeFavorites.setFeedsEnabled(LeanplumManager.getSettingsManager().isFeedsInSpeedDial());
        EventBus.register(new SettingListener());
        // Pushed content events arriving from now on are queued until LoadListener.onLoaded lowers
        // blockCount again.
        PushedSpeedDialV2Manager.sink = this;
        PushedSpeedDialV2Manager.blockCount++;
        // While the migration flag is absent, the sequence number and delete queue are read from
        // the favorites file, then saveState sets the flag so this branch is not taken again.
        if (!this.prefs.getBoolean("speeddial_pushed_content_migrated", false)) {
            int version = 1;
            InputStream is = null;
            try {
                is = StorageFiles.openFile(StorageFiles.StorageType.FAVORITES, "all");
                // File version 0 carries nothing usable, version 1 has no sequence byte, and
                // version 2 or above stores the sequence number next.
                int fileVersion = BrowserUtils.readUnsignedByte(is);
                if (fileVersion < 2) {
                    if (fileVersion != 1) {
                        version = 0;
                    }
                } else {
                    this.usageSeqNum = BrowserUtils.readUnsignedByte(is);
                }
                // For a usable file the favorites tree and 12 more bytes are skipped, version 1
                // also skips a counted block of 4-byte entries, and a count byte then gives the
                // number of ints in the delete queue; a count of 2 followed by 7 and 9 yields [7,
                // 9].
                if (version != 0) {
                    skipFavoriteData(is, fileVersion);
                    is.skip(12);
                    if (fileVersion == 1) {
                        is.skip((long) (BrowserUtils.readUnsignedByte(is) * 4));
                    }
                    int offset = BrowserUtils.readUnsignedByte(is);
                    List<Integer> queue = new ArrayList<>(offset);
                    while (offset > 0) {
                        queue.add(Integer.valueOf(BrowserUtils.readInt(is)));
                        offset--;
                    }
                    // deleteQueue is replaced only after the whole list is read, so a read failure
                    // leaves it empty.
                    this.deleteQueue = queue;
                }
                try {
                    is.close();
                } catch (IOException e) {
                }
            } catch (FileNotFoundException missingFile) {
                // A missing or unreadable file counts as version 0, which resets the sequence
                // number below.
                version = 0;
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException readError) {
                version = 0;
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            } catch (Throwable th) {
                // Any other failure closes the stream and is rethrown before saveState, so the
                // flag stays unset and the migration runs again on the next setup.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                throw th;
            }
            if (version == 0) {
                this.usageSeqNum = 0;
            }
            // Also reached after a missing or unreadable file, so the migrated flag is set even
            // then.
            saveState();
        } else {
            this.usageSeqNum = (byte) this.prefs.getInt("speeddial_usage_header_seqnum", 0);
            // The stored queue is a comma-separated list; entries that are not integers are
            // dropped, so "5,x,7" loads as [5, 7], and null or "" gives an empty queue.
            String deleteQueueString = this.prefs.getString("speeddial_push_delete_queue", null);
            if (deleteQueueString == null || deleteQueueString.isEmpty()) {
                this.deleteQueue = new ArrayList<>();
            } else {
                String[] parts = deleteQueueString.split(",");
                this.deleteQueue = new ArrayList<>(parts.length);
                for (String part : parts) {
                    try {
                        this.deleteQueue.add(Integer.valueOf(Integer.parseInt(part)));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        // If the store is already loaded the headers are built now; otherwise onLoaded builds
        // them.
        if (this.nativeFavorites.isLoaded()) {
            updatePushedHeader();
            updateContentHeader();
        }
        // The load listener is registered before readiness is checked, and if the store is already
        // ready or loaded its callbacks are invoked directly, since those events may have passed.
        this.observer = new LoadListener();
        this.nativeFavorites.addObserver(this.observer);
        if (this.nativeFavorites.isReady()) {
            this.observer.onReady();
            if (this.nativeFavorites.isLoaded()) {
                this.observer.onLoaded();
            }
        }
        AppServices.getSearchIndex().refresh();
    }

    /**
     * Replays a native folder depth first through the current observer, each folder before its
     * children, so their parent is already wrapped when they arrive.
     */
    public final void addFolderEntries(NativeFolder folder) {
        for (int i = 0; i < folder.size(); i++) {
            NativeFavorite favorite = folder.getChild(i);
            this.observer.onAdded(favorite.getId(), folder.getId(), i);
            if (favorite.isFolder()) {
                addFolderEntries((NativeFolder) favorite);
            }
        }
    }

    /**
     * Applies one pushed batch in four passes: remove partner content for the channels in
     * batch.ids, update bookmarks whose channel exists, fill existing partner folders with new
     * members, and place the rest in the local root. Orphans [A, B, C] and a new group G listing B
     * and C become [A, G], so A is created and then folder G holding B and C.
     */
    public void applyPushedContent(PushedSpeedDialV2Manager.PendingBatch batch) {
        List<Integer> deleteChannelList = batch.ids;
        Set<Long> emptySpeedDialFolders = new HashSet<>();
        for (Integer channel : deleteChannelList) {
            NativeFavorite favorite = findFavoriteById(channel.intValue());
            if (favorite != null) {
                long parentId = favorite.getParent();
                this.nativeFavorites.removePartnerContent(favorite.getId());
                // Parent folders still present after removal are collected for cleanup, while a
                // vanished parent is dropped from the set so cleanupEmptyFolder never receives it.
                if (((NativeFolder) this.nativeFavorites.getFavorite(parentId)) == null) {
                    emptySpeedDialFolders.remove(Long.valueOf(parentId));
                } else {
                    emptySpeedDialFolders.add(Long.valueOf(parentId));
                }
            }
        }
        Iterator<Long> it = emptySpeedDialFolders.iterator();
        while (it.hasNext()) {
            cleanupEmptyFolder(it.next().longValue());
        }
        List<PushedSpeedDialV2Manager.PushedItem> orphanSpeedDials = new ArrayList<>();
        for (PushedSpeedDialV2Manager.PushedSpeedDial sd : batch.speedDials) {
            // Speed dials are matched to bookmarks by channel (sd.kind); unmatched ones become
            // orphans to be created later.
            NativeFavorite favorite = findFavoriteById(sd.kind);
            if (favorite == null) {
                orphanSpeedDials.add(sd);
            } else {
                // A new partner id on a known channel starts its activation count again at 0.
                if (sd.id != favorite.getPartnerId()) {
                    favorite.setPartnerActivationCount(0);
                }
                favorite.setPartnerChannel(sd.kind);
                favorite.setPartnerId(sd.id);
                favorite.setPartnerChecksum(sd.position);
                this.nativeFavorites.updatePartnerContent(favorite.getId(), sd.name, sd.url, sd.data);
                // The speed dial already exists, so its channel is taken out of the group lists
                // and the group handling below only creates new items.
                Iterator<PushedSpeedDialV2Manager.PushedSpeedDialGroup> groupIt = batch.groups.iterator();
                // Drop the channel from the first group that lists it.
                while (groupIt.hasNext() && !groupIt.next().childIds.remove(Integer.valueOf(sd.kind))) {
                }
            }
        }
        Map<Integer, List<PushedSpeedDialV2Manager.PushedSpeedDial>> groupedOrphans = new HashMap<>();
        for (PushedSpeedDialV2Manager.PushedSpeedDialGroup group : batch.groups) {
            int groupId = group.id;
            // A group matches an existing folder by partner group id, and the first matching
            // folder is used.
            NativeFolder[] folders = this.nativeFavorites.getAllPartnerContentFolders();
            NativeFolder matchingFolder = null;
            if (folders != null) {
                int length = folders.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    NativeFolder folder = folders[i];
                    if (folder.getPartnerGroupId() == groupId) {
                        matchingFolder = folder;
                        break;
                    }
                    i++;
                }
            }
            // New members are appended after the folder's current children in the group's order,
            // each orphan used once, and then the folder's name and data are updated.
            if (matchingFolder != null) {
                int indexInGroup = matchingFolder.size();
                for (Integer childId : group.childIds) {
                    int channel = childId.intValue();
                    Iterator<PushedSpeedDialV2Manager.PushedItem> orphanIt = orphanSpeedDials.iterator();
                    while (true) {
                        if (!orphanIt.hasNext()) {
                            break;
                        }
                        PushedSpeedDialV2Manager.PushedItem item = orphanIt.next();
                        if (item instanceof PushedSpeedDialV2Manager.PushedSpeedDial) {
                            PushedSpeedDialV2Manager.PushedSpeedDial orphanSpeedDial = (PushedSpeedDialV2Manager.PushedSpeedDial) item;
                            if (orphanSpeedDial.kind == channel) {
                                this.nativeFavorites.createPartnerContent(matchingFolder, indexInGroup, orphanSpeedDial.name, orphanSpeedDial.url, orphanSpeedDial.data, orphanSpeedDial.kind, orphanSpeedDial.id, orphanSpeedDial.position);
                                orphanSpeedDials.remove(orphanSpeedDial);
                                indexInGroup++;
                                break;
                            }
                        }
                    }
                }
                this.nativeFavorites.updatePartnerGroup(matchingFolder.getId(), group.name, group.data);
            } else if (group.childIds.size() > 1) {
                int emptyChannelPosition = -1;
                List<PushedSpeedDialV2Manager.PushedSpeedDial> members = new ArrayList<>();
                Iterator<Integer> childIt = group.childIds.iterator();
                while (childIt.hasNext()) {
                    // Each listed channel takes its first matching orphan out of the list, and
                    // emptyChannelPosition keeps the index of the first one found, counted after
                    // earlier removals.
                    int channel = childIt.next().intValue();
                    int i = 0;
                    while (true) {
                        if (i >= orphanSpeedDials.size()) {
                            break;
                        }
                        PushedSpeedDialV2Manager.PushedItem orphan = orphanSpeedDials.get(i);
                        if (orphan instanceof PushedSpeedDialV2Manager.PushedSpeedDial) {
                            PushedSpeedDialV2Manager.PushedSpeedDial orphanSpeedDial = (PushedSpeedDialV2Manager.PushedSpeedDial) orphan;
                            if (orphanSpeedDial.kind == channel) {
                                orphanSpeedDials.remove(orphan);
                                if (emptyChannelPosition < 0) {
                                    emptyChannelPosition = i;
                                }
                                members.add(orphanSpeedDial);
                                break;
                            }
                        }
                        i++;
                    }
                }
                groupedOrphans.put(Integer.valueOf(group.id), members);
                // The group takes the list position of its first member; a group whose channels
                // hit no orphan is not created.
                if (emptyChannelPosition >= 0) {
                    orphanSpeedDials.add(emptyChannelPosition, group);
                }
            }
        }
        int position;
        // The first batch ever is placed at the top of the local root, later ones after its
        // current children.
        if (this.pushedInitialized) {
            position = this.nativeFavorites.getLocalRoot().size();
        } else {
            this.pushedInitialized = true;
            position = 0;
        }
        Iterator<PushedSpeedDialV2Manager.PushedItem> orphanIt = orphanSpeedDials.iterator();
        while (orphanIt.hasNext()) {
            // Orphans are created in list order; a group becomes one folder taking a single root
            // position, with its collected members at indices 0, 1 and so on.
            PushedSpeedDialV2Manager.PushedItem pushedItem = orphanIt.next();
            if (pushedItem instanceof PushedSpeedDialV2Manager.PushedSpeedDial) {
                PushedSpeedDialV2Manager.PushedSpeedDial speedDial = (PushedSpeedDialV2Manager.PushedSpeedDial) pushedItem;
                NativeFavorites favorites = this.nativeFavorites;
                favorites.createPartnerContent(favorites.getLocalRoot(), position, speedDial.name, speedDial.url, speedDial.data, speedDial.kind, speedDial.id, speedDial.position);
                position++;
            } else if (pushedItem instanceof PushedSpeedDialV2Manager.PushedSpeedDialGroup) {
                PushedSpeedDialV2Manager.PushedSpeedDialGroup group = (PushedSpeedDialV2Manager.PushedSpeedDialGroup) pushedItem;
                NativeFavorites favorites = this.nativeFavorites;
                int nextPosition = position + 1;
                NativeFolder groupFolder = favorites.createPartnerGroup(position, group.name, group.data, group.id);
                int index = 0;
                for (PushedSpeedDialV2Manager.PushedSpeedDial member : groupedOrphans.get(Integer.valueOf(group.id))) {
                    this.nativeFavorites.createPartnerContent(groupFolder, index, member.name, member.url, member.data, member.kind, member.id, member.position);
                    index++;
                }
                position = nextPosition;
            }
        }
        // Push and usage headers are rebuilt from the updated store.
        release();
        updateContentHeader();
    }

    /**
     * Removing the feeds folder also turns the feeds setting off before the native removal.
     */
    @Override
    public void removeFavorite(FavoriteItem item) {
        NativeFavorite favorite = this.nativeFavorites.getFavorite(item.getId());
        if (favorite != null && favorite.isFolder() && this.nativeFavorites.isFeeds(favorite.getId())) {
            LeanplumManager.getSettingsManager().setFeeds(SettingsManager.Feeds.DISABLED);
        }
        this.nativeFavorites.remove(item.getId());
    }

    @Override
    public void deleteFolder(FavoriteFolder folder) {
    }

    /**
     * Handles a drop of one item onto another by changing the native store.
     */
    @Override
    public void moveFavorite(FavoriteItem target, FavoriteItem dragged) {
        if (dragged.isFolder()) {
            // Folder onto folder merges: the target takes the dragged folder's title only when its
            // own is empty, then receives all of the dragged folder's children.
            if (target.isFolder()) {
                FolderItemExtra draggedFolder = (FolderItemExtra) dragged;
                FolderItemExtra targetFolder = (FolderItemExtra) target;
                String targetTitle = targetFolder.getTitle();
                String draggedTitle = draggedFolder.getTitle();
                if (targetTitle.length() == 0 && draggedTitle.length() > 0) {
                    targetFolder.nativeFolder.setTitle(draggedTitle);
                }
                targetFolder.nativeFolder.addAll(draggedFolder.nativeFolder);
                return;
            }
            FolderItemExtra draggedFolder = (FolderItemExtra) dragged;
            FavoriteFolder parent = target.parent;
            int index = parent.indexOf(target);
            // If the dragged folder sits just before the target, the index is lowered by one;
            // dragged at 2 and target at 3 give index 2.
            if (index > 0 && parent.getChild(index - 1) == dragged) {
                index--;
            }
            // The target bookmark goes to the top of the dragged folder, and the folder then takes
            // the target's former index.
            moveToFolderAt(target, draggedFolder, 0);
            ((FolderItemExtra) parent).nativeFolder.addAt(index, draggedFolder.nativeFolder);
        } else {
            // Bookmark onto bookmark makes a new untitled folder at the target's index, holding
            // the target and then the dragged bookmark.
            NativeFolder folder = this.nativeFavorites.createFolder(target.parent.indexOf(target), "");
            folder.add(((NativeFavoriteItem) target).favorite);
            folder.add(((NativeFavoriteItem) dragged).favorite);
        }
    }

    @Override
    public void moveToFolder(FavoriteItem item, FavoriteFolder group) {
        // With the pager on and a full visible row, an item dropped into the favorites root goes
        // just before that row; 10 children and a row of 4 give index 6.
        if (FavoriteGridUtils.isPagerEnabled() && group.getId() == this.favoritesRoot.getId() && this.visibleSpeedDials.size() == FavoriteGridUtils.getGridColumns()) {
            insertFavorite(group.getChildCount() - this.visibleSpeedDials.size(), item, group);
        } else if (item.isFolder()) {
            ((FolderItemExtra) group).nativeFolder.add((NativeFavorite) ((FolderItemExtra) item).nativeFolder);
        } else {
            ((FolderItemExtra) group).nativeFolder.add(((NativeFavoriteItem) item).favorite);
        }
    }

    @Override
    public void moveToFolderAt(FavoriteItem item, FavoriteFolder group, int position) {
        if (item.isFolder()) {
            ((FolderItemExtra) group).nativeFolder.addAt(position, ((FolderItemExtra) item).nativeFolder);
        } else {
            ((FolderItemExtra) group).nativeFolder.addAt(position, ((NativeFavoriteItem) item).favorite);
        }
    }

    /**
     * The stored address is savedPage when given, otherwise url, after fixupUrl; the favorite is
     * appended to the end of the favorites root.
     */
    @Override
    public void createFavorite(String title, String url, String savedPage) {
        if (TextUtils.isEmpty(savedPage)) {
            savedPage = url;
        }
        NativeFavorites favorites = this.nativeFavorites;
        NativeFolder rootFolder = this.favoritesRoot.nativeFolder;
        favorites.createFavorite(rootFolder, rootFolder.size(), title, AppUtils.fixupUrl(savedPage));
    }

    @Override
    public void clearFolder(FavoriteFolder folder) {
        NativeFolder newFolder = this.nativeFavorites.createFolder(this.favoritesRoot.nativeFolder.size(), folder.getTitle());
        FolderItemExtra newFolderItem = (FolderItemExtra) this.favoritesRoot.findById(newFolder.getId());
        for (FavoriteItem item : folder) {
            GURL gurl = new GURL(item.getSearchText());
            NativeFavorites favorites = this.nativeFavorites;
            NativeFolder targetFolder = newFolderItem.nativeFolder;
            favorites.createFavorite(targetFolder, targetFolder.size(), item.getIconUrl(), gurl);
        }
    }

    @Override
    public boolean hasFavorite(String title, String url, String savedPage) {
        return findFolderById(this.nativeFavorites.createSavedPage(title, AppUtils.fixupUrl(url), savedPage).getId()) != null;
    }

    @Override
    public boolean updateFavorite(String title, String url, String oldTitle) {
        return findFolderById(this.nativeFavorites.createSavedPage(url, AppUtils.fixupUrl(oldTitle), title).getId()) != null;
    }

    /**
     * Falls back to the saved pages folder, which the base lookup does not reach.
     */
    @Override
    public FavoriteItem findById(long id) {
        FavoriteItem item = super.findById(id);
        if (item == null) {
            FavoriteFolder savedPage = this.specialFolder;
            if (savedPage != null) {
                item = savedPage.childrenById.get(id, null);
            }
        }
        return item;
    }

    /**
     * Flushes the native store, and only once it is loaded.
     */
    @Override
    public void load() {
        NativeFavorites favorites = this.nativeFavorites;
        if (favorites != null && favorites.isLoaded()) {
            this.nativeFavorites.flush();
        }
    }

    /**
     * Fills the visible row when it is not full and pending holds at least one row: walks
     * pendingSpeedDials from the end, skipping OTHER_GROUP items, until a row is taken. A full row
     * moves to the end of the favorites root in order, and a short one is discarded; with 4
     * columns and pending [O, A, B, C, D] the row is [A, B, C, D].
     */
    public final void updateVisibleRows() {
        if (FavoriteGridUtils.isPagerEnabled() && this.visibleSpeedDials.size() != FavoriteGridUtils.getGridColumns() && this.pendingSpeedDials.size() >= FavoriteGridUtils.getGridColumns()) {
            int size = this.pendingSpeedDials.size();
            this.visibleSpeedDials.clear();
            int cols = 0;
            for (int i = size - 1; i >= 0; i--) {
                FavoriteItem item = this.pendingSpeedDials.get(i);
                if (item.group != FavoriteItem.FavoriteGroup.OTHER_GROUP) {
                    item.group = FavoriteItem.FavoriteGroup.THIRD_ROW;
                    // Prepending while walking backwards keeps the row in pending order.
                    this.visibleSpeedDials.add(0, item);
                    cols++;
                    if (cols == FavoriteGridUtils.getGridColumns()) {
                        break;
                    }
                }
            }
            if (cols == FavoriteGridUtils.getGridColumns()) {
                for (int i = 0; i < cols; i++) {
                    FavoriteItem item = this.visibleSpeedDials.get(i);
                    FavoriteFolder root = this.favoritesRoot;
                    moveToFolderAt(item, root, root.getChildCount());
                }
                return;
            }
            this.visibleSpeedDials.clear();
        }
    }

    @Override
    public List<FavoriteFolder> getFolders() {
        return this.topLevelGroups;
    }

    @Override
    public FavoriteFolder getRootFolder() {
        return this.favoritesRoot;
    }

    /**
     * Only direct children of the speed dial root are found.
     */
    @Override
    public FavoriteFolder getFolderById(long id) {
        return (FavoriteFolder) this.speedDialRoot.childrenById.get(id, null);
    }

    @Override
    public FavoriteFolder getCurrentFolder() {
        return this.specialFolder;
    }

    @Override
    public FavoriteFolder getSavedPagesFolder() {
        return this.specialFolder;
    }

    @Override
    public void openFolder(String feedsTitle) {
        this.nativeFavorites.setFeedsTitle(feedsTitle);
    }

    @Override
    public boolean isLoaded() {
        return this.hasSpecialItems;
    }

    @Override
    public void setOffset(int maxItems) {
        setLimit(maxItems);
        this.nativeFavorites.setRequestThumbnailSize(maxItems);
        release();
    }

    @Override
    public void setLimit(int limit) {
        PushedSpeedDialV2Manager.protocolVersion = limit;
    }

    /**
     * Only bookmarks with a positive partner channel and checksum are pager candidates; the result
     * says whether the item was classified.
     */
    public final boolean classifyFavorite(NativeFavorite favorite, FavoriteItem item, boolean isVisibleLayout) {
        if (favorite.getPartnerChannel() <= 0 || favorite.getPartnerChecksum() <= 0) {
            return false;
        }
        // Visible-layout items are appended, marked TEM after loading and DEFAULT during the
        // replay; other items go to the front as OTHER_GROUP, which updateVisibleRows skips.
        if (isVisibleLayout) {
            item.group = this.loaded ? FavoriteItem.FavoriteGroup.TEM : FavoriteItem.FavoriteGroup.DEFAULT;
            this.pendingSpeedDials.add(item);
        } else {
            item.group = FavoriteItem.FavoriteGroup.OTHER_GROUP;
            this.pendingSpeedDials.add(0, item);
        }
        return true;
    }

    /**
     * The visible row is refreshed first, and a position inside it is clamped to just before it;
     * 10 children, 4 visible and position 8 give 6.
     */
    @Override
    public void insertFavorite(int position, FavoriteItem favoriteItem, FavoriteFolder parent) {
        updateVisibleRows();
        if (FavoriteGridUtils.isPagerEnabled() && position > parent.getChildCount() - this.visibleSpeedDials.size() && parent.getId() == this.favoritesRoot.getId() && this.visibleSpeedDials.size() == FavoriteGridUtils.getGridColumns()) {
            position = parent.getChildCount() - this.visibleSpeedDials.size();
        }
        if (favoriteItem.isFolder()) {
            ((FolderItemExtra) parent).nativeFolder.addAt(position, ((FolderItemExtra) favoriteItem).nativeFolder);
            return;
        }
        ((FolderItemExtra) parent).nativeFolder.addAt(position, ((NativeFavoriteItem) favoriteItem).favorite);
    }

    /**
     * Linear search of all partner content for the first bookmark on the given channel; null when
     * none matches or the store returns no list.
     */
    public final NativeFavorite findFavoriteById(int channel) {
        NativeFavorite[] favorites = this.nativeFavorites.getAllPartnerContent();
        if (favorites != null) {
            for (NativeFavorite favorite : favorites) {
                if (favorite.getPartnerChannel() == channel) {
                    return favorite;
                }
            }
        }
        return null;
    }

    // Clears the partner group id of a folder once none of its children carries partner content.
    public final void cleanupEmptyFolder(long groupId) {
        // The local root is never cleared, and a folder whose group id is already 0 needs no scan.
        if (groupId != this.nativeFavorites.getLocalRoot().getId()) {
            NativeFolder folder = (NativeFolder) this.nativeFavorites.getFavorite(groupId);
            if (folder.getPartnerGroupId() == 0) {
                return;
            }
            // The scan stops at the first child with a nonzero partner id.
            boolean notEmpty = false;
            int i = 0;
            while (true) {
                if (i >= folder.size()) {
                    break;
                } else if (folder.getChild(i).getPartnerId() != 0) {
                    notEmpty = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!notEmpty) {
                folder.setPartnerGroupId(0);
            }
        }
    }

    /**
     * Runs when the usage header is acknowledged; only an acknowledgement equal to the current
     * header resets every activation count, steps usageSeqNum (41 becomes 42, 255 wraps to 1) and
     * rebuilds the header, while a mismatching one changes nothing.
     */
    public void onPushedHeaderChanged(byte[] newHash) {
        if (Arrays.equals(this.contentHeader, newHash)) {
            NativeFavorite[] favorites = this.nativeFavorites.getAllPartnerContent();
            if (favorites != null) {
                for (NativeFavorite favorite : favorites) {
                    favorite.setPartnerActivationCount(0);
                }
            }
            int seqNum = this.usageSeqNum;
            if (seqNum == 255) {
                this.usageSeqNum = 1;
            } else {
                this.usageSeqNum = seqNum + 1;
            }
            saveState();
            updateContentHeader();
        }
    }

    /**
     * Persists the migrated flag, sequence number and delete queue in one apply; a queue of [5,
     * 12, 7] is written as "5,12,7" and an empty one as "".
     */
    public final void saveState() {
        String deleteQueueString;
        SharedPreferences.Editor edit = this.prefs.edit().putBoolean("speeddial_pushed_content_migrated", true).putInt("speeddial_usage_header_seqnum", this.usageSeqNum);
        if (this.deleteQueue.isEmpty()) {
            deleteQueueString = "";
        } else {
            StringBuilder sb = new StringBuilder(this.deleteQueue.get(0).toString());
            for (int i = 1; i < this.deleteQueue.size(); i++) {
                sb.append(',');
                sb.append(this.deleteQueue.get(i));
            }
            deleteQueueString = sb.toString();
        }
        edit.putString("speeddial_push_delete_queue", deleteQueueString).apply();
    }

    /**
     * Rebuilt after each change to deleteQueue, so queue acknowledgements compare against its
     * current contents.
     */
    public final void updatePushedHeader() {
        this.queueHeader = PushedSpeedDialV2Manager.buildClearedHeader(this.deleteQueue, Collections.emptyList());
    }

    /**
     * Only partner bookmarks with a positive activation count are listed; counts of 0, 3 and 1
     * give two entries under the current sequence number.
     */
    public final void updateContentHeader() {
        int seqNum = this.usageSeqNum;
        NativeFavorite[] allPartnerContent = this.nativeFavorites.getAllPartnerContent();
        List<PushedSpeedDialV2Manager.UsageEntry> usage;
        if (allPartnerContent != null && allPartnerContent.length != 0) {
            usage = new ArrayList<>(allPartnerContent.length);
            for (NativeFavorite favorite : allPartnerContent) {
                if (favorite.getPartnerActivationCount() > 0) {
                    usage.add(new PushedSpeedDialV2Manager.UsageEntry(favorite.getPartnerId(), favorite.getPartnerActivationCount()));
                }
            }
        } else {
            usage = Collections.emptyList();
        }
        this.contentHeader = PushedSpeedDialV2Manager.buildUsageHeader(seqNum, usage);
    }

    /**
     * Calls back at once if the tracker has loaded, otherwise queues the callback on it.
     */
    @Override
    public void sync(OnResultCallback<Void> callback) {
        FavoriteUsageTracker tracker = this.readyState;
        if (tracker.loaded) {
            callback.onResult(null);
        } else {
            tracker.loadCallbacks.add(callback);
        }
    }

    /**
     * A string is a flag byte and, when the flag is nonzero, an unsigned 16-bit length followed by
     * that many bytes; a zero flag has no body.
     */
    public static void skipString(InputStream is) throws IOException {
        if (BrowserUtils.readByte(is) != 0) {
            is.skip((long) BrowserUtils.readUnsignedShort(is));
        }
    }

    // Walks the legacy serialized favorites tree without keeping any of it.
    public static void skipFavoriteData(InputStream is, int version) throws IOException {
        // The entry count comes first; a count of zero or below ends the walk at once.
        int size = BrowserUtils.readInt(is);
        while (true) {
            int remaining = size;
            size = remaining - 1;
            if (remaining > 0) {
                // Each entry is an int and a string, then a type byte: 0 is a folder whose int is
                // followed by a nested list read recursively, 1 and 2 are leaf entries, and any
                // other type aborts with an IOException.
                BrowserUtils.readInt(is);
                skipString(is);
                byte type = BrowserUtils.readByte(is);
                if (type == 0) {
                    BrowserUtils.readInt(is);
                    skipFavoriteData(is, version);
                } else {
                    // Type 1 has one string, one more in version 1 and one more before version 3,
                    // so version 1 reads three strings, version 2 two and version 3 one.
                    if (type == 1) {
                        skipString(is);
                        if (version == 1) {
                            skipString(is);
                        }
                        if (version < 3) {
                            skipString(is);
                        }
                    } else if (type == 2) {
                        // Type 2 reads a byte, a full string and one skipped string, plus another
                        // in version 1.
                        BrowserUtils.readByte(is);
                        BrowserUtils.readString(is);
                        skipString(is);
                        if (version == 1) {
                            skipString(is);
                        }
                    } else {
                        throw new IOException("Invalid favorite data");
                    }
                    // Both leaf types end with two strings and four ints.
                    skipString(is);
                    skipString(is);
                    BrowserUtils.readInt(is);
                    BrowserUtils.readInt(is);
                    BrowserUtils.readInt(is);
                    BrowserUtils.readInt(is);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Once the store is loaded, writes the push header from every partner bookmark's channel, id
     * and checksum; before loading it writes an empty header only while no pushed content has been
     * placed, and otherwise writes nothing.
     */
    @Override
    public void release() {
        List<PushedSpeedDialV2Manager.PushEntry> pushEntries;
        NativeFavorites favorites = this.nativeFavorites;
        if (favorites != null && favorites.isLoaded()) {
            NativeFavorite[] allPartnerContent = this.nativeFavorites.getAllPartnerContent();
            if (allPartnerContent == null || allPartnerContent.length == 0) {
                pushEntries = Collections.emptyList();
            } else {
                List<PushedSpeedDialV2Manager.PushEntry> entries = new ArrayList<>(allPartnerContent.length);
                for (NativeFavorite favorite : allPartnerContent) {
                    entries.add(new PushedSpeedDialV2Manager.PushEntry(favorite.getPartnerChannel(), favorite.getPartnerId(), favorite.getPartnerChecksum()));
                }
                pushEntries = entries;
            }
            PushedSpeedDialV2Manager.writePushHeader(pushEntries);
        } else if (!this.pushedInitialized) {
            PushedSpeedDialV2Manager.writePushHeader(Collections.emptyList());
        }
    }
}
