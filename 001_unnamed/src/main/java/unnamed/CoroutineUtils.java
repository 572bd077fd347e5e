package unnamed;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.util.Base64;

import com.jakewharton.disklrucache.DiskLruCache;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Shared helpers of the stream and task code: error routing, null checks, string normalising and
 * reflective calls.
 */
public final class CoroutineUtils {
    // The HTTP disk cache that HttpCacheInitTask opens, and the work waiting for it.
    public static DiskLruCache rawCache;
    public static DiskLruCache validCache;
    public static CacheStatus cacheStatus;
    public static HashSet<Runnable> pendingCallbacks;

    public static HashSet<Runnable> getPendingCallbacks() {
        return pendingCallbacks;
    }

    private CoroutineUtils() {
    }

    /**
     * Rethrows the errors that no caller can recover from (virtual machine errors, thread death,
     * linkage errors); any other throwable is left to the caller.
     */
    public static void throwFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        }
        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    /**
     * Reports an error that has no receiver left, for instance one raised after a stream ended,
     * to the current thread's uncaught exception handler.
     */
    public static void onError(Throwable error) {
        if (error == null) {
            error = new NullPointerException("onError called with null.");
        }
        error.printStackTrace();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        }
    }

    /** The runnable a scheduler runs for a task; no hook is installed that would wrap it. */
    public static Runnable decorate(Runnable run) {
        if (run == null) {
            throw new NullPointerException("run is null");
        }
        return run;
    }

    /**
     * Adds n to the requested count and returns the count before the add. Once the count reaches
     * Long.MAX_VALUE it is treated as unbounded and never changes again.
     */
    public static long addRequested(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current + n;
            if (update < 0L) {
                update = Long.MAX_VALUE;
            }
            if (requested.compareAndSet(current, update)) {
                return current;
            }
        }
    }

    /**
     * A true return means the subscriber has been fully handled here, including errors and empty
     * results; false means the source is not a Callable and the caller must subscribe normally.
     */
    @SuppressWarnings("unchecked")
    public static <T, R> boolean tryScalarMapSubscribe(Publisher<T> source, StreamSubscriber<? super R> subscriber,
            ThrowingFunction<? super T, ? extends Publisher<? extends R>> mapper) {
        if (!(source instanceof Callable)) {
            return false;
        }
        T value;
        try {
            value = ((Callable<T>) source).call();
        } catch (Throwable e) {
            throwFatal(e);
            subscriber.onSubscribe(Flowable.NoRequests.INSTANCE);
            subscriber.onError(e);
            return true;
        }
        // A null from the callable is treated as an empty source.
        if (value == null) {
            subscriber.onSubscribe(Flowable.NoRequests.INSTANCE);
            subscriber.onComplete();
            return true;
        }
        Publisher<? extends R> publisher;
        try {
            publisher = Checks.requireNonNull(mapper.apply(value), "The mapper returned a null Publisher");
        } catch (Throwable e) {
            throwFatal(e);
            subscriber.onSubscribe(Flowable.NoRequests.INSTANCE);
            subscriber.onError(e);
            return true;
        }
        // An inner publisher that is itself a Callable is resolved now, without a real subscribe.
        if (publisher instanceof Callable) {
            R result;
            try {
                result = ((Callable<R>) publisher).call();
            } catch (Throwable e) {
                throwFatal(e);
                subscriber.onSubscribe(Flowable.NoRequests.INSTANCE);
                subscriber.onError(e);
                return true;
            }
            if (result == null) {
                subscriber.onSubscribe(Flowable.NoRequests.INSTANCE);
                subscriber.onComplete();
                return true;
            }
            subscriber.onSubscribe(new SingleValueSubscription<R>(subscriber, result));
        } else {
            ((Publisher<R>) publisher).subscribe(subscriber);
        }
        return true;
    }

    /**
     * The MD5 of the string's UTF-8 bytes as 32 lowercase hex characters, or null when MD5 is
     * unavailable.
     */
    public static String md5Of(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toHexString((b >> 4) & 0xf));
                sb.append(Integer.toHexString(b & 0xf));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The parts of value between the separators; empty parts are kept only when keepEmpty is set.
     */
    public static List<String> split(String value, char separator, boolean keepEmpty) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i <= value.length(); i++) {
            if (i == value.length() || value.charAt(i) == separator) {
                if (keepEmpty || i > start) {
                    parts.add(value.substring(start, i));
                }
                start = i + 1;
            }
        }
        return parts;
    }

    /**
     * A string that is not a decimal int, null included, gives the default.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** A name a file can have: null for an empty value, else with the characters files cannot hold replaced. */
    public static String toFileName(String value) {
        return TextUtils.isEmpty(value) ? null : DownloadUtils.replaceIllegalChars(value);
    }

    /** Null becomes the empty string. */
    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** Null becomes the given default. */
    public static String orDefault(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    /** The empty string becomes null. */
    public static String normalize(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * Calls a method by name, for platform methods that the SDK hides; returns null when the
     * method is missing or fails.
     */
    public static Object invokeReflective(Object target, String name, Class<?>[] parameterTypes, Object... args) {
        try {
            Method method = target.getClass().getMethod(name, parameterTypes == null ? new Class<?>[0] : parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] parameterTypes, Object... args) {
        return invokeReflective(target, name, parameterTypes, args);
    }

    /**
     * Removes each span's tags from the text and lays the span over the text they enclosed. A
     * span whose tags are missing is left out.
     */
    public static SpannableString applySpans(CharSequence text, TagSpan... spans) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (TagSpan tagSpan : spans) {
            String current = builder.toString();
            int start = current.indexOf(tagSpan.startTag);
            if (start < 0) {
                continue;
            }
            int end = current.indexOf(tagSpan.endTag, start + tagSpan.startTag.length());
            if (end < 0) {
                continue;
            }
            builder.delete(end, end + tagSpan.endTag.length());
            builder.delete(start, start + tagSpan.startTag.length());
            builder.setSpan(tagSpan.span, start, end - tagSpan.startTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return new SpannableString(builder);
    }

    /**
     * Stores the set as a JSON array string; null removes the key.
     */
    public static SharedPreferences.Editor putStringSet(SharedPreferences.Editor editor, String key, Set<String> values) {
        return editor.putString(key, values == null ? null : new JSONArray(values).toString());
    }

    /**
     * Reads an object written by Java serialization and stored as Base64; the empty string gives
     * null.
     */
    public static Object deserialize(String encoded) throws IOException, ClassNotFoundException {
        if (encoded.length() == 0) {
            return null;
        }
        ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded.getBytes(), Base64.DEFAULT)));
        Object result = stream.readObject();
        stream.close();
        return result;
    }

    /**
     * Lays the icon over the first occurrence of the placeholder in the text, with the given
     * ImageSpan vertical alignment and span flags. Text without the placeholder is returned as is.
     */
    public static Spannable formatIfArgs(String text, String placeholder, Drawable icon, int verticalAlignment, int flags) {
        SpannableString result = new SpannableString(text);
        int start = text.indexOf(placeholder);
        if (start < 0 || icon == null) {
            return result;
        }
        if (icon.getBounds().isEmpty()) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        result.setSpan(new ImageSpan(icon, verticalAlignment), start, start + placeholder.length(), flags);
        return result;
    }

    /**
     * The title to show for a page: its title, or its address when it has none.
     */
    public static String getDisplayTitle(String title, String url) {
        return TextUtils.isEmpty(title) ? url : title;
    }

    /**
     * The value in decimal, left-padded with zeros to at least width characters.
     */
    public static String repeatString(int value, int width) {
        StringBuilder text = new StringBuilder(String.valueOf(value));
        while (text.length() < width) {
            text.insert(0, '0');
        }
        return text.toString();
    }

    public static String formatInt(int value) {
        return String.format("%d", Integer.valueOf(value));
    }

    /**
     * Reads the whole stream as text and closes it, also when reading fails.
     */
    public static String readFully(InputStream stream, Charset charset) throws IOException {
        StringBuilder builder = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(stream, charset);
        try {
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        return builder.toString();
    }

    /**
     * Calls a static method by class and method name; null when the class or method is missing or
     * the call fails.
     */
    public static Object invokeStaticMethodQuiet(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        if (className == null || methodName == null) {
            return null;
        }
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes == null ? new Class<?>[0] : parameterTypes);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reads a list stored by putStringList; a missing or unreadable value gives the default.
     */
    public static List<String> getStringList(SharedPreferences prefs, String key, List<String> defaultValue) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            JSONArray array = new JSONArray(stored);
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (org.json.JSONException e) {
            return defaultValue;
        }
    }

    /**
     * Stores the list as a JSON array string, in its order; null removes the key.
     */
    public static SharedPreferences.Editor putStringList(SharedPreferences.Editor editor, String key, Collection<String> values) {
        return editor.putString(key, values == null ? null : new JSONArray(values).toString());
    }

    /**
     * Moves each copier's keys from the old store into the new one; both stores are applied once
     * at the end.
     */
    public static void migrate(SharedPreferences oldPrefs, SharedPreferences newPrefs, List<StringPrefsCopier> copiers) {
        SharedPreferences.Editor oldEditor = oldPrefs.edit();
        SharedPreferences.Editor newEditor = newPrefs.edit();
        for (StringPrefsCopier copier : copiers) {
            for (String key : copier.keys) {
                copier.copier.migrateKey(oldPrefs, oldEditor, newEditor, key);
            }
        }
        newEditor.apply();
        oldEditor.apply();
    }

    /**
     * Builds an object of a class named at run time with the given constructor; throws when the
     * class or constructor is missing.
     */
    public static Object createInstance(String className, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }

    /**
     * The value of a field declared by the given class, or by the object's class or one of its
     * superclasses when declaringClass is null; throws when no such field exists.
     */
    public static Object getFieldValue(Object target, String name, Class<?> declaringClass) throws Exception {
        Class<?> type = declaringClass != null ? declaringClass : target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                if (declaringClass != null) {
                    throw e;
                }
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Like getFieldValue, but null when the field is missing or cannot be read.
     */
    public static Object readField(Object target, String name) {
        try {
            return getFieldValue(target, name, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Splits at each delimiter; empty parts are kept only when keepEmpty is set.
     */
    public static List<String> splitOnDelimiter(String value, char delimiter, boolean keepEmpty) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i <= value.length(); i++) {
            if (i == value.length() || value.charAt(i) == delimiter) {
                if (keepEmpty || i > start) {
                    parts.add(value.substring(start, i));
                }
                start = i + 1;
            }
        }
        return parts;
    }

    /**
     * The SHA-256 of the string's UTF-8 bytes; null for a null string or when SHA-256 is
     * unavailable.
     */
    public static byte[] hash(String value) {
        if (value == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Lowercase hex of the bytes; null for null.
     */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Integer.toHexString((b >> 4) & 0xf));
            sb.append(Integer.toHexString(b & 0xf));
        }
        return sb.toString();
    }

    /**
     * The SHA-256 of the string as lowercase hex; null for a null string.
     */
    public static String encode(String value) {
        return encode(hash(value));
    }

    public static String sha256Of(String value) {
        return encode(hash(value));
    }

    /**
     * At most two leading dashes are removed: "---x" gives "-x".
     */
    public static String stripDashes(String text) {
        if (text == null) {
            return null;
        }
        if (text.startsWith("--")) {
            return text.substring(2);
        }
        return text.startsWith("-") ? text.substring(1) : text;
    }

    /**
     * Null or empty text, or an unknown algorithm, gives null.
     */
    public static String hexDigest(String text, String algorithm, boolean upperCase) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        byte[] digest;
        try {
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            instance.reset();
            instance.update(text.getBytes(StandardCharsets.UTF_8));
            digest = instance.digest();
        } catch (Exception e) {
            return null;
        }
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            char high = Character.forDigit(b >> 4 & 0xf, 16);
            char low = Character.forDigit(b & 0xf, 16);
            if (upperCase) {
                high = Character.toUpperCase(high);
                low = Character.toUpperCase(low);
            }
            builder.append(high).append(low);
        }
        return builder.toString();
    }

    /**
     * Falls back to String.hashCode() when MD5 is unavailable.
     */
    public static String hashOrFallback(String text) {
        String hash = md5Of(text);
        return hash != null ? hash : Integer.toString(text.hashCode());
    }

    /**
     * 1500 gives "2K", because %.0f rounds.
     */
    public static String compactCount(int count) {
        if (count < 1000) {
            return Integer.toString(count);
        }
        double value = count;
        double base = 1000.0;
        int exponent = (int) (Math.log(value) / Math.log(base));
        double pow = Math.pow(base, exponent);
        return String.format(Locale.getDefault(), "%.0f%c", value / pow, "KMGTPE".charAt(exponent - 1));
    }

    /**
     * Resolution is one minute.
     */
    public static String relativeTime(Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), new Date().getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /**
     * Counts non-overlapping matches: "aa" in "aaaa" gives 2. An empty needle gives 0.
     */
    public static int countOccurrences(String needle, String text) {
        if (needle.length() == 0) {
            return 0;
        }
        return (text.length() - text.replace(needle, "").length()) / needle.length();
    }

    /**
     * The assembly hook of the project's streams. No hook is installed, so the source comes back
     * as it is.
     */
    public static <T> T onAssembly(T source) {
        return source;
    }

    public enum ReferrerSource {
        ANY,
        OBML,
        INSTALL_INTENT
    }

    /**
     * ANY: the stored distribution referrer, else the install-intent one. OBML: the same, decoded
     * once more, with the utm keys in their short forms (plain substring replacement).
     */
    public static String getReferrer(ReferrerSource source) {
        String installReferrer = LeanplumManager.getSettingsManager().getStringSetting("install_referrer");
        if (source == ReferrerSource.INSTALL_INTENT) {
            return installReferrer;
        }
        String referrer = LeanplumManager.getSettingsManager().getStringSetting("dist_install_referrer");
        if (TextUtils.isEmpty(referrer)) {
            referrer = installReferrer;
        }
        if (source == ReferrerSource.ANY) {
            return referrer;
        }
        String converted = "";
        try {
            converted = URLDecoder.decode(orEmpty(referrer), "UTF-8").replace("utm_source", "utmcsr")
                    .replace("utm_campaign", "utmccn").replace("utm_medium", "utmcmd")
                    .replace("utm_term", "utmctr").replace("utm_content", "utmcct");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }
        return converted;
    }

    public enum CampaignKey {
        CAMPAIGN("utm_campaign"),
        SOURCE("utm_source"),
        MEDIUM("utm_medium"),
        TERM("utm_term"),
        CONTENT("utm_content");

        public final String param;

        CampaignKey(String param) {
            this.param = param;
        }
    }

    /**
     * One utm parameter of the install referrer; null when the referrer lacks it.
     */
    public static String getCampaignParam(CampaignKey key, ReferrerSource source) {
        String referrer = getReferrer(source);
        if (TextUtils.isEmpty(referrer)) {
            return null;
        }
        try {
            referrer = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }
        for (String pair : referrer.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key.param)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }
}
