/*
 * A static toolbox for browser code with no instance state. It reads and writes big-endian binary
 * values on streams, and it reads legacy data (saved-page lists, bookmark blocks and SQLite record
 * blobs) with those readers. It also turns cookie lists into a single ';'-separated string and
 * back, and derives origin keys, SHA-1 hex and decoded modified UTF-8 from URLs and bytes. Lazily
 * created helpers (native session, strategy settings, history storage, platform code) live in the
 * static fields at the end and persist for the whole process. The rest animates views and binds
 * bookmark rows, keeping the bound entry as a view tag.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;
import com.opera.android.OperaThemeManager;
import com.opera.android.browser.FileChooserMode;
import com.opera.android.browser.obml.Reksio;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BrowserUtils {

    /**
     * Null arguments are skipped and an empty argument list gives false, so nullable cookie fields
     * can be passed directly.
     */
    public static boolean containsAny(String pattern, String ...args) {
        for (String arg : args)
            if (arg != null && arg.contains(pattern))
                return true;
        return false;
    }

    /**
     * Three states: "undefined" while the key has never been written, otherwise "custom" or
     * "system" from the stored flag.
     */
    public static String getFileChooserMode() {
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.BROWSER_FRAGMENT);
        if (!prefs.contains("bf.use.custom.file.chooser")) {
            return "undefined";
        } else {
            return prefs.getBoolean("bf.use.custom.file.chooser", false) ? "custom" :  "system";
        }
    }

    public static void fireImageCaptureEvent() {
        EventBus.post(new FileChooserMode.FileChooserImageCaptureEvent());
    }

    /**
     * apply() updates the in-memory preferences at once, so the getFileChooserMode call in the
     * event already sees the new value even before the disk write ends.
     */
    public static void setCustomFileChooser(boolean customFileChooser) {
        AppServices.getPreferences(PrefCategory.BROWSER_FRAGMENT).edit()
                .putBoolean("bf.use.custom.file.chooser", customFileChooser).apply();
        EventBus.post(new FileChooserModeEvent(getFileChooserMode()));
    }

    /**
     * Locking on Reksio.class means concurrent callers create one NativeInit and start its load
     * only once per process.
     */
    public static void ensureNativeSession() {
        synchronized (Reksio.class) {
            if (nativeSession == null) {
                nativeSession = new Reksio.Native.NativeInit();
                nativeSession.startLoad();
            }
        }
    }

    public static void ensureStrategyProvider() {
        if (BrowserUtils.strategyProvider == null) {
            BrowserUtils.strategyProvider =
                    MiniSettingsConfig.getInstance().getSettings();
        }
    }

    public static boolean isInternalScheme(Uri uri) {
        return "op-internal".equals(uri.getScheme());
    }

    /**
     * Flags are tested in the order low, medium, high and the first true one wins; if none is set
     * the basic strategy is used.
     */
    public static ViewHolderFactory createStrategy() {
        ensureStrategyProvider();

        if (strategyProvider.isLowPriority()) {
            return new ModernProtocolStrategy();
        }
        if (strategyProvider.isMediumPriority()) {
            return new LegacyProtocolStrategy();
        }
        if (strategyProvider.isHighPriority()) {
            return new ModernProtocolStrategy();
        }

        return new BasicProtocolStrategy();
    }

    /**
     * Any nonzero byte reads as true, not only 1.
     */
    public static boolean readBoolean(InputStream in) throws IOException {
        return readByte(in) == 0 ? false : true;
    }

    /**
     * Every reader below goes through this one, so a stream ending mid-value always surfaces as
     * EOFException rather than a -1 value.
     */
    public static byte readByte(InputStream in) throws IOException {
        final int byteValue = in.read();
        if (byteValue == -1) throw new EOFException();
        return (byte) byteValue;
    }

    public static int readUnsignedByte(InputStream in) throws IOException {
        return readByte(in) & 255;
    }

    /**
     * Big-endian with the high byte sign-extended: bytes FF 10 give -256 + 16 = -240, while
     * readUnsignedShort masks the same bytes to 65296.
     */
    public static int readShort(InputStream in) throws IOException {
        return (readByte(in) << 8) + readUnsignedByte(in);
    }

    public static int readUnsignedShort(InputStream in) throws IOException {
        return readShort(in) & 65535;
    }

    /**
     * Same scheme over three bytes: the first byte is signed and shifted by 16, the next two are
     * added unsigned.
     */
    public static int readInt24(InputStream in) throws IOException {
        return (readByte(in) << 16) + readUnsignedShort(in);
    }

    public static int readUnsigned24(InputStream in) throws IOException {
        return readInt24(in) & 16777215;
    }

    public static int readInt(InputStream in) throws IOException {
        return (readShort(in) << 16) + readUnsignedShort(in);
    }

    public static char readChar(InputStream in) throws IOException {
        return (char) readUnsignedShort(in);
    }

    public static float readFloat(InputStream in) throws IOException {
        return Float.intBitsToFloat(readInt(in));
    }

    public static double readDouble(InputStream in) throws IOException {
        return Double.longBitsToDouble(readLong(in));
    }

    public static long readUnsignedInt(InputStream in) throws IOException {
        return readInt(in) & 4294967295L;
    }

    /**
     * The low half is masked to 32 bits before adding, or a negative low int would sign-extend and
     * subtract from the high half.
     */
    public static long readLong(InputStream in) throws IOException {
        return ((long) readInt(in) << 32) + ((long) readInt(in) & 4294967295L);
    }

    /**
     * Length-prefixed format as written by writeUtf: a 2-byte unsigned length, then that many
     * bytes decoded with the platform default charset.
     */
    public static String readString(InputStream in) throws IOException {
        int length = readUnsignedShort(in);
        byte[] utf = readFully(in, length);
        return new String(utf);
    }

    /**
     * InputStream.read may return fewer bytes than asked, so this loops until the buffer is full
     * and only fails on a true end of stream.
     */
    public static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] result = new byte[length];

        int readBytes = 0;
        while (readBytes < length) {
            int toRead = length - readBytes;
            int read = in.read(result, readBytes, toRead);
            if (read == -1) {
                throw new EOFException();
            }

            readBytes += read;
        }

        return result;
    }

    public static Uri parseUri(String url) {
        return url == null ? null : Uri.parse(url);
    }

    /**
     * Result is cached in cachedPlatformCode, where 0 means not yet computed; all real codes are 1
     * to 4.
     */
    public static byte getPlatformVariant() {
        MainThreadUtils.initialize();

        if (cachedPlatformCode == 0) {
            int versionCode = Build.VERSION.SDK_INT;
            byte platformCode = 1;

            // Lollipop and newer keep code 1; older systems are split into the cases below.
            if (versionCode < Build.VERSION_CODES.LOLLIPOP) {
                if (versionCode >= Build.VERSION_CODES.KITKAT) {
                    // Android 4.4 releases before 4.4.3 get their own variant
                    String version = Build.VERSION.RELEASE;
                    // Examples: "4.4.2" gives '2' after "4.4." and code 3, "4.4.4" keeps code 1,
                    // and "4.4" has no "4.4." at all, so it also gets code 3.
                    int beginIndex = version.indexOf("4.4.");
                    boolean isGoodVersion = beginIndex >= 0
                            && beginIndex + 4 < version.length()
                            && version.charAt(beginIndex + 4) >= '3';

                    if (!isGoodVersion) {
                        platformCode = 3;
                    }
                } else {
                    // Below KitKat the code depends on the app's own version code: under 2 gives
                    // 4, otherwise 2.
                    if (PackageUtils.getOwnLongVersionCode() < 2) {
                        platformCode = 4;
                    } else {
                        platformCode = 2;
                    }
                }
            }
            cachedPlatformCode = platformCode;
        }
        return cachedPlatformCode;
    }

    /**
     * The backing store is chosen once from WebStateController.isEnabled on first call; later
     * changes to that flag do not swap it.
     */
    public static HistoryStateStore getStorage() {
        MainThreadUtils.initialize();
        if (storage == null) {
            if (WebStateController.isEnabled()) {
                storage = new NativeStorage();
            } else {
                storage = new HistorySerializer();
            }
        }

        return storage;
    }

    /**
     * The origin of the url (scheme, host and any port), which names a site's service worker
     * cache folder once hashed.
     */
    public static String buildCacheKey(String url) {
        Uri uri = Uri.parse(url);
        String key = uri.getScheme() + "://" + uri.getHost();
        return uri.getPort() != -1 ? key + ":" + uri.getPort() : key;
    }

    /**
     * Returns 40 lowercase hex characters, or null after reporting the error if SHA-1 or UTF-8 is
     * unavailable.
     */
    public static String sha1Hex(String string) {
        Formatter formatter = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.reset();
            digest.update(string.getBytes("UTF-8"));

            byte[] hash = digest.digest();
            formatter = new Formatter();
            for (byte b : hash) {
                // For a byte argument Formatter prints negative values as unsigned, so -1 becomes
                // "ff" and every byte gives exactly two digits.
                formatter.format("%02x", b);
            }
            return formatter.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            ErrorConverter.report(e);
            return null;
        } finally {
            if (formatter != null) {
                formatter.close();
            }
        }
    }

    /**
     * Depends on the declaration order of CompressionMode: only its first three constants count as
     * basic.
     */
    public static boolean isBasicSetting(SettingsManager.CompressionMode compressionMode) {
        int ordinal = compressionMode.ordinal();
        return ordinal == 0 || ordinal == 1 || ordinal == 2;
    }

    public static String getOriginKey(String url) {
        Uri uri = Uri.parse(url);
        int port = uri.getPort();
        int portOrZero = port == -1 ? 0 : port;
        return uri.getScheme() + "_" + UrlUtils.getHost(url) + "_" + portOrZero;
    }

    /**
     * Each cookie becomes exactly seven ';'-terminated fields: delimiter, name, value, domain,
     * path, expires and flags ('H' and/or 'S'). parseEntries depends on that count.
     */
    public static String serializeEntries(Collection<CookieEntry> cookies) {
        StringBuilder builder = new StringBuilder();
        for (CookieEntry cookie : cookies) {
            String delimiter = "";
            // Pick a delimiter that occurs in none of the values when they contain ';'
            if (containsAny(";", cookie.name, cookie.value, cookie.domain, cookie
                    .path)) {
                for (int i = 0;; i++) {
                    delimiter = "%x" + i;
                    if (!containsAny(delimiter, cookie.name, cookie.value, cookie.domain,
                            cookie.path))
                        break;
                }
            }

            builder.append(delimiter)
                    .append(";")
                    .append(unescapeDelimiter(delimiter, cookie.name))
                    .append(";")
                    .append(unescapeDelimiter(delimiter, cookie.value))
                    .append(";")
                    .append(unescapeDelimiter(delimiter, cookie.domain))
                    .append(";")
                    .append(unescapeDelimiter(delimiter, cookie.path))
                    .append(";")
                    .append(cookie.expires)
                    .append(";");

            if (cookie.httpOnly) {
                builder.append('H');
            }
            if (cookie.secure) {
                builder.append('S');
            }

            builder.append(";");
        }
        return builder.toString();
    }

    /**
     * Inverse of serializeEntries. Android's TextUtils.split keeps the empty string after the
     * final ';', giving 7 tokens per cookie plus one, which the length - 1 bound leaves out.
     */
    public static List<CookieEntry> parseEntries(String serializedCookies) {
        if (serializedCookies == null) {
            return null;
        }

        List<CookieEntry> result = new ArrayList<>();
        String[] cookies = TextUtils.split(serializedCookies, ";");

        for (int i = 0; i < cookies.length - 1; i += 7) {
            String delimiter = cookies[i];
            // Turns the cookie's delimiter back into ';', so "a%x0b" is read as "a;b"; with an
            // empty delimiter the text is kept as is.
            String name = escapeDelimiter(delimiter, cookies[i + 1]);
            String value = escapeDelimiter(delimiter, cookies[i + 2]);
            String domain = escapeDelimiter(delimiter, cookies[i + 3]);
            String path = escapeDelimiter(delimiter, cookies[i + 4]);
            long expires = Long.parseLong(cookies[i + 5]);
            boolean httpOnly = cookies[i + 6].contains("H");
            boolean secure = cookies[i + 6].contains("S");

            CookieEntry cookie = new CookieEntry(name, value, domain, path, secure, expires, httpOnly);
            result.add(cookie);
        }
        return result;
    }

    /**
     * Despite the name, this replaces every ';' with the delimiter; serializeEntries uses it so
     * field values cannot split the stream. An empty delimiter or null text is returned unchanged.
     */
    public static String unescapeDelimiter(String delimiter, String text) {
        if (!TextUtils.isEmpty(delimiter) && text != null) {
            text = text.replaceAll(";", delimiter);
        }
        return text;
    }

    /**
     * Reverse of unescapeDelimiter: every delimiter occurrence becomes ';' again. The delimiter is
     * used as a regular expression by replaceAll.
     */
    public static String escapeDelimiter(String delimiter, String text) {
        if (!TextUtils.isEmpty(delimiter) && text != null) {
            text = text.replaceAll(delimiter, ";");
        }
        return text;
    }

    /**
     * Looks up the "record" blob of the first row in table "rms" whose store column equals
     * recordId; having no row is reported as IOException, and the cursor is closed on every path.
     */
    public static byte[] queryRecord(SQLiteDatabase db, String recordId) throws IOException {
        Cursor c = null;
        try {
            c = db.query("rms", new String[]{"record"}, "store=?", new String[]{recordId}, null,
                    null, null);
            if (c.moveToFirst()) {
                return c.getBlob(0);
            } else {
                throw new IOException("No record found");
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * A missing database file gives FileNotFoundException and SQLite failures are wrapped in
     * IOException. The record is already in a byte array when the database is closed, so the
     * returned stream stays readable.
     */
    public static DataInputStream openRecordStream(Context context, String recordId)
            throws IOException, FileNotFoundException {
        File dbFile = context.getDatabasePath("operamini.db");
        if (!dbFile.exists()) {
            throw new FileNotFoundException();
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            return new DataInputStream(new ByteArrayInputStream(queryRecord(db, recordId)));
        } catch (SQLiteException e) {
            throw new IOException(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns "size.obmlN" names for each saved page listed in the "all" stream; if that stream
     * cannot be opened the result is an empty list.
     */
    public static List readSavedPageNames(final Context context) throws IOException {
        DataStoreReader saveReader = new DataStoreReader(StorageFiles.StorageType.SAVED_PAGES);
        List result = new LinkedList();
        DataStoreInput input;

        try {
            input = new DataStoreInput(new DataInputStream(saveReader.openStream(context, "all")));
        } catch (IOException e) {
            return result;
        }

        try {
            int version = input.readByte();
            int normalizedVersion = version;
            // Versions 3 and 4 map to 5, and 5 maps to 6, so stored versions 3 to 6 are accepted
            // and any other value is rejected.
            if (version == 3 || version == 4) {
                normalizedVersion = 5;
            }
            if (normalizedVersion == 5) {
                normalizedVersion = 6;
            }
            if (normalizedVersion != 6) {
                throw new IOException("Invalid DataStore version: " + version);
            }

            int size = input.readInt();
            for (int i = 0; i < size; i++) {
                // The raw version, not the normalized one, decides which fields each entry has:
                // version 6 adds a leading byte, and version 5 and up store the compression value.
                if (version >= 6) {
                    try {
                        input.readByte();
                    } catch (IOException e) {
                        // If the leading byte cannot be read, the rest of that entry is not parsed
                        // and the loop goes on to the next index.
                        continue;
                    }
                }

                int compression = version >= 5 ? input.readInt() : 16;

                input.readString();
                input.readString();
                int uncompressedSize = input.readInt();
                int badgeLength = input.readInt();
                if (badgeLength != 0) input.skipBytes(badgeLength);

                // Example: uncompressed size 20480 with the default compression 16 gives
                // "20480.obml16".
                String name = formatObmlName(uncompressedSize, compression);
                if (name != null) {
                    result.add(name);
                }
            }
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    /**
     * Adds each bookmark not flagged by any of the four boolean flags to the static bookmarkList,
     * which must already hold a list. A zero first byte is skipped and the block byte read again;
     * it must be 10, 11 or 12.
     */
    public static void readBookmarks(DataStoreInput in) throws IOException {
        int bookmarkBlock;
        if (in != null) {
            bookmarkBlock = in.readByte();
        } else {
            bookmarkBlock = 0;
        }
        if (in != null && bookmarkBlock == 0) {
            bookmarkBlock = in.readByte();
        }

        if (bookmarkBlock < 10 || bookmarkBlock > 12) {
            throw new IOException();
        }

        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            in.readInt();
            // Each folder level is stored as its own string; all of them are read and dropped, as
            // is the string after them.
            int folderLen = in.readByte();
            for (int j = 0; j < folderLen; j += 1) {
                in.readString();
            }
            in.readString();
            String title = in.readString();
            String url = in.readString();
            String icon = null;
            // Block 11 and later carry an icon string, and block 12 adds a trailing string after
            // the final int.
            if (bookmarkBlock >= 11) {
                icon = in.readString();
            }
            // A 2-byte count of opaque bytes to skip; zero or negative means nothing is skipped.
            int skipSize = in.readShort();
            if (skipSize > 0) {
                in.skipBytes(skipSize);
            }

            boolean seenBlockedRank = in.readBoolean();
            in.readBoolean();
            boolean blocked1 = in.readBoolean();
            boolean blocked2 = in.readBoolean();
            boolean blocked3 = in.readBoolean();
            if (blocked3) {
                blocked2 = true;
            }
            in.readInt();
            if (bookmarkBlock >= 12) {
                in.readString();
            }

            LegacyBookmark bookmark = blocked2 || blocked3 || blocked1 || seenBlockedRank
                    ? null
                    : new LegacyBookmark(url, title, icon);

            if (bookmark != null) {
                bookmarkList.add(bookmark);
            }
        }
    }

    /**
     * Needs at least 3 bytes: the last two, read big-endian, must equal 32528 and the byte before
     * them must be 1.
     */
    public static boolean hasValidTrailer(byte[] buffer) {
        if (buffer != null && buffer.length >= 3) {
            int lastTwoBytes = (buffer[buffer.length - 2] << 8)
                    + (buffer[buffer.length - 2 + 1] & 0xff);
            if (lastTwoBytes == 32528
                    && buffer[buffer.length - 2 - 1] == (byte) 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a 2-byte big-endian count at length - 5 and subtracts it and 5 from the length.
     * Example: length 100 with bytes 00 0A there gives 100 - 5 - 10 = 85. The buffer must hold at
     * least 5 bytes.
     */
    public static int trailerAdjustedLength(byte[] buffer) {
        return buffer.length - 5 - ((buffer[buffer.length - 5] << 8)
                + (buffer[buffer.length - 5 + 1] & 0xff));
    }

    public static String getObmlVersion() {
        return Integer.toString(13);
    }

    /**
     * A compression value of -1 falls back to type 16, and any other value is used as given.
     */
    public static String formatObmlName(int size, int compression) {
        int type = 16;
        if (compression != -1) {
            type = compression;
        }
        return String.format(Locale.US, "%d.obml%d", size, type);
    }

    /**
     * Animates the height from its current value to 1 pixel over durationMs. The layout params and
     * view go to HeightUpdateListener and the start height to CollapseAnimatorListener. The
     * started animator is returned so the caller can cancel it.
     */
    public static Animator animateCollapse(final View view, long durationMs,
                                           final AnimationCallback callback) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int toHeight = 1;
        final int initialHeight = view.getHeight();

        ValueAnimator anim = ValueAnimator.ofInt(initialHeight, toHeight).setDuration(durationMs);
        anim.addListener(new CollapseAnimatorListener(callback, initialHeight));
        anim.addUpdateListener(new HeightUpdateListener(lp, view));
        anim.start();
        return anim;
    }

    /** Fades the view out to transparent over durationMs, reporting to the listener. */
    public static Animator animateFadeOut(View view, int durationMs,
                                          Animator.AnimatorListener listener) {
        // Starting from the current alpha rather than 1 lets a fade that was cut short go on from
        // where it stopped.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f);
        anim.setDuration(durationMs);
        anim.addListener(listener);
        anim.start();
        return anim;
    }

    /**
     * Big-endian, the same order readInt expects; OutputStream.write keeps only the low 8 bits, so
     * the shifts need no masking.
     */
    public static void writeInt(OutputStream out, int val) throws IOException {
        out.write(val >>> 24);
        out.write(val >>> 16);
        out.write(val >>> 8);
        out.write(val);
    }

    /**
     * Writes the format readString reads: a 2-byte length, then the bytes in the default charset.
     * Only the low 16 bits of the length are written, so the text must encode to at most 65535
     * bytes.
     */
    public static void writeUtf(OutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes();
        int length = bytes.length;
        out.write(length >>> 8);
        out.write(length);
        out.write(bytes);
    }

    /**
     * Selected entries get a foreground in the accent color and others have it cleared; header
     * rows are left untouched. rootView must be a FrameLayout.
     */
    public static void applyThemeForeground(final BookmarkEntry entry, final View rootView) {
        if (rootView == null) return;

        if (entry.kind == BookmarkEntry.BookmarkKind.HEADER) return;

        final ColorDrawable toUse = entry.selected
                ? new ColorDrawable(OperaThemeManager.getAccentColor()) : null;

        ((FrameLayout) rootView).setForeground(toUse);
    }

    /**
     * The entry is kept under bookmark_tag_key, which getBookmarkTag reads back; bindBookmarkRow
     * uses that tag to tell whether a row is being reused for a different entry.
     */
    public static void bindBookmark(final View rootView, final BookmarkEntry entry) {
        rootView.setTag(R.id.bookmark_tag_key, entry);
    }

    public static BookmarkEntry getBookmarkTag(final View rootView) {
        return (BookmarkEntry) rootView.getTag(R.id.bookmark_tag_key);
    }

    /**
     * Bind a {@link BookmarkEntry} into a bookmark row.
     * It sets the row's view id, text and icon according to the
     * {@link BookmarkEntry.BookmarkKind} of the entry.
     *
     * @param entry       the {@link BookmarkEntry} to bind
     * @param rootView    the row to bind into
     * @param fragment    the fragment showing the row
     * @param nestedEntry the selected entry, we hide rootView if it's equal to this
     */
    public static void bindBookmarkRow(
            final BookmarkEntry entry, final FrameLayout rootView, final BookmarksFragment fragment,
            final BookmarkEntry nestedEntry, final BookmarksFragment.ViewMode viewMode) {
        // The old tag has to be read before bindBookmark replaces it; later code compares the two
        // to decide whether the row needs full setup.
        final BookmarkEntry tag = getBookmarkTag(rootView);
        // Make sure we bind the new entry to the row
        bindBookmark(rootView, entry);

        if(entry != null) {
            // Once the fragment is detached the row keeps the new tag but its views are not
            // touched.
            if (!fragment.isAdded()) {
                return;
            }

            final StylingTextView textView = findHeaderText(rootView);

            applyThemeForeground(entry, rootView);

            Resources resources = textView.getResources();
            textView.setText(entry.getTitle(resources));
            // This works out false only for the Android bookmarks folder when the mode is EDIT, or
            // when another entry is the selected nested entry; every other entry stays enabled.
            textView.setEnabled((viewMode != BookmarksFragment.ViewMode.EDIT && (nestedEntry == null || nestedEntry.equals(entry)))
                    || !entry.isFolder()
                    || ((entry.isFolder()
                    && entry.kind != BookmarkEntry.BookmarkKind.ANDROID_BOOKMARKS_FOLDER)));

            // The icon click listener is created only once per text view; rebinding the row keeps
            // the existing one.
            final ListenerHolder listenerHolder = textView.getCompoundTouchHelper();
            if (listenerHolder.listener == null) {
                listenerHolder.listener = new BookmarkIconClickListener(rootView, fragment);
                if (listenerHolder.listener == null) {
                    listenerHolder.pressedDrawable = null;
                    listenerHolder.pressedPosition = null;
                }
            }

            // Bind the entry title and icon to the view if we are binding a new row
            if (tag == null
                    || (entry.kind == BookmarkEntry.BookmarkKind.ANDROID_BOOKMARK && tag.kind == BookmarkEntry.BookmarkKind.ANDROID_BOOKMARK ? tag
                    .getId() != entry.getId()
                    : !(entry.kind == tag.kind && tag.data.getId() == entry.data.getId()))) {
                SwipeDismissTouchListener.setDismissable(rootView, !entry.kind.undismissable);
                rootView.setTag(R.id.viewgroup_divider_before, Boolean.valueOf(true));
                rootView.setTag(R.id.viewgroup_divider_after, Boolean.valueOf(true));
                // The parent-folder entry gets the back glyph, other folders the folder glyph, and
                // everything else the empty-bookmark glyph.
                int glyph = entry.kind == BookmarkEntry.BookmarkKind.PARENT_FOLDER ? R.string.glyph_folder_back
                        : entry.isFolder() ? R.string.glyph_file_item_folder : R.string.glyph_bookmark_empty;
                textView.setStartEndDrawables(GlyphDrawables.loadDrawable(fragment.getActivity(), glyph), null);

                if (entry.kind == BookmarkEntry.BookmarkKind.ANDROID_BOOKMARKS_FOLDER) {
                    textView.setId(R.id.bookmark_android);
                } else if (entry.isFolder()) {
                    textView.setId(R.id.bookmark_folder);
                } else {
                    // Selectable non-folder entries keep their current view id.
                    if (!entry.kind.selectable) {
                        textView.setId(R.id.bookmark_item);
                    }
                }
            }

            // INVISIBLE rather than GONE keeps the selected entry's space in the list while hiding
            // it.
            if (nestedEntry != null && nestedEntry.equals(entry)) {
                rootView.setVisibility(View.INVISIBLE);
            } else {
                rootView.setVisibility(View.VISIBLE);
            }

            textView.setVisibility(View.VISIBLE);

            // A row whose parent is a collapse animation is pinned to height 1, the same end
            // height animateCollapse uses.
            if (entry.parent instanceof BookmarkMover.CollapseAnimation) {
                ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                if (lp != null && lp.height != 1) {
                    lp.height = 1;
                    rootView.setLayoutParams(lp);
                }
            }
        } else {
            // A null entry clears the icons and touch listener and removes the row and its text
            // from layout.
            final StylingTextView textView = findHeaderText(rootView);
            textView.setStartEndDrawables(null, null);
            textView.setOnTouchListener(null);
            rootView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the first child when it is a StylingTextView and otherwise looks up bookmark_header; in
     * both cases the view must be a StylingTextView or the cast fails.
     */
    public static StylingTextView findHeaderText(final FrameLayout rootView) {
        View rootChild = rootView.getChildAt(0);
        return rootChild instanceof StylingTextView ?
                (StylingTextView) rootChild : (StylingTextView) rootView.findViewById(R.id.bookmark_header);
    }

    public static IntEvaluator createIntEvaluator(final Interpolator interpolator) {
        return new InterpolatedIntEvaluator(interpolator);
    }

    /**
     * Truncates rather than rounds: 0.5 gives 127 and 1.0 gives 255.
     */
    public static int floatToAlpha(float alpha) {
        return (int) (alpha * 255f);
    }

    /**
     * Fades from fully transparent to opaque over 300 ms. Setting a click listener makes the
     * overlay clickable, so taps on it are taken up and do not reach the views underneath.
     */
    public static void fadeInOverlay(View overlay) {
        overlay.setBackground(ContextCompat.getDrawable(overlay.getContext(), R.drawable.overlay_gradient_bottom_to_top));

        overlay.setAlpha(0f);
        overlay.animate().alpha(1.0f).setDuration(300L).start();
        overlay.setOnClickListener(NoOpClickListener.INSTANCE);
    }

    /**
     * Tests if a view is in the middle of an animation, including being the child of a view in
     * the middle of an animation.
     */
    public static boolean isInAnimation(View view) {
        final Animation animation = view.getAnimation();

        if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
            return true;
        }

        if (TaggedViewAnimatorListener.getAnimator(view) != null) {
            return true;
        }

        ViewParent parent = view.getParent();
        while (parent != null) {
            if ((parent instanceof View) && isInAnimation((View) parent)) {
                return true;
            }
            parent = parent.getParent();
        }

        return false;
    }

    /**
     * When hiding, alpha is reset to 1 so the view is fully opaque the next time it is shown.
     */
    public static void hideWhen(View dialogRoot, boolean visibilityDecider) {
        if (visibilityDecider) {
            dialogRoot.setVisibility(View.GONE);
            dialogRoot.setAlpha(1.0f);
        }
    }

    public static Integer toCode(DeliveryState status) {
        return status == null ? null : Integer.valueOf(status.code);
    }

    /**
     * Linear search over all states; null or an unknown code gives null.
     */
    public static DeliveryState fromCode(Integer code) {
        if (code != null) {
            for (DeliveryState value : DeliveryState.values()) {
                if (value.code == code) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Zero or a negative default means "not set": 0 gives the provider's timeout, while 5 gives 5.
     */
    public static int valueOrDefault(AdProvider provider, int defaultTimeoutSeconds) {
        return defaultTimeoutSeconds <= 0 ? provider.timeoutSeconds : defaultTimeoutSeconds;
    }

    /**
     * Looks at the high nibble of the lead byte: C or D gives 2, E gives 3, F gives 4, and
     * anything else, including continuation bytes, gives 1. Example: 0xE2 has nibble 14 and gives
     * 3.
     */
    public static int utf8SequenceLength(int leadByte) {
        switch ((leadByte & 0xff) >> 4) {
            case 12:
            case 13:
                return 2;
            case 14:
                return 3;
            case 15:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * Data starts with a 2-byte big-endian byte count at off, so len is the index just past the
     * encoded text.
     */
    public static String decodeModifiedUtf8(byte[] utf8Bytes, int off) {
        int len = (((utf8Bytes[off] & 0xff) << 8) + (utf8Bytes[off + 1] & 0xff)) + off + 2;
        int adjustedLen = 0;

        // first, calculate real length (astral codepoints + surrogates)
        for (int idx = off + 2; idx < len; ) {
            int advance = utf8SequenceLength(utf8Bytes[idx]);
            idx += advance;
            if (advance == 4) {
                ++adjustedLen;
            }
            ++adjustedLen;
        }

        // now decode
        char[] result = new char[adjustedLen];
        int pos = 0;
        for (int idx = off + 2; idx < len; ) {
            int advance = utf8SequenceLength(utf8Bytes[idx]);
            switch (advance) {
                case 1: {
                    result[pos++] = (char) utf8Bytes[idx];
                    break;
                }
                case 2: {
                    // Example: C3 A9 gives (3 << 6) | 0x29 = 0xE9.
                    result[pos++] = (char) (((utf8Bytes[idx] & 0x1f) << 6) |
                            (utf8Bytes[idx + 1] & 0x3f));
                    break;
                }
                case 3: {
                    // Example: E2 82 AC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
                    result[pos++] = (char) (((utf8Bytes[idx] & 0xf) << 12) |
                            ((utf8Bytes[idx + 1] & 0x3f) << 6) |
                            (utf8Bytes[idx + 2] & 0x3f));
                    break;
                }
                default: {
                    int codePoint = ((utf8Bytes[idx] & 0x7) << 18) |
                            ((utf8Bytes[idx + 1] & 0x3f) << 12) |
                            ((utf8Bytes[idx + 2] & 0x3f) << 6) |
                            (utf8Bytes[idx + 3] & 0x3f);

                    if (codePoint <= 0xffff) {
                        result[pos++] = (char) codePoint;
                    } else {
                        // Example: U+1F600 minus 0x10000 is 0xF600, so the high surrogate is
                        // 0xD800 | 0x3D = 0xD83D and the low one 0xDC00 | 0x200 = 0xDE00.
                        result[pos++] = (char) (0xd800 | ((codePoint - 0x10000) >> 10));
                        result[pos++] = (char) (0xdc00 | (codePoint & 0x3ff));
                    }
                    break;
                }
            }
            idx += advance;
        }

        return new String(result);
    }

    /**
     * Filled on first use by ensureStrategyProvider and read by createStrategy.
     */
    public static MiniSettingsConfig.MiniSettings strategyProvider;
    /**
     * Filled by readBookmarks, which only adds to it and never creates it.
     */
    public static List<LegacyBookmark> bookmarkList;
    public static String[] tagNames;
    public static BrowserTabHost.SavedSession eventListener;
    /**
     * Created and started at most once, under the Reksio.class lock in ensureNativeSession.
     */
    public static Reksio.Native.NativeInit nativeSession;
    /**
     * 0 means getPlatformVariant has not run yet; afterwards it holds the code from 1 to 4.
     */
    public static byte cachedPlatformCode;
    /**
     * Set once by getStorage, which picks the store type on its first call.
     */
    public static HistoryStateStore storage;
}
