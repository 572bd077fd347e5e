/*
 * Manages the app's UI language: it reads a list of available language packs from an asset, picks
 * the pack matching the device locale, loads its binary string table from app-private storage or
 * downloads it, and serves translated strings by resource id. Static state in currentData,
 * currentPack and loadFailed is shared by all callers; init sets it and the downloader replaces it
 * when a fetch completes. Every outcome of init ends in notifyLoadFinished, either directly or
 * through the downloader, which posts ReadyEvent or FailedEvent. The chosen language code lives in
 * the localize preferences, and helpers normalize tags, build locales and push a locale into
 * Resources configurations.
 */
package com.opera.android.loc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.opera.android.settings.SettingsManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.AnalyticsEvent;
import unnamed.BrowserUtils;
import unnamed.BuilderUtil;
import unnamed.DataStoreInput;
import unnamed.DeviceLanguages;
import unnamed.Dispatcher;
import unnamed.EventBus;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.LanguageUtils;
import unnamed.LeanplumManager;
import unnamed.LocalizedResources;
import unnamed.MainThreadUtils;
import unnamed.ResourceIds;
import unnamed.SessionTracker;

public final class Localize {

    /**
     * Starts as EMPTY, so getString returns null for every id until a pack has loaded.
     */
    public static LangPackData currentData = LangPackData.EMPTY;

    /**
     * Null before init runs, and after init when the index has no entry for the device locale.
     */
    public static LangPackInfo currentPack = null;

    /**
     * Captured once when the class loads; applyLocale later changes Locale.getDefault(), so this
     * keeps the device's original locale for parseLocale and the suggestion list.
     */
    public static final Locale defaultLocale = Locale.getDefault();

    public static boolean loadFailed = false;

    /**
     * Returns null when no language has been chosen, which parseLocale turns into defaultLocale.
     */
    public static String getLanguageCode() {
        return AppUtils.getLocalizePrefs().getString(
                "language_code", null);
    }

    public static String getString(final int resId) {
        return currentData.strings.get(resId);
    }

    public static String getStringFromArray(
            final TypedArray typedArray, final int index) {
        // An index without a resource yields id 0; unless the pack holds an entry for id 0, the
        // array's own text is used instead.
        int resId = typedArray.getResourceId(index, 0);
        String text = currentData.strings.get(resId);
        if (text == null) {
            text = typedArray.getString(index);
        }
        return text;
    }

    /**
     * Lowercases, splits at the first underscore (or, if none, the first hyphen), maps legacy
     * language codes and rejoins with an underscore: "pt-BR" gives "pt_br", "iw" gives "he",
     * "no_NO" gives "nb_no". Null or empty input is returned as it is.
     */
    public static String normalizeLanguageTag(final String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return languageCode;
        }
        String code = languageCode.toLowerCase(Locale.US);

        int lanhyphen = code.indexOf('_');

        if (lanhyphen == -1) {
            lanhyphen = code.indexOf('-');
        }

        final String lang = lanhyphen != -1 ? code.substring(0, lanhyphen)
                : code;

        final String reg = lanhyphen != -1 ? code.substring(lanhyphen + 1) : "";

        // Only the language part is replaced; the region, if any, is appended again below.
        if (lang.equals("iw")) {
            code = "he";
        } else if (lang.equals("id")) {
            code = "in";
        } else if (lang.equals("no")) {
            code = "nb";
        } else {
            code = lang;
        }

        if (!reg.isEmpty()) {
            code += "_" + reg;
        }

