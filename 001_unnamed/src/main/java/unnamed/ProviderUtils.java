package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.installreferrer.api.InstallReferrerClient;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the ad views, the ID3 frame readers, the HTTP tasks and the remote
 * proxies.
 */
public final class ProviderUtils {
    public static final String TAG = "ProviderUtils";

    /**
     * True when the layouts are mirrored for a right-to-left locale.
     */
    public static boolean rtlEnabled = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
            == View.LAYOUT_DIRECTION_RTL;

    public static boolean forceStartAlignment;

    public static boolean debugMode;

    /**
     * The install-referrer connection while its setup is running; cleared once it has finished.
     */
    public static InstallReferrerClient referrerClient;

    private ProviderUtils() {
    }

    /**
     * Keeps the referrer the store reported for this install.
     */
    public static void onReferrerReceived(String referrer) {
        LeanplumManager.getSettingsManager().setInstallReferrer(referrer);
    }

    /**
     * The back and menu key registry of the activity behind the context; a context without one
     * gets a registry that keeps nothing.
     */
    public static ListenerRegistry get(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof ListenerRegistry) {
                return (ListenerRegistry) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return new ListenerRegistry() {
            @Override
            public void addListener(StateListener stateListener) {
            }

            @Override
            public void removeListener(StateListener stateListener) {
            }
        };
    }

    /**
     * A provider that asks the given one once and then returns that first value, null included.
     */
    public static <T> Provider<T> memoize(final Provider<T> provider) {
        return new Provider<T>() {
            boolean done;
            T value;

            @Override
            public synchronized T get() {
                if (!done) {
                    value = provider.get();
                    done = true;
                }
                return value;
            }
        };
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void log(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void logRemoteError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    /**
     * Scrambles str with the bytes of prefix and encodes the result as Base64; decode undoes it.
     */
    public static String joinPrefix(String prefix, String str) {
        final byte[] data = str.getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(xorWith(data, prefix), Base64.NO_WRAP);
    }

    public static String decode(String prefix, String value) {
        final byte[] data = Base64.decode(value, Base64.NO_WRAP);
        return new String(xorWith(data, prefix), StandardCharsets.UTF_8);
    }

    public static byte[] xorWith(byte[] data, String prefix) {
        final byte[] key = prefix.getBytes(StandardCharsets.UTF_8);
        final byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    /**
     * A count of 0 for every placement.
     */
    public static Map<AdPlacement, Integer> newCountMap() {
        final Map<AdPlacement, Integer> counts = new EnumMap<>(AdPlacement.class);
        for (AdPlacement placement : AdPlacement.values()) {
            counts.put(placement, 0);
        }
        return counts;
    }

    public static boolean isIntentUrl(String url) {
        return url != null && url.startsWith("intent:");
    }

    /**
     * Market links open in the store app rather than in a page.
     */
    public static boolean shouldOpenExternally(String url) {
        return url != null && url.startsWith("market:");
    }

    public static boolean canResolve(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }

    /**
     * Swaps the left and right margins.
     */
    public static void mirrorMargins(ViewGroup.LayoutParams params) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            int left = margins.leftMargin;
            margins.leftMargin = margins.rightMargin;
            margins.rightMargin = left;
        }
    }

    /**
     * Swaps the left and right padding.
     */
    public static void mirrorPadding(View view) {
        view.setPadding(view.getPaddingRight(), view.getPaddingTop(), view.getPaddingLeft(),
                view.getPaddingBottom());
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean supportsInstantApps() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean checkInstantCaller(Context context) {
        return supportsInstantApps() && context.getPackageManager().isInstantApp();
    }

    /**
     * Reads a colour state list attribute, resolving a referenced resource through AppCompat.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /**
     * Maps the tintMode attribute's enum value to a mode; any other value gives defaultMode.
     */
    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    public static int getResponseCode(URLConnection connection) throws IOException {
        return connection instanceof HttpURLConnection
                ? ((HttpURLConnection) connection).getResponseCode() : -1;
    }

    public static int responseCodeOf(URLConnection connection) throws IOException {
        return getResponseCode(connection);
    }

    public static InputStream getErrorStream(URLConnection connection) {
        return connection instanceof HttpURLConnection
                ? ((HttpURLConnection) connection).getErrorStream() : null;
    }

    public static InputStream errorStream(URLConnection connection) {
        return getErrorStream(connection);
    }

    public static void disconnect(URLConnection connection) {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Copies input to output through a buffer of bufferSize bytes; closes both streams when
     * asked to.
     */
    public static long copyStream(InputStream input, OutputStream output, boolean close,
            int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long total = 0;
        try {
            int read;
            while ((read = input.read(buffer, 0, bufferSize)) != -1) {
                output.write(buffer, 0, read);
                total += read;
            }
        } finally {
            if (close) {
                closeQuietly(input);
                closeQuietly(output);
            }
        }
        return total;
    }

    /**
     * Big-endian int from four bytes.
     */
    public static int bytesToInt(byte b0, byte b1, byte b2, byte b3) {
        return ((b0 & 0xff) << 24) | ((b1 & 0xff) << 16) | ((b2 & 0xff) << 8) | (b3 & 0xff);
    }

    public static int toInt(byte b0, byte b1, byte b2, byte b3) {
        return bytesToInt(b0, b1, b2, b3);
    }

    /**
     * Writes value big-endian into four bytes of data from offset.
     */
    public static void intToBytes(int value, byte[] data, int offset) {
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
    }

    public static String bytesToString(byte[] bytes, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (bytes[offset + i] & 0xff);
        }
        return new String(chars);
    }

    public static String bytesToString(byte[] bytes, int offset, int length, String charsetName)
            throws UnsupportedEncodingException {
        return new String(bytes, offset, length, charsetName);
    }

    public static byte[] copyRange(byte[] bytes, int offset, int length) {
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }

    /**
     * Counts the zero bytes that unsynchronisation inserted after each 0xFF.
     */
    public static int unsyncByteCount(byte[] bytes) {
        int count = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            if ((bytes[i] & 0xff) == 0xff && bytes[i + 1] == 0) {
                count++;
            }
        }
        return count;
    }

    public static boolean getBit(byte value, int bit) {
        return ((value >> bit) & 1) == 1;
    }

    public static byte setBit(byte value, int bit, boolean set) {
        return set ? (byte) (value | (1 << bit)) : (byte) (value & ~(1 << bit));
    }

    public static boolean readBit(byte value, int bit) {
        return getBit(value, bit);
    }

    public static byte writeBit(byte value, int bit, boolean set) {
        return setBit(value, bit, set);
    }
}
