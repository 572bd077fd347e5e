/*
 * A saved favorite entry: title, URL, flags, an optional thumbnail and two icons, with a binary
 * read and write format. Each new entry takes the next number from the shared IdGenerator as its
 * id, and that id is also its hash code. Icons live in FavIcon objects. Each FavIcon gets a
 * SearchEngineEntry from createSearchEntry, keyed by the SHA-256 hex of the URL and cached in
 * HostCache, and stores or looks up its icon file at that entry's icon path. read parses the
 * layout that write produces and uses the version number to skip fields that older data lacks.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class FavoriteEntry {
    public String title;
    public String url;
    /**
     * This is assigned from IdGenerator in the constructor. read also goes through the
     * constructor, so loaded entries get a fresh id; the leading int in the stream is discarded.
     */
    public int id;
    public String description;
    public String encoding;
    public boolean hidden;
    public boolean readOnly;
    public boolean deleted;
    public boolean secret;
    public int type;
    public boolean pinned;
    public FavIcon favIcon;
    public FavIcon wfavIcon;
    public ThumbnailData thumbnail;

    public FavoriteEntry(int type, String title, String url, String description, String encoding, FavIconSource favIconSource, FavIconSource wfavIconSource, boolean hidden, boolean readOnly, boolean deleted, boolean secret, String thumbnailValue, boolean copyIcons) {
        this.title = title;
        this.url = url;
        // The shared counter is created lazily. Ids start at 1 and grow by one per entry, so the
        // first entry gets 1 and the second gets 2.
        if (IdGenerator.instance == null) {
            IdGenerator.instance = new IdGenerator();
        }
        int nextId = IdGenerator.instance.nextId;
        IdGenerator.instance.nextId = nextId + 1;
        this.id = nextId;
        // A null description becomes "" and a null encoding becomes utf-8, so entries built here
        // never hold null in either field.
        if (description == null) {
            description = "";
        }
        this.description = description;
        if (encoding == null) {
            encoding = "utf-8";
        }
        this.encoding = encoding;
        this.hidden = hidden;
        this.readOnly = readOnly;
        this.deleted = deleted;
        this.secret = secret;
        this.type = type;
        // Both icons use the same URL and differ only by kind. With a null URL, neither holds an
        // icon.
        this.favIcon = new FavIcon("FAV", url, favIconSource, copyIcons);
        this.wfavIcon = new FavIcon("WFAV", url, wfavIconSource, copyIcons);
        // A null or empty thumbnail value leaves thumbnail null.
        if (!TextUtils.isEmpty(thumbnailValue)) {
            this.thumbnail = new ThumbnailData(thumbnailValue);
        }
    }

    public static FavoriteEntry read(InputStream inputStream, int version, boolean loadIcon) throws IOException {
        // This starts from an entry with a null URL, so the constructor's FavIcon objects do no
        // file work. They are replaced below.
        FavoriteEntry favoriteEntry = new FavoriteEntry(-1, null, null, null, null, null, null, false, false, false, false, "", false);
        // A leading int, a byte-counted list of strings and one more string are read and
        // discarded. write emits 0, a zero count and "" for these.
        BrowserUtils.readInt(inputStream);
        byte count = BrowserUtils.readByte(inputStream);
        for (int index = 0; index < count; index++) {
            BrowserUtils.readString(inputStream);
        }
        BrowserUtils.readString(inputStream);
        favoriteEntry.title = BrowserUtils.readString(inputStream);
        favoriteEntry.url = BrowserUtils.readString(inputStream);
        // Older data lacks these fields, so the constructor defaults ("" and utf-8) remain.
        if (version >= 13) {
            favoriteEntry.description = BrowserUtils.readString(inputStream);
        }
        if (version >= 11) {
            favoriteEntry.encoding = BrowserUtils.readString(inputStream);
        }
        // This is the icon length. Zero or less means no icon bytes follow. write puts two zero
        // bytes at this position.
        int iconSize = BrowserUtils.readShort(inputStream);
        favoriteEntry.favIcon = null;
        if (iconSize > 0) {
            if (loadIcon) {
                // With loadIcon, the bytes are wrapped in a ByteIcon and handed to FavIcon with
                // copyFile true.
                favoriteEntry.favIcon = favoriteEntry.new FavIcon("FAV", favoriteEntry.url, new ByteIcon(BrowserUtils.readFully(inputStream, iconSize)), true);
            } else {
                // The bytes are read in full and dropped, since skip() may skip fewer bytes than
                // requested.
                BrowserUtils.readFully(inputStream, iconSize);
            }
        }
        // When no icon bytes were loaded, the FavIcon can still pick up an icon file that already
        // exists for the URL.
        if (favoriteEntry.favIcon == null) {
            favoriteEntry.favIcon = favoriteEntry.new FavIcon("FAV", favoriteEntry.url, null, true);
        }
        // WFAV icon data is never carried in the stream. Only an existing file for the URL is
        // picked up.
        favoriteEntry.wfavIcon = favoriteEntry.new FavIcon("WFAV", favoriteEntry.url, null, true);
        favoriteEntry.hidden = BrowserUtils.readBoolean(inputStream);
        favoriteEntry.readOnly = BrowserUtils.readBoolean(inputStream);
        favoriteEntry.pinned = BrowserUtils.readBoolean(inputStream);
        favoriteEntry.deleted = BrowserUtils.readBoolean(inputStream);
        favoriteEntry.secret = BrowserUtils.readBoolean(inputStream);
        // A secret entry is always marked deleted after loading, whatever its stored deleted flag
        // says.
        if (favoriteEntry.secret) {
            favoriteEntry.deleted = true;
        }
        favoriteEntry.type = BrowserUtils.readInt(inputStream);
        if (version >= 12) {
            String thumbnail = BrowserUtils.readString(inputStream);
            if (!thumbnail.isEmpty()) {
                favoriteEntry.thumbnail = new ThumbnailData(thumbnail);
            }
        }
        // Only version 15 carries this extra int, which is read and ignored.
        if (version >= 15 && version < 16) {
            BrowserUtils.readInt(inputStream);
        }
        return favoriteEntry;
    }

    public SearchEngineEntry createSearchEntry(String kind, String url) {
        String key;
        StorageFiles.StorageType storageType = StorageFiles.StorageType.SEARCH_ENGINES;
        HostCache hostCache = HostCache.instance;
        // HostCache keeps one key per URL, so repeat calls for the same URL reuse the hash. FAV
        // and WFAV share the same key and differ only by kind.
        String cachedKey = hostCache.entries.get(url);
        if (cachedKey == null) {
            String newKey = DeviceUtils.sha256Hex(url.getBytes());
            hostCache.entries.put(url, newKey);
            key = newKey;
        } else {
            key = cachedKey;
        }
        return new SearchEngineEntry(storageType, kind, key, url);
    }

    /**
     * Always writes the full layout: description, encoding and thumbnail, which read accepts only
     * from versions 13, 11 and 12. It writes no version-15 int.
     */
    public void write(OutputStream outputStream) throws IOException {
        BrowserUtils.writeInt(outputStream, 0);
        outputStream.write(0);
        BrowserUtils.writeUtf(outputStream, "");
        BrowserUtils.writeUtf(outputStream, this.title);
        BrowserUtils.writeUtf(outputStream, this.url);
        BrowserUtils.writeUtf(outputStream, this.description);
        BrowserUtils.writeUtf(outputStream, this.encoding);
        // Two zero bytes fill the icon-length position that read checks, so icon bytes are never
        // written.
        outputStream.write(0);
        outputStream.write(0);
        outputStream.write(this.hidden ? 1 : 0);
        outputStream.write(this.readOnly ? 1 : 0);
        outputStream.write(this.pinned ? 1 : 0);
        outputStream.write(this.deleted ? 1 : 0);
        outputStream.write(this.secret ? 1 : 0);
        BrowserUtils.writeInt(outputStream, this.type);
        ThumbnailData thumbnailData = this.thumbnail;
        // A null thumbnail is written as "", and read turns that back into null.
        BrowserUtils.writeUtf(outputStream, thumbnailData != null ? thumbnailData.value : "");
    }

    /**
     * Makes sure both icon holders exist, so an entry read without its icons still finds icon
     * files already on disk.
     */
    public void init() {
        if (favIcon == null) {
            favIcon = new FavIcon("FAV", url, null, true);
        }
        if (wfavIcon == null) {
            wfavIcon = new FavIcon("WFAV", url, null, true);
        }
    }

    public boolean isSaveable() {
        return true;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isCurrent() {
        // This compares by identity with the holder's defaultEngine, not with equals.
        return this == BrowserHolder.getInstance().defaultEngine;
    }

    public boolean isSecret() {
        return this.secret;
    }

    public boolean isTransient() {
        return !this.deleted && !this.hidden;
    }

    @Override
    public int hashCode() {
        // The hash is the counter-assigned id.
        return this.id;
    }

    /**
     * This is an inner class so that createSearchEntry on the owning entry supplies the icon path
     * for its URL.
     */
    public class FavIcon {
        public FavIconSource icon;

        public FavIcon(String kind, String url, FavIconSource favIconSource, boolean copyFile) {
            // A null URL leaves icon null and touches no files.
            if (url != null) {
                SearchEngineEntry searchEntry = FavoriteEntry.this.createSearchEntry(kind, url);
                if (favIconSource != null) {
                    if (favIconSource instanceof FileIcon) {
                        String sourcePath = ((FileIcon) favIconSource).getPath();
                        try {
                            // With copyFile, the source file is copied to the icon path. On
                            // success, the icon points at the copy. On failure, the target is
                            // deleted and the IOException thrown below is caught, leaving icon
                            // null.
                            if (copyFile) {
                                File targetFile = AppUtils2.resolveDataFile(searchEntry.getIconPath());
                                if (FileCopier.copyFile(AppUtils2.resolveDataFile(sourcePath), targetFile)) {
                                    this.icon = new FileIcon(searchEntry.getIconPath(), null);
                                    return;
                                }
                                targetFile.delete();
                                throw new IOException("Copy failed");
                            }
                            // Without copying, the source file's bytes are read and handed to
                            // createIcon. A read failure is caught and leaves icon null.
                            this.icon = searchEntry.createIcon(AppUtils2.readDataFile(sourcePath), copyFile);
                        } catch (IOException e) {
                        }
                    } else {
                        // Sources that are not files hand their bytes directly to createIcon.
                        this.icon = searchEntry.createIcon(favIconSource.getData(), copyFile);
                    }
                } else {
                    // With no source, an icon file already present at the URL's icon path is
                    // reused. Otherwise icon stays null.
                    if (AppUtils2.resolveDataFile(searchEntry.getIconPath()).exists()) {
                        this.icon = new FileIcon(searchEntry.getIconPath(), null);
                    }
                }
            }
        }

        public FavIconSource getIcon() {
            return this.icon;
        }
    }

    public static class HostCache {
        /**
         * One map for the whole process, shared by every entry, from URL to its SHA-256 hex key.
         */
        public final Map<String, String> entries = new HashMap<>();
        public static final HostCache instance = new HostCache();
    }

    public static class IdGenerator {
        public static IdGenerator instance;
        public int nextId = 1;
    }
}
