/*
 * Bridges the Java side of the browser and a native engine through static state. The `native`
 * methods push settings, connectivity changes, routing slots and cookie clears into the engine.
 * The `@UsedByNative` methods hand back device, network, settings and locale data, plus helpers
 * such as WebP decoding and a case-folding table. `BusEventListener` turns event-bus events into
 * those native updates. State shared across calls includes `connectedSlots`, which is built once
 * by `connectSlots` and reused by `networkTestResult`, the cached `webpQuality`, and the
 * `connectivityReady` flag that gates connectivity forwarding.
 */
package com.opera.android.browser.obml;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.opera.android.PushedContentHandler;
import com.opera.android.UsedByNative;
import com.opera.android.browser.BrowserFragment;
import com.opera.android.browser.ClearCookiesAndDataOperation;
import com.opera.android.browser.ProtocolsHandler;
import com.opera.android.browser.SmartCompressionManager;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.UserAgent;
import com.opera.android.firebase.FirebaseManager;
import com.opera.android.network.ResetNetworkEvent;
import com.opera.android.search.SearchEngineBrowserApi;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.util.Locale;

import unnamed.AppServices;
import unnamed.PlatformClientInfo;
import unnamed.BrandingLoader;
import unnamed.BrowserTab;
import unnamed.BrowserUtils;
import unnamed.BuilderUtil;
import unnamed.ContentNames;
import unnamed.CoroutineUtils;
import unnamed.DiscoverFeed;
import unnamed.EventBus;
import unnamed.ExtendedErrorCode;
import unnamed.FeatureFlags;
import unnamed.HomePageCardsController;
import unnamed.LeanplumManager;
import unnamed.MainThreadUtils;
import unnamed.NetworkMonitor;
import unnamed.PackageUtils;
import unnamed.PrefCategory;
import unnamed.ProxyHelper;
import unnamed.SliceHandler;
import unnamed.StringPair;
import unnamed.TestingManager;
import unnamed.Timed;

public class Platform {
    /**
     * Gate for `onConnectivityChanged`: until this is true, network state events are not forwarded
     * to native code.
     */
    public static boolean connectivityReady;
    public static Activity currentActivity;
    public static final Context appContext = AppServices.appContext;
    public static String host;
    /**
     * Negative means not yet computed; `getWebpQuality` fills it on first call and returns the
     * cached byte afterwards.
     */
    public static byte webpQuality = -1;
    /**
     * Empty means the slot list has not been built yet; `connectSlots` only rebuilds it while it
     * is empty, so once filled it is kept for the process lifetime.
     */
    public static int[] connectedSlots = new int[0];
    /**
     * Slice requests from native code go through this handler, which is bound to the main looper,
     * so the work it schedules runs on the UI thread.
     */
    public static SliceHandler sliceHandler = new SliceHandler(Looper.getMainLooper()) {};