        return code;
    }

    /**
     * Locale("en", "US") gives "en_us"; a locale without a country gives just its lowercased
     * language.
     */
    public static String localeToTag(final Locale locale) {
        final String region = locale.getCountry().toLowerCase(Locale.US);
        String language = locale.getLanguage().toLowerCase(Locale.US);

        if (!TextUtils.isEmpty(region)) {
            language = BuilderUtil.concatStrStrStr(language, "_", region);
        }

        return language;
    }

    /**
     * Keys come from a HashMap, so the order of the returned list is unspecified; the "iw" entry,
     * if present, is left out.
     */
    public static List<String> getAvailableLanguages(final LangPackIndex index) {
        final List<String> list = new ArrayList<String>();
        list.addAll(index.languages.keySet());
        final int iwIndex = list.indexOf("iw");
        if (iwIndex != -1) {
            list.remove(iwIndex);
        }
        return list;
    }

    /**
     * Builds the language suggestions: cached tags are decoded once, normalized and filtered, the
     * device language is removed from among them, and position 0 holds either "" (a pack exists
     * for the device language) or "en" (none does). The caller's index and available list decide
     * whether the device language counts as supported.
     */
    public static List<String> getSuggestedLanguages(
            final LangPackIndex index, final List<String> exclude,
            final List<String> available) {
        // Decoded only once per process; the result, even an empty array, is stored in
        // BrowserUtils.tagNames so later calls skip the preference.
        if (BrowserUtils.tagNames == null) {
            final SharedPreferences prefs = AppUtils.getLocalizePrefs();
            final String langsb64 = prefs.getString(
                            "suggested_languages_data", null);

            byte[] langsbytes = null;

            if (langsb64 != null) {
                langsbytes = Base64.decode(langsb64, Base64.NO_PADDING | Base64.NO_WRAP);
            }

            String[] temp;

            if (langsbytes != null) {
                final ByteArrayInputStream bais
                        = new ByteArrayInputStream(langsbytes);
                final DataStoreInput input
                        = new DataStoreInput(new DataInputStream(bais));

                try {
                    // Layout is one count byte followed by that many strings; a truncated payload
                    // drops every tag, not only the missing ones.
                    final int tagCount = input.readByte();
                    temp = new String[tagCount];
                    for (int i = 0; i < tagCount; i++) {
                        temp[i] = input.readString();
                    }
                } catch (final IOException ignored) {
                    temp = new String[0];
                } finally {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            } else {
                temp = new String[0];
            }

            BrowserUtils.tagNames = temp;
        }
        final List<String> tagList = new ArrayList<String>(BrowserUtils.tagNames.length);
        for (final String name : BrowserUtils.tagNames) {
            final String tag = normalizeLanguageTag(name);
            // A tag is kept only if it is not in exclude and LanguageUtils knows a locale name for
            // it.
            if (!exclude.contains(tag) && LanguageUtils.lookupLocaleName(tag) != null) {
                tagList.add(tag);
            }
        }

        String devLocaleTag = localeToTag(defaultLocale);
        boolean devLocaleSupported = false;
        for (final String language : available) {
            if (isSameLanguage(index, language, devLocaleTag)) {
                devLocaleSupported = true;
                break;
            }
        }
        // With no available pack for the device locale, "en" is treated as the device language
        // from here on.
        if (!devLocaleSupported) {
            devLocaleTag = "en";
        }
        // Removes at most one entry; the break right after remove stops the for-each before it
        // would step over the modified list.
        for (final String tag : tagList) {
            if (isSameLanguage(index, tag, devLocaleTag)) {
                tagList.remove(tag);
                break;
            }
        }

        // Index 0 always holds this slot, so a result larger than one element means at least one
        // other suggestion survived the filtering.
        tagList.add(0, devLocaleSupported ? "" : devLocaleTag);

        return tagList;
    }

    /**
     * LocaleList needs API level 24 (N); earlier versions fall back to the deprecated
     * single-locale setter.
     */
    @SuppressWarnings("deprecation")
    public static void setConfigLocale(
            final Configuration config, final Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        } else {
            config.setLocale(locale);
        }
    }

    public static void applyCurrentLocale(final Resources resources) {
        applyLocale(resources, getCurrentLocale());
    }

    @SuppressWarnings("deprecation")
    public static void applyLocale(
            final Resources resources, final Locale locale) {
        // The JVM default and the system Resources configuration are touched only when the locale
        // differs from the current default; the passed Resources are updated every time.
        if (!locale.equals(Locale.getDefault())) {
            Locale.setDefault(locale);
            final Resources res = Resources.getSystem();
            final Configuration conf = res.getConfiguration();
            setConfigLocale(conf, locale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }

        setConfigLocale(resources.getConfiguration(), locale);

        // LocalizedResources is refreshed through its own syncConfiguration; any other Resources
        // goes through the deprecated updateConfiguration.
        if (resources instanceof LocalizedResources) {
            ((LocalizedResources)resources).syncConfiguration();
        } else {
            resources.updateConfiguration(
                    resources.getConfiguration(),
                    resources.getDisplayMetrics());
        }
    }

    public static void notifyLoadFinished(final boolean failed) {
        // loadFailed is set before the event is posted, so a handler that reads it sees the result
        // of this load.
        loadFailed = failed;
        EventBus.post(failed ? new FailedEvent() : new ReadyEvent());
        SessionTracker.enableFlags(8192);
    }

    /**
     * Builds a fresh index from the asset on every call; true means the suggestion list holds
     * something besides the device-language slot at index 0.
     */
    public static boolean hasMultipleLanguages(final Context context) {
        final LangPackIndex index
                = new LangPackIndex(context.getApplicationContext());
        final List<String> available = getAvailableLanguages(index);
        final List<String> suggested = getSuggestedLanguages(
                index, DeviceLanguages.getLanguages(), available);
        return suggested.size() > 1;
    }

    /**
     * Tags that normalize to the same string match directly; otherwise they match when the index
     * gives the same name, e.g. "en_us" and "en" with only "en" in the index both resolve to the
     * entry for "en". Two tags the index knows neither of both yield "" and therefore also compare
     * equal.
     */
    public static boolean isSameLanguage(
            final LangPackIndex index,
            final String lang1,
            final String lang2) {
        final String normalized1 = normalizeLanguageTag(lang1);
        final String normalized2 = normalizeLanguageTag(lang2);

        if (TextUtils.equals(normalized1, normalized2)) {
            return true;
        } else {
            return TextUtils.equals(
                    index.getLocalizedName(parseLocale(normalized1)),
                    index.getLocalizedName(parseLocale(normalized2)));
        }
    }

    public static Locale getCurrentLocale() {
        return parseLocale(getLanguageCode());
    }

    /**
     * Splits only at '_', so it expects normalized tags: "pt_br" gives Locale("pt", "br"), while
     * "pt-br" is passed whole as a language.
     */
    public static Locale parseLocale(final String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return defaultLocale;
        } else {
            final int lanhyphen = languageCode.indexOf('_');
            return lanhyphen != -1
                    ? new Locale(languageCode.substring(0, lanhyphen),
                                 languageCode.substring(lanhyphen + 1))
                    : new Locale(languageCode);
        }
    }

    /**
     * Call on startup before any string lookups; it resets loadFailed and currentPack, then either
     * finishes synchronously or schedules a download.
     */
    public static void init(final Context context) {
        loadFailed = false;
        currentPack = null;

        final LangPackIndex index
                = new LangPackIndex(context.getApplicationContext());

        // An empty index, whether the asset is missing or unreadable, forces English and reports
        // failure at once.
        if (index.languages.isEmpty()) {
            setLanguage("en");
            notifyLoadFinished(true);
            return;
        }

        final Context appContext = context.getApplicationContext();
        currentPack = index.getDefaultPackInfo();
        boolean langLoaded = false;

        // A pack already on disk is loaded synchronously; a file that fails to parse is deleted,
        // leaving the scheduled download below to fetch it again.
        if (currentPack != null && currentPack.fileName != null) {
            final File folder = appContext.getDir("lang_packs",
                                                  Context.MODE_PRIVATE);
            final File packFile = new File(folder, currentPack.fileName);

            if (packFile.exists()) {
                final LangPackData langData = LangPackIndex.loadPack(packFile);
                if (langData != null) {
                    currentData = langData;
                    langLoaded = true;
                } else {
                    packFile.delete();
                }
            }
        } else {
            // No matching pack entry or no file name: if a language had been chosen,
            // saveLanguageChoice is called with FORCE_SHOW, and the built-in strings are used
            // through EMPTY, which still counts as a successful load.
            if (currentPack == null) {
                if (getLanguageCode() != null) {
                    AppUtils.saveLanguageChoice(AnalyticsEvent.FORCE_SHOW);
                }
            }
            currentData = LangPackData.EMPTY;
            langLoaded = true;
        }
        if (langLoaded) {
            notifyLoadFinished(false);
        } else {
            // Reached only when a pack file is named but missing or unreadable; LangPackDownloader
            // then reports the outcome through notifyLoadFinished.
            SessionTracker.schedule(new LangPackDownloader(index), 144);
        }
    }

    /**
     * Setting the code already stored does nothing and posts no event; apply() writes to disk in
     * the background, but getLanguageCode sees the new value immediately.
     */
    public static void setLanguage(final String language) {
        if (TextUtils.equals(language, getLanguageCode())) {
            return;
        }

        AppUtils.getLocalizePrefs().edit().putString(
                "language_code", language).apply();

        EventBus.post(new LanguageSettingChangedEvent(language));
    }

    // Base download timeout in seconds; the downloader waits three times this long.
    private static final int DOWNLOAD_TIMEOUT_SECONDS = 10;

    private static final String ASSETS_ALLIANCE_LANGS_FILE = "lang_packs.lst";

    private static final String LANG_PACK_STORAGE_DIR = "lang_packs";

    private static final String LANG_PACK_DOWNLOAD_URL =
            "https://langpacks.example/res/47.0.2254.146543/";

    /**
     * fileName holds the index value for the matched tag, i.e. the pack file name, or null when
     * the asset line had no value after '='.
     */
    public static class LangPackInfo {
        public final String fileName;

        public LangPackInfo(final String path, final String file) {
            fileName = path;
        }
    }

    /**
     * GET request that streams the pack into file and reports to the downloader; the retry policy
     * and request mode are fixed here.
     */
    public static class LangPackRequest extends HttpClient.RequestConfig {
        public final File file;
        public final LangPackDownloader listener;
        /**
         * Set when the downloader gave up waiting; a later result is dropped.
         */
        public boolean cancelled;

        public LangPackRequest(
                final File file,
                final String url,
                final LangPackDownloader listener) {
            super(url, HttpClient.RequestConfig.HttpMethod.GET,
                    new HttpClient.RequestConfig.RetryPolicy(1, 10),
                    HttpClient.RequestMode.OTHER);
            this.file = file;
            this.listener = listener;
        }

        public void cancel() {
            cancelled = true;
        }

        /**
         * The parameter named cancelled shadows the field, so this.cancelled is the timeout flag.
         * Both branches report a failure: the given error string, or "Error" when none was given.
         */
        @Override
        public void onResult(
                final boolean cancelled,
                final String errorString) {
            if (this.cancelled) {
                return;
            }
            if (errorString != null) {
                listener.onDownloadFinished(file, errorString);
            } else {
                listener.onDownloadFinished(file, "Error");
            }
        }

        @Override
        public boolean isSettingsApplicable(
                final SettingsManager.CompressionMode mode,
                final boolean puntoHeader) {
            return mode == SettingsManager.CompressionMode.OBML;
        }

        /**
         * The whole body is written to file before the listener gets a null error, which the
         * downloader treats as success; the stream is closed even if writeTo throws, and that
         * IOException propagates to the caller.
         */
        @Override
        public boolean parseResponse(final HttpResponse response)
                throws IOException {
            if (cancelled) {
                return false;
            }
            final FileOutputStream fos = new FileOutputStream(file);
            try {
                response.writeTo(fos);
            } finally {
                fos.close();
            }
            listener.onDownloadFinished(file, null);
            return true;
        }


    }

    /**
     * Runs twice per download: the first run starts the request and reposts itself as a timeout; a
     * run that finds downloadTask still set means the timeout fired, so it cancels the request and
     * reports "Timeout". onDownloadFinished clears downloadTask, so any run after that starts a
     * fresh download.
     */
    public static class LangPackDownloader implements Runnable {
        public final LangPackIndex index;
        public LangPackRequest downloadTask;
        public LangPackInfo pack;

        public LangPackDownloader(final LangPackIndex theIndex) {
            index = theIndex;
        }

        public void onDownloadFinished(
                final File file, final String error) {
            // Drops the pending timeout so a finished download is not later reported again as a
            // timeout.
            MainThreadUtils.mainHandler.removeCallbacks(this);

            downloadTask = null;

            boolean success = false;

            // A missing file, any error string, or a pack that fails to parse all end in the
            // failure branch, which switches the language to English.
            if (file != null && file.exists() && error == null) {
                final LangPackData langData = LangPackIndex.loadPack(file);

                if (langData != null) {
                    currentData = langData;
                    currentPack = pack;
                    success = true;
                }
            }

            if (success) {
                notifyLoadFinished(false);
            } else {
                setLanguage("en");
                notifyLoadFinished(true);
            }
        }

        @Override
        public void run() {
            if (downloadTask != null) {
                downloadTask.cancel();

                onDownloadFinished(null, "Timeout");
                return;
            }

            // Stored so that a successful download can set currentPack to the pack that was
            // fetched.
            pack = index.getDefaultPackInfo();

            final Context context = AppServices.appContext;

            final File folder
                    = context.getDir(LANG_PACK_STORAGE_DIR, Context.MODE_PRIVATE);

            // After an app update, files in the pack folder whose names are not index values are
            // deleted before the download starts.
            if (LeanplumManager.getSettingsManager().isAppUpdated()) {
                index.deleteUnusedPacks(folder);
            }

            final File file = new File(folder, pack.fileName);

            // The base URL comes from the lang_pack_url preference, with the built-in constant as
            // fallback, and the pack file name is appended to it.
            downloadTask = new LangPackRequest(
                    file, BuilderUtil.newBuilderStr(AppUtils.getLocalizePrefs().getString("lang_pack_url", LANG_PACK_DOWNLOAD_URL))
                        .append(pack.fileName).toString(), this);
            final HttpClient client = AppServices.getHttpClient();
            ((Dispatcher) client).enqueue(downloadTask);

            // Timeout is 10 s × 3 = 30 000 ms; if onDownloadFinished runs first, it removes this
            // callback from the main handler.
            MainThreadUtils.postDelayed(
                    this, TimeUnit.SECONDS.toMillis(DOWNLOAD_TIMEOUT_SECONDS) * 3);
        }
    }

    /**
     * Maps language tags to pack file names read from asset lines of the form tag=file; any read
     * error leaves the map empty.
     */
    public static class LangPackIndex {
        public final Map<String, String> languages = new HashMap<String, String>();

        public LangPackIndex(final Context context) {
            InputStream inputStream = null;
            BufferedReader reader = null;

            try {
                inputStream = context.getAssets().open(ASSETS_ALLIANCE_LANGS_FILE);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = reader.readLine();
                while (line != null) {
                    // split drops trailing empty strings, so a line "en=" gives one part and maps
                    // "en" to null; with several '=' only the first two parts are used.
                    final String[] parts = line.split("=");
                    languages.put(parts[0], parts.length > 1 ? parts[1] : null);
                    line = reader.readLine();
                }
            } catch (final IOException ignored) {
                languages.clear();
            } finally {
                // Closing the reader also closes the asset stream it wraps, so the stream is
                // closed directly only when the reader was never created.
                try {
                    if (reader != null) {
                        reader.close();
                    } else if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (final IOException ignored) {
                }
            }
        }

        /**
         * Little-endian base-128: each byte contributes its low 7 bits at the next 7-bit position
         * while its high bit is set. Bytes 0xAC 0x02 give 0x2C | (0x02 << 7) = 44 + 256 = 300.
         * readByte is signed, but the masks read a negative byte correctly; end of stream throws
         * EOFException.
         */
        public static int readVarInt(final DataInputStream input) throws IOException{
            int result = 0;
            int varInt;
            int bitShift = 0;
            do {
                varInt = input.readByte();
                result |= (varInt & 0x7f) << bitShift;
                bitShift += 7;
            } while ((varInt & 0x80) != 0);

            return result;
        }

        /**
         * Format: an unsigned version byte, an unsigned short string count, then per string a
         * resource key and a varint length followed by that many UTF-8 bytes. Below version 2 the
         * key is a raw 4-byte resource id; from 2 on it is a varint index into ResourceIds.ids.
         * Version 3 and later append plural entries. An out-of-range index or any read error
         * returns null.
         */
        public static LangPackData loadPack(final File file) {
            final DataInputStream input;
            try {
                final InputStream is = new FileInputStream(file);
                input = new DataInputStream(new BufferedInputStream(is));
            } catch (final FileNotFoundException e) {
                return null;
            }

            final SparseArray<String> strings = new SparseArray<>();

            try {
                final int version = input.readUnsignedByte();
                final int count = input.readUnsignedShort();
                // Reused for every entry and grown only when an entry exceeds the current size;
                // each string is decoded from exactly length bytes.
                byte[] buffer = new byte[512];
                for (int i = 0; i < count; i++) {
                    final int resId;
                    if (version < 2) {
                        resId = input.readInt();
                    } else {
                        final int resIdx = readVarInt(input);
                        if (resIdx >= ResourceIds.ids.length) {
                            return null;
                        } else {
                            resId = ResourceIds.ids[resIdx];
                        }
                    }

                    final int length = readVarInt(input);
                    if (length > buffer.length) {
                        buffer = new byte[length];
                    }
                    input.readFully(buffer, 0, length);
                    // SparseArray.append is fastest when keys arrive in ascending order but also
                    // accepts keys out of order.
                    strings.append(resId, new String(buffer, 0, length, "utf-8"));
                }

                final LangPackData data = new LangPackData(strings);

                // Plural section: an unsigned short count, then per entry a varint index, a
                // category count byte, and per category an ordinal byte into PluralCategory plus a
                // varint-length UTF-8 string.
                if (version >= 3) {
                    final int pluralCount = input.readUnsignedShort();

                    for (int i = 0; i < pluralCount; i++) {
                        final int resIdx = readVarInt(input);

                        final int resId;
                        if (resIdx >= ResourceIds.ids.length) {
                            return null;
                        } else {
                            resId = ResourceIds.ids[resIdx];
                        }

                        final int categories = input.readByte();
                        for (int j = 0; j < categories; j++) {
                            final PluralCategory cat;
                            try {
                                // An ordinal outside 0 to 5, including a negative byte, becomes an
                                // IOException, so the whole pack is rejected rather than partly
                                // loaded.
                                cat = PluralCategory.values()[input.readByte()];
                            } catch (final IndexOutOfBoundsException e) {
                                throw new IOException(e);
                            }
                            final int length = readVarInt(input);
                            if (length > buffer.length) {
                                buffer = new byte[length];
                            }
                            input.readFully(buffer, 0, length);
                            data.putPluralString(
                                    resId, cat, new String(buffer, 0, length, "utf-8"));
                        }
                    }
                }

                return data;
            } catch (final IOException ignored) {
            } finally {
                // The finally block closes the stream on every path, including the early null
                // returns inside the try; after an IOException, control falls through to the null
                // return below.
                try {
                    input.close();
                } catch (final IOException ignored) {
                }
            }

            return null;
        }

        /**
         * Looks up the full tag first, then the language alone: device locale fr_CA with only "fr"
         * in the index gives the info for "fr"; null when neither key exists. It reads the current
         * JVM default, which applyLocale may have changed, not defaultLocale.
         */
        public LangPackInfo getDefaultPackInfo() {
            final Locale defLoc = Locale.getDefault();

            final String devLocaleLang = defLoc.getLanguage().toLowerCase(Locale.US);
            final String devLocale = localeToTag(Locale.getDefault());

            if (languages.containsKey(devLocale)) {
                return new LangPackInfo(languages.get(devLocale), devLocale);
            } else {
                if (languages.containsKey(devLocaleLang)) {
                    return new LangPackInfo(languages.get(devLocaleLang), devLocaleLang);
                } else {
                    return null;
                }
            }
        }

        /**
         * Same tag-then-language lookup; returns the mapped value, the key itself when that value
         * is null, or "" when neither key is present.
         */
        public final String getLocalizedName(final Locale loc) {
            final String lang = loc.getLanguage().toLowerCase(Locale.US);
            final String tag = localeToTag(loc);
            if (languages.containsKey(tag)) {
                final String name = languages.get(tag);
                return name != null ? name : tag;
            } else if (languages.containsKey(lang)) {
                final String name = languages.get(lang);
                return name != null ? name : lang;
            } else {
                return "";
            }
        }

        /**
         * Keeps a file only if its name equals some value in the index; every other file in the
         * folder is deleted.
         */
        public void deleteUnusedPacks(final File folder) {
            if (folder.exists()) {
                final File[] files = folder.listFiles();
                for (final File file : files) {
                    if (!languages.containsValue(file.getName())) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Translated strings keyed by resource id, plus plural variants per id keyed by category;
     * EMPTY holds neither.
     */
    public static class LangPackData {
        public static final LangPackData EMPTY
                = new LangPackData(new SparseArray<String>());

        public final SparseArray<String> strings;

        public final SparseArray<Map<PluralCategory, String>> pluralStrings =
                new SparseArray<Map<PluralCategory, String>>();

        public LangPackData(final SparseArray<String> strings) {
            this.strings = strings;
        }

        /**
         * Creates the per-id map on first use; a repeated category for the same id overwrites the
         * earlier text.
         */
        public void putPluralString(
                final int resId, final PluralCategory cat, final String text) {
            Map<PluralCategory, String> map = pluralStrings.get(resId);
            if (map == null) {
                map = new HashMap<PluralCategory, String>();
                pluralStrings.put(resId, map);
            }
            map.put(cat, text);
        }
    }

    /**
     * loadPack maps stored bytes to these constants by ordinal, so reordering or inserting
     * constants changes which category each byte means.
     */
    public enum PluralCategory {
        ZERO, ONE, TWO, FEW, MANY, OTHER
    }

    /**
     * Posted by notifyLoadFinished after a successful load, including the case where the built-in
     * strings are used.
     */
    public static class ReadyEvent {
    }

    public static class FailedEvent {
    }

    public static class LanguageSettingChangedEvent {
        public LanguageSettingChangedEvent(final String language) {
        }
    }
}