    /**
     * Decodes a WebP image, preferring a read-only memory map of the whole file when the stream is
     * backed by a file. The channel is closed on success, on a mapping failure and on any other
     * throwable, which is rethrown.
     */
    public static Bitmap decodeWebpStream(InputStream inputStream) {
        FileChannel channel = inputStream instanceof FileInputStream ? ((FileInputStream) inputStream).getChannel() : null;
        if (channel != null) {
            try {
                // The mapping covers bytes 0 through `channel.size()`, so the entire file is
                // handed to the native decoder as one buffer.
                Bitmap bitmap = decodeWebp(inputStream, channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size()));
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
                return bitmap;
            } catch (IOException mapFailed) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            } catch (Throwable t) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
                throw t;
            }
        }
        // Fall back to decoding from the stream itself when it cannot be memory-mapped.
        return decodeWebp(inputStream, null);
    }

    /**
     * Returns null when the file cannot be opened. The stream is closed in `finally` whether or
     * not decoding succeeds.
     */
    public static Bitmap decodeWebpFile(String path) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            return decodeWebpStream(fileInputStream);
        } catch (IOException ignored) {
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void refreshCompressionMode() {
        nativeUpdateCompressionMode(BrowserFragment.isCompactMode());
    }

    /**
     * Walks code points from `codePoint` to `last` inclusive and appends a folding entry to the
     * three parallel buffers for each one that changes case. The one-element `chars` array is
     * reused as scratch for every iteration.
     */
    public static void addCaseFoldingRange(IntBuffer sources, ByteBuffer lengths, IntBuffer targets, int codePoint, int last, char[] chars) {
        while (codePoint <= last) {
            chars[0] = (char) codePoint;
            // Characters listed in the string need full string case mapping instead of a single-char one.
            if ("".indexOf(codePoint) < 0) {
                char original = chars[0];
                char lowerCase = Character.toLowerCase(chars[0]);
                // Only characters whose lower case differs get an entry; for example, 65 ('A')
                // writes source 65, length 1 and target 97 ('a').
                if (lowerCase != original) {
                    sources.put(codePoint);
                    lengths.put((byte) 1);
                    targets.put(lowerCase);
                }
            } else {
                String s = new String(chars);
                // Tries the full lower-case string first. The upper-case form is used only when no
                // lower mapping was recorded and it expands to more than one char.
                if (!addCaseMapping(sources, lengths, targets, codePoint, s, s.toLowerCase(Locale.US))) {
                    String upperCase = s.toUpperCase(Locale.US);
                    if (upperCase != s && upperCase.length() > 1) {
                        addCaseMapping(sources, lengths, targets, codePoint, s, upperCase);
                    }
                }
            }
            codePoint++;
        }
    }

    /**
     * Builds the slot list once and then passes it to native code on every call. When
     * `connectedSlots` is empty, the stored list is reused only if it was saved by the current app
     * version. The Facebook and Google slots are then appended if they are missing. When
     * `smartCompression` is true, a host's slot is required only if smart compression puts that
     * host in OBML mode; otherwise it is -1 and skipped.
     */
    public static void connectSlots(boolean smartCompression) {
        int googleSlot;
        int facebookSlot;
        int[] slots = connectedSlots;
        if (slots.length == 0) {
            SharedPreferences preferences = AppServices.getPreferences(PrefCategory.OBML_PLATFORM);
            // Stored slots are only reused by the same app version.
            if (PackageUtils.getOwnVersionCode(AppServices.appContext) == preferences.getInt("slots_version", -1)) {
                slots = connectedSlots;
                // The stored form is a comma-separated integer list. A null value keeps the
                // current array, and an empty string yields an empty array.
                String stored = preferences.getString("slots", null);
                if (stored != null) {
                    if (stored.isEmpty()) {
                        slots = new int[0];
                    } else {
                        try {
                            String[] parts = stored.split(",");
                            int[] parsed = new int[parts.length];
                            for (int index = 0; index < parts.length; index++) {
                                parsed[index] = Integer.parseInt(parts[index]);
                            }
                            slots = parsed;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
            connectedSlots = slots;
            if (smartCompression) {
                SmartCompressionManager smartCompressionManager = AppServices.getSmartCompressionManager();
                facebookSlot = smartCompressionManager.getModeForUrl("http://m.facebook.com") == SettingsManager.CompressionMode.OBML ? TrafficRouter.getSlotForUrl("http://m.facebook.com", null) : -1;
                googleSlot = smartCompressionManager.getModeForUrl("http://google.com") == SettingsManager.CompressionMode.OBML ? TrafficRouter.getSlotForUrl("http://google.com", null) : -1;
            } else {
                int slotForUrl = TrafficRouter.getSlotForUrl("http://m.facebook.com", null);
                googleSlot = TrafficRouter.getSlotForUrl("http://google.com", null);
                facebookSlot = slotForUrl;
            }
            boolean googleHandled = true;
            // A slot of -1 counts as already found, so it is never appended.
            boolean facebookFound = facebookSlot == -1;
            boolean googleFound = googleSlot == -1;
            int index = 0;
            while (true) {
                // The scan stops early once both slots are seen or the array is exhausted.
                if ((facebookFound && googleFound) || index >= slots.length) {
                    break;
                }
                if (!facebookFound && slots[index] == facebookSlot) {
                    facebookFound = true;
                }
                if (!googleFound && slots[index] == googleSlot) {
                    googleFound = true;
                }
                index++;
            }
            if (!facebookFound || !googleFound) {
                // When both slots are missing and equal, only one entry is appended.
                if (facebookFound || googleFound || facebookSlot != googleSlot) {
                    // `googleHandled` stays true only when both are missing and equal. Example:
                    // slots [3], Facebook 5, Google 5 becomes [3, 5], while Facebook 5, Google 7
                    // becomes [3, 5, 7].
                    googleHandled = googleFound;
                }
                int[] grown = new int[slots.length + (facebookFound ? 0 : 1) + (googleHandled ? 0 : 1)];
                System.arraycopy(slots, 0, grown, 0, slots.length);
                int length = slots.length;
                if (!facebookFound) {
                    grown[length] = facebookSlot;
                    length++;
                }
                if (!googleHandled) {
                    grown[length] = googleSlot;
                }
                slots = grown;
            }
            connectedSlots = slots;
        }
        // This runs even when the list was already built, so every call re-sends the current
        // slots.
        nativeConnectSlots(connectedSlots);
    }

    @UsedByNative
    public static boolean handleSpecialLink(String url) {
        BrowserTab browserTab = AppServices.getSortingProvider().activeTab;
        return browserTab != null && (ProtocolsHandler.handleUrl(url, null, browserTab) || ProtocolsHandler.handleUrlWithCallback(url, null, true, browserTab, null));
    }

    /**
     * Appends one mapping entry to the parallel buffers: the source code point, a length byte, and
     * that many target chars. Mappings of one to four chars are written this way; for example,
     * "SS" writes length 2 and targets 'S', 'S'. Returns false and writes nothing when `mapped` is
     * the same reference as `original`.
     */
    public static boolean addCaseMapping(IntBuffer sources, ByteBuffer lengths, IntBuffer targets, int codePoint, String original, String mapped) {
        if (mapped == original) {
            return false;
        }
        // The source is written before the length is inspected, so each true return adds exactly
        // one source int.
        sources.put(codePoint);
        int length = mapped.length();
        if (length != 1) {
            if (length != 2) {
                if (length != 3) {
                    if (length == 4) {
                        lengths.put((byte) 4);
                        targets.put(mapped.charAt(0));
                        targets.put(mapped.charAt(1));
                        targets.put(mapped.charAt(2));
                        targets.put(mapped.charAt(3));
                    }
                } else {
                    lengths.put((byte) 3);
                    targets.put(mapped.charAt(0));
                    targets.put(mapped.charAt(1));
                    targets.put(mapped.charAt(2));
                }
            } else {
                lengths.put((byte) 2);
                targets.put(mapped.charAt(0));
                targets.put(mapped.charAt(1));
            }
        } else {
            lengths.put((byte) 1);
            targets.put(mapped.charAt(0));
        }
        return true;
    }

    public static long getReksioTimestamp() {
        // Initializes main-thread utilities before reading the renderer's time delta.
        MainThreadUtils.initialize();
        return Reksio.RendererSettings.getTimeDelta();
    }

    @UsedByNative
    public static void requestSlice(int slice) {
        sliceHandler.request(slice);
    }

    /**
     * Resumes the native side and then reconnects slots according to the compression mode's
     * ordinal. Ordinal 0 uses the smart-compression-aware path, ordinal 1 forces both slots, and
     * any other mode leaves slots untouched.
     */
    public static void onResume() {
        PlatformClientInfo.init();
        nativeOnResume();
        SettingsManager settingsManager = LeanplumManager.getSettingsManager();
        int ordinal = settingsManager.getCompressionMode().ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                return;
            }
            connectSlots(false);
            return;
        }
        connectSlots(true);
    }

    public static native boolean nativeConnectSlots(int[] slots);

    public static native void nativeConnectivityChanged(boolean active, boolean available, boolean connected, boolean metered);

    public static native int[] nativeGetConnectedSlots();

    public static native void nativeOnPause();

    public static native void nativeOnResume();

    public static native void nativeUpdateAcceptableAds(boolean enabled);

    public static native void nativeUpdateAdBlocking(boolean enabled);

    public static native void nativeUpdateCompressionMode(boolean enabled);

    /**
     * Forwards the event's availability, connection and metering flags only after
     * `connectivityReady` is set. The first native argument is always true here.
     */
    public static void onConnectivityChanged(NetworkMonitor.NetworkStateEvent networkStateEvent) {
        if (connectivityReady) {
            nativeConnectivityChanged(true, networkStateEvent.isAvailable(), networkStateEvent.isConnected(), networkStateEvent.isMetered());
        }
    }

    public static native void startNetworkTest();

    @UsedByNative
    public static boolean hasMigratedData() {
        return FeatureFlags.hasMigratedData();
    }

    @UsedByNative
    public static boolean legacyClientInstalled() {
        String nativcPackageVersion = PackageUtils.getVersionName("com.opera.mini.nativc.android");
        // True if the legacy package is installed with a pre-Lollipop version name, or if
        // `PackageUtils` reports an old native client. A missing package contributes false.
        return (nativcPackageVersion != null ? PackageUtils.isPreLollipopVersion(nativcPackageVersion) : false) || PackageUtils.isOperaMiniNativeOld();
    }

    @UsedByNative
    public static boolean limitAdTracking() {
        return PlatformClientInfo.limitAdTracking;
    }

    public static void updateAcceptableAds() {
        nativeUpdateAcceptableAds(LeanplumManager.getSettingsManager().isAcceptableAds());
    }

    public static native Bitmap decodeWebp(InputStream inputStream, ByteBuffer byteBuffer);

    public static void updateAdBlocking() {
        nativeUpdateAdBlocking(LeanplumManager.getSettingsManager().isAdBlocking());
    }

    public static void updateCompressionMode() {
        nativeUpdateCompressionMode(BrowserFragment.isCompactMode());
    }

    /**
     * Sends all document settings to native code in one call. The boolean settings are stored as
     * ints and treated as true only when they equal 1. The stored `image_mode` int is used as an
     * index into `ImageMode.values()`, so it must be a valid ordinal or the lookup throws.
     */
    public static void updateDocumentSettings() {
        SettingsManager settingsManager = LeanplumManager.getSettingsManager();
        setDocumentSettings(settingsManager.getObmlTextSize().ordinal(), settingsManager.getIntSetting("obml_single_column_view") == 1, settingsManager.getIntSetting("text_wrap") == 1, settingsManager.getAcceptCookies() != SettingsManager.AcceptCookies.DISABLED, SettingsManager.ImageMode.values()[settingsManager.getIntSetting("image_mode")].value, settingsManager.getIntSetting("obml_protocol"));
    }

    public static native int generateWindowId();

    @UsedByNative
    public static String getAdvertisingId() {
        return PlatformClientInfo.getAdvertisingId();
    }

    @UsedByNative
    public static byte getAndroidApiVersion() {
        // The API level is narrowed to a byte, which holds levels up to 127 unchanged.
        return (byte) Build.VERSION.SDK_INT;
    }

    @UsedByNative
    public static byte getBER() {
        return AppServices.getNetworkMonitor().getBitErrorRate();
    }

    @UsedByNative
    public static Buffer[] getCaseFolding() {
        char[] chars = new char[1];
        // Native byte order is set so the native side can read the ints directly without swapping.
        IntBuffer sources = ByteBuffer.allocateDirect(5200).order(ByteOrder.nativeOrder()).asIntBuffer();
        ByteBuffer lengths = ByteBuffer.allocateDirect(1300);
        IntBuffer targets = ByteBuffer.allocateDirect(5200).order(ByteOrder.nativeOrder()).asIntBuffer();
        // The first slot of each int buffer is reserved for the entry count.
        sources.put(0);
        targets.put(0);
        addCaseFoldingRange(sources, lengths, targets, 65, 90, chars);
        addCaseFoldingRange(sources, lengths, targets, 181, 181, chars);
        addCaseFoldingRange(sources, lengths, targets, 192, 223, chars);
        addCaseFoldingRange(sources, lengths, targets, 256, 590, chars);
        addCaseFoldingRange(sources, lengths, targets, 837, 837, chars);
        addCaseFoldingRange(sources, lengths, targets, 880, 1071, chars);
        addCaseFoldingRange(sources, lengths, targets, 1120, 1415, chars);
        addCaseFoldingRange(sources, lengths, targets, 4256, 4293, chars);
        addCaseFoldingRange(sources, lengths, targets, 7680, 8189, chars);
        addCaseFoldingRange(sources, lengths, targets, 8486, 8498, chars);
        addCaseFoldingRange(sources, lengths, targets, 8544, 8579, chars);
        addCaseFoldingRange(sources, lengths, targets, 9398, 9423, chars);
        addCaseFoldingRange(sources, lengths, targets, 11264, 11501, chars);
        addCaseFoldingRange(sources, lengths, targets, 42560, 42646, chars);
        addCaseFoldingRange(sources, lengths, targets, 42786, 42891, chars);
        addCaseFoldingRange(sources, lengths, targets, 64256, 64279, chars);
        addCaseFoldingRange(sources, lengths, targets, 65313, 65338, chars);
        // Absolute puts overwrite slot 0 without moving the position. The stored value is the
        // source entry count for `sources` and the total target char count for `targets`; for
        // example, 26 single-char entries give 26 in both.
        sources.put(0, sources.position() - 1);
        targets.put(0, targets.position() - 1);
        return new Buffer[]{sources, lengths, targets};
    }

    @UsedByNative
    public static String getChannelId() {
        return BrandingLoader.getChannelId();
    }

    @UsedByNative
    public static String getClientMeasurements() {
        return PlatformClientInfo.getDiagnosticsStage();
    }

    public static native String getClientVersionString();

    @UsedByNative
    public static String getConnectionType() {
        return AppServices.getNetworkMonitor().getState().getDescription();
    }

    @UsedByNative
    public static String getCountry() {
        return PlatformClientInfo.getCountry();
    }

    @UsedByNative
    public static String getFileDisplayName(String path) {
        if (!path.startsWith("content://")) {
            return path;
        }
        try {
            String displayName = ContentNames.getDisplayName(Uri.parse(path), appContext.getContentResolver());
            // An empty or null display name, or any runtime failure during lookup, falls back to
            // the raw path.
            return !TextUtils.isEmpty(displayName) ? displayName : path;
        } catch (RuntimeException ignored) {
            return path;
        }
    }

    @UsedByNative
    public static String getHashedAndroidId() {
        String androidId = PackageUtils.androidId;
        // Returns null when no Android ID is available; otherwise the ID is passed through
        // `CoroutineUtils.md5Of`.
        if (androidId == null) {
            return null;
        }
        return CoroutineUtils.md5Of(androidId);
    }

    @UsedByNative
    public static String getImeiHash() {
        return PlatformClientInfo.getDeviceId2();
    }

    @UsedByNative
    public static String getLanguage() {
        return PlatformClientInfo.getLanguage();
    }

    @UsedByNative
    public static String getLegacyCookie() {
        return Reksio.RendererSettings.getCookieClient();
    }

    @UsedByNative
    public static int getMaxAvailMemory() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // `Runtime.maxMemory` reports `Long.MAX_VALUE` when there is no limit. Any value above the
        // int range is clamped; for example, 3 GiB returns `Integer.MAX_VALUE`, while 512 MiB
        // returns 536870912.
        if (maxMemory == Long.MAX_VALUE || maxMemory > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) maxMemory;
    }

    @UsedByNative
    public static String getNewsFeedUid() {
        String locationKey = PlatformClientInfo.getLocationKey();
        StringPair clientSession = DiscoverFeed.getClientSession();
        String sessionId = clientSession != null ? clientSession.first + ":" + clientSession.second : null;
        if (locationKey == null) {
            return sessionId;
        }
        return sessionId == null ? locationKey : BuilderUtil.concatStrStrStr(locationKey, ",", sessionId);
    }

    @UsedByNative
    public static String getPlatformSettingsHeader() {
        return AppServices.getPreferences(PrefCategory.OBML_PLATFORM).getString("client.settings", null);
    }

    @UsedByNative
    public static byte getRSSI() {
        return AppServices.getNetworkMonitor().getRssi();
    }

    @UsedByNative
    public static byte getSelectedCompressionMode() {
        // The mode's `shortCode` is narrowed to a byte for the native side.
        return (byte) LeanplumManager.getSettingsManager().getCompressionMode().shortCode;
    }

    @UsedByNative
    public static String getSimMCC() {
        return PackageUtils.getMobileCountryCode();
    }

    @UsedByNative
    public static String getSimMNC() {
        return PackageUtils.getMobileNetworkCode();
    }

    @UsedByNative
    public static String getSupportedProtocolsHeader() {
        return AppServices.getPreferences(PrefCategory.OBML_PLATFORM).getString("client.protocols", null);
    }

    @UsedByNative
    public static String getTestingCategory() {
        return TestingManager.getInstance().getCategory();
    }

    @UsedByNative
    public static byte getWebViewCapability() {
        return BrowserUtils.getPlatformVariant();
    }

    @UsedByNative
    public static byte getWebpQuality() {
        if (webpQuality < 0) {
            webpQuality = (byte) Math.max(((Math.max(0, AppServices.getFavoriteManager().getLevel() - 80) * 15) / -60) + 90, 75);
        }
        return webpQuality;
    }

    @UsedByNative
    public static void networkTestResult(int result) {
        ExtendedErrorCode extendedErrorCode;
        if (result == 0) {
            EventBus.post(new ServerConnectionEvent(1));
            nativeConnectSlots(connectedSlots);
            return;
        }
        if (result == 1) {
            extendedErrorCode = ExtendedErrorCode.VALUE_3;
        } else if (result == 20) {
            extendedErrorCode = ExtendedErrorCode.VALUE_0;
        } else if (result != 21) {
            switch (result) {
                case 22:
                    extendedErrorCode = ExtendedErrorCode.VALUE_5;
                    break;
                case 23:
                    extendedErrorCode = ExtendedErrorCode.VALUE_6;
                    break;
                case 24:
                    extendedErrorCode = ExtendedErrorCode.VALUE_7;
                    break;
                case 25:
                    extendedErrorCode = ExtendedErrorCode.VALUE_8;
                    break;
                default:
                    extendedErrorCode = ExtendedErrorCode.VALUE_1;
                    break;
            }
        } else {
            extendedErrorCode = ExtendedErrorCode.VALUE_4;
        }
        EventBus.post(new ServerConnectionEvent(extendedErrorCode));
    }

    public static native void onShutdown();

    public static void updateFeeds() {
        setFeedsEnabled(LeanplumManager.getSettingsManager().isFeedsInSpeedDial());
    }

    public static void updateUsageStatistics() {
        setUsageStatisticsEnabled(LeanplumManager.getSettingsManager().getGaUsageStatistics() == SettingsManager.GaUsageStatistics.ENABLED);
    }

    public static void updatePersonalizedAds() {
        setPersonalizedAdsEnabled(LeanplumManager.getSettingsManager().getPersonalizedAds().isEnabled());
    }

    @UsedByNative
    public static String readProxyConfig() {
        ProxyHelper.ProxyAddress proxy = ProxyHelper.detectProxy(appContext);
        // Returns an empty string when no proxy is detected.
        if (proxy != null) {
            return String.format(Locale.US, "", proxy.host, Integer.valueOf(proxy.port));
        }
        return "";
    }

    @UsedByNative
    public static void setCardData(int id, byte[] data) {
        HomePageCardsController.getInstance().applyServerData(id, data);
    }

    public static native void setDocumentSettings(int textSize, boolean singleColumn, boolean textWrap, boolean acceptCookies, int imageMode, int protocol);

    public static native void setFeedsEnabled(boolean enabled);

    public static native void setPersonalizedAdsEnabled(boolean enabled);

    @UsedByNative
    public static void setCardsContent(byte[] data) {
        HomePageCardsController store = HomePageCardsController.getInstance();
        try {
            store.updating = true;
            store.readCards(data);
        } catch (IOException ignored) {
        } finally {
            store.updating = false;
            store.publishCards();
        }
    }

    public static native void setDistSource(String source);

    public static native void setHomePageCards(byte[] cards, byte[] content);

    @UsedByNative
    public static void setHost(String host) {
        Platform.host = host;
    }

    public static native void setCanAskToSetYandexAsDefaultSearchEngine(boolean canAsk);

    public static native void setReferrer(String referrer);

    public static native void setSyncPollingEnabled(boolean enabled);

    public static native void setUsageStatisticsEnabled(boolean enabled);

    @UsedByNative
    public static void fatalError(String message) {
    }

    @UsedByNative
    public static boolean routingDebugEnabled() {
        return PlatformClientInfo.enabled;
    }

    public static native int runSlice();

    @UsedByNative
    public static void calculatingFontData() {
        // Reads the static field once into a local; nothing is created when no activity is
        // registered.
        Activity activity = currentActivity;
        if (activity != null) {
            new FontCalculationProgressDialog(activity);
        }
    }

    public static native void clearCookies();

    @UsedByNative
    public static void logRoutingDebug(String message) {
        PlatformClientInfo.showRoutingNotification(appContext, message);
    }

    @UsedByNative
    public static void logUrl(String url, String info) {
    }

    @UsedByNative
    public static void reportObspConnectionFallback() {
        EventBus.post(new ObspConnectionFallbackEvent());
    }

    @UsedByNative
    public static void reportFallbackResolv() {
    }

    public static native void updateUserAgent(String userAgent);

    /**
     * Subscribes to event-bus events and turns each into the matching native update, so native
     * state follows settings, rules, user agent, Firebase availability and cookie clears.
     */
    public static class BusEventListener {
        @Timed
        public void onResetNetwork(ResetNetworkEvent resetNetworkEvent) {
            // Only when connected, native code first gets an all-false state and then the current
            // one, so it sees a transition. The all-false call is made directly and bypasses the
            // `connectivityReady` gate, while the second goes through it.
            NetworkMonitor.NetworkStateEvent networkInfo = AppServices.getNetworkMonitor().getState();
            if (networkInfo.isConnected()) {
                Platform.nativeConnectivityChanged(false, false, false, false);
                Platform.onConnectivityChanged(networkInfo);
            }
        }

        @Timed
        public void onSearchEngineAvailabilityChanged(SearchEngineBrowserApi.AvailabilityChangeEvent availabilityChangeEvent) {
            Platform.setCanAskToSetYandexAsDefaultSearchEngine(SearchEngineManager.instance.browserApi.isYandexEnabled("yandex.ru"));
        }

        @Timed
        public void onSettingChanged(SettingChangedEvent settingChangedEvent) {
            if (settingChangedEvent.key.equals("install_referrer")) {
                Platform.setReferrer(LeanplumManager.getSettingsManager().getStringSetting("install_referrer"));
                return;
            }
            if (settingChangedEvent.key.equals("accept_cookies") || settingChangedEvent.key.equals("image_mode") || settingChangedEvent.key.equals("obml_text_size") || settingChangedEvent.key.equals("obml_single_column_view") || settingChangedEvent.key.equals("text_wrap") || settingChangedEvent.key.equals("obml_protocol")) {
                Platform.updateDocumentSettings();
                return;
            }
            if (settingChangedEvent.key.equals("ga_usage_statistics")) {
                Platform.updateUsageStatistics();
                return;
            }
            if (settingChangedEvent.key.equals("personalized_ads")) {
                Platform.updatePersonalizedAds();
                return;
            }
            if (settingChangedEvent.key.equals("feeds")) {
                Platform.updateFeeds();
                return;
            }
            // Both compression keys fall through to the compression refresh at the end; the
            // ad-related keys are handled inside this block.
            if (!settingChangedEvent.key.equals("compression") && !settingChangedEvent.key.equals("compression_enabled")) {
                if (settingChangedEvent.key.equals("obml_ad_blocking")) {
                    Platform.updateAdBlocking();
                    return;
                } else {
                    if (settingChangedEvent.key.equals("acceptable_ads")) {
                        Platform.updateAcceptableAds();
                        return;
                    }
                    return;
                }
            }
            Platform.refreshCompressionMode();
        }

        public BusEventListener() {
        }

        @Timed
        public void onRulesUpdated(SmartCompressionManager.RulesUpdatedEvent rulesUpdatedEvent) {
            Platform.refreshCompressionMode();
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent tabNavigatedEvent) {
            // Pushed content is requested only for navigations whose tab has no referrer.
            if (tabNavigatedEvent.tab.getReferrer() == null) {
                PushedContentHandler.requestPushContent(null, false);
            }
        }

        @Timed
        public void onUserAgentUpdated(UserAgent.UserAgentUpdateEvent userAgentUpdateEvent) {
            Platform.updateUserAgent(userAgentUpdateEvent.info.userAgent);
        }

        @Timed
        public void onClearCookiesRequested(ClearCookiesAndDataOperation clearCookiesAndDataOperation) {
            Platform.clearCookies();
        }

        @Timed
        public void onFirebaseAvailabilityChanged(FirebaseManager.AvailabilityEvent availabilityEvent) {
            Platform.setSyncPollingEnabled(availabilityEvent.available);
        }
    }

    public static class ObspConnectionFallbackEvent {
    }

    /**
     * Carries either a numeric `code` with a null `error` (success is posted as code 1) or an
     * `error` with `code` set to 0. Both constructors are private, so only `Platform` creates
     * these events.
     */
    public static class ServerConnectionEvent {
        public final int code;
        public final ExtendedErrorCode error;

        private ServerConnectionEvent(ExtendedErrorCode extendedErrorCode) {
            this.code = 0;
            this.error = extendedErrorCode;
        }

        private ServerConnectionEvent(int code) {
            this.code = code;
            this.error = null;
        }
    }
}
