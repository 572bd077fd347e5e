/*
 * Static helpers, each wrapping a short, repeated sequence of library calls. They cover string
 * assembly with StringBuilder or concatenation, SharedPreferences edits applied asynchronously,
 * reads from a DataInputStream stored into message objects, fresh lists stored into record fields,
 * and a few arithmetic helpers. The class has no fields, and no method calls another, so each
 * works only on its arguments and the static services it names and can be called in any order.
 * Several builder helpers append to the caller's builder and then return its whole toString(), so
 * that builder keeps the appended text afterwards.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.rateus.RateDialogContainer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;

public class BuilderUtil {
    /** Reports a state that should not happen; the caller goes on. */
    public static void logDfError(String message) {
        Log.e("BuilderUtil", message);
    }

    /**
     * Returns the difference (from - to) multiplied by scale, plus offset; for example, from 5, to
     * 3, scale 2 and offset 1 give 5.
     */
    public static float lerpScaled(float from, float to, float scale, float offset) {
        return ((from - to) * scale) + offset;
    }

    /**
     * Uses int division, which truncates toward zero: from 7, to 0, scale 2 and offset 1 give 4. A
     * scale of zero throws ArithmeticException.
     */
    public static int scaleOffsetInt(int from, int to, int scale, int offset) {
        return ((from - to) / scale) + offset;
    }

    /**
     * Reads one string from input and hands it to setOptionalObject along with the index and both
     * true-side numbers. The return value is only falseTag + falseCount and does not depend on
     * what was read.
     */
    public static int readAndAccumulate(DataInputStream input, TaggedMessage arguments, int index, int trueTag, int trueFieldNumber, int falseTag, int falseCount) throws IOException {
        ObjectCodec.setOptionalObject(arguments, index, trueTag, trueFieldNumber, ObjectCodec.readString(input));
        return falseTag + falseCount;
    }

    public static int readClassAndAccumulate(DataInputStream reader, Class counted, TaggedMessage parameters, int index, int trueTag, int trueFieldNumber, int falseTag, int falseCount) throws IOException {
        // Same pattern as readAndAccumulate, but the value is an enum constant of the given class,
        // decoded by readEnum.
        ObjectCodec.setOptionalObject(parameters, index, trueTag, trueFieldNumber, ObjectCodec.readEnum(reader, counted));
        return falseTag + falseCount;
    }

    public static int hashScaled(String text, int offset, int factor) {
        // The int arithmetic wraps on overflow, so the result can be negative even for positive
        // inputs.
        return (text.hashCode() + offset) * factor;
    }

    /**
     * The message and error go only to the log; the returned exception is built with the
     * no-argument constructor.
     */
    public static RemoteException newRemoteException(String message, Throwable error) {
        ProviderUtils.logError(message, error);
        return new RemoteException();
    }

    public static View inflateLayout(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static Object itemFromEnd(List list, int offset) {
        // An offset of 1 yields the last element. An offset of 0 or one larger than the size
        // throws IndexOutOfBoundsException.
        return list.get(list.size() - offset);
    }

    public static Object queryAndGet(AnalyticsComponentFactory factory, PackageDef repository, int start, int count, int index) {
        // Stores the factory's primary value through setField(start, count, ...), then returns
        // whatever getField(index) reports.
        repository.setField(start, count, factory.primaryValue());
        return repository.getField(index);
    }

    /**
     * capacity is only the builder's initial size; longer text still fits because the builder
     * grows.
     */
    public static String buildIntStrInt(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static String buildIntStrIntStrInt(int capacity, String prefix, int value, String sep, int suffix) {
        return new StringBuilder(capacity).append(prefix).append(value).append(sep).append(suffix).toString();
    }

    public static String buildIntStrStr(int capacity, String prefix, String separator) {
        return new StringBuilder(capacity).append(prefix).append(separator).toString();
    }

    public static String buildIntStrStrStr(int capacity, String prefix, String separator, String suffix) {
        return new StringBuilder(capacity).append(prefix).append(separator).append(suffix).toString();
    }

    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder sb) {
        // Each part is rendered with its toString(), so a missing adapter or layout manager shows
        // as "null". The returned string includes any text the builder already held.
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    public static String appendSimpleNames(Class componentClass, StringBuilder sb, String sub, String customName) {
        // The simple name is appended twice, before sub and again before customName.
        sb.append(componentClass.getSimpleName());
        sb.append(sub);
        sb.append(componentClass.getSimpleName());
        sb.append(customName);
        return sb.toString();
    }

    public static String concatStrInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatStrLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatStrFragmentStr(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String appendAll(String s1, String s2, String s3, String s4) {
        return new StringBuilder(s1).append(s2).append(s3).append(s4).toString();
    }

    public static String concatStrStr(String prefix, String suffix) {
        return prefix + suffix;
    }

    public static String concatStrStrStr(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }

    public static String appendIntStr(StringBuilder sb, int value, String onError) {
        sb.append(value);
        sb.append(onError);
        return sb.toString();
    }

    public static String appendStrStr(StringBuilder stringBuilder, String sub, String customName) {
        stringBuilder.append(sub);
        stringBuilder.append(customName);
        return stringBuilder.toString();
    }

    public static String appendStrStrStr(StringBuilder sb, String param, String valueNotExists, String onNotExists) {
        sb.append(param);
        sb.append(valueNotExists);
        sb.append(onNotExists);
        return sb.toString();
    }

    public static String appendParserPosition(XmlPullParser xmlPullParser, StringBuilder stringBuilder, String sub) {
        stringBuilder.append(xmlPullParser.getPositionDescription());
        stringBuilder.append(sub);
        return stringBuilder.toString();
    }

    public static StringBuilder newBuilderFourStr(int capacity, String prefix, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(prefix).append(second).append(third).append(fourth);
    }

    public static StringBuilder newBuilderStr(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder newBuilderStrIntStr(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * The old builder, now extended with value and nextPrefix, is copied whole into buffer and
     * left as it is. The caller continues with the returned builder, which starts with nextSuffix.
     */
    public static StringBuilder flushIntToBuffer(StringBuilder builder, int value, String nextPrefix, StringBuffer buffer, String nextSuffix) {
        builder.append(value);
        builder.append(nextPrefix);
        buffer.append(builder.toString());
        return new StringBuilder(nextSuffix);
    }

    /**
     * Same flush pattern as flushIntToBuffer, with two strings appended before the copy into
     * buffer.
     */
    public static StringBuilder flushStrToBuffer(StringBuilder sb, String newPrefix, String onEmpty, StringBuffer buffer, String optional) {
        sb.append(newPrefix);
        sb.append(onEmpty);
        buffer.append(sb.toString());
        return new StringBuilder(optional);
    }

    /** Stores a new empty list in the field and returns it. */
    public static ArrayList newList(TaggedMessage message, int field, int tag) {
        // The same list instance that setField receives is returned to the caller.
        ArrayList list = new ArrayList();
        message.setField(field, tag, list);
        return list;
    }

    public static ArrayList collect(ExtendedRecord itemsCollector, int step, int second) {
        ArrayList items = new ArrayList<>();
        itemsCollector.setField(step, second, items);
        return items;
    }

    public static ArrayList collect(ListCollector list, int step, int second) {
        ArrayList items = new ArrayList();
        list.setField(step, second, items);
        return items;
    }

    public static ArrayList collect(RecordCollector dataCollector, int nTimes, int param) {
        ArrayList recordList = new ArrayList<>();
        dataCollector.setField(nTimes, param, recordList);
        return recordList;
    }

    public static Iterator writeListSize(List mProcesses, DataOutputStream output) throws IOException {
        // Writes the count as a 4-byte big-endian int and returns an iterator over the same list
        // for the caller to walk.
        output.writeInt(mProcesses.size());
        return mProcesses.iterator();
    }

    public static Set newWeakSet() {
        // Members are held weakly through the WeakHashMap, so an element can vanish once nothing
        // else references it. The set is not synchronized.
        return Collections.newSetFromMap(new WeakHashMap());
    }

    public static void putSumInt(int x0, int x1, SharedPreferences.Editor editor, String key) {
        // The sum wraps on int overflow. apply() updates memory at once and writes to disk
        // asynchronously.
        editor.putInt(key, x0 + x1).apply();
    }

    public static void putFourIntsIntoMap(int value0, HashMap target, String key0, int value1, String key1, int value2, String key2, int value3, String key3) {
        // Values are autoboxed to Integer. If two keys are equal, the later put wins; for example,
        // key0 equal to key2 leaves value2.
        target.put(key0, value0);
        target.put(key1, value1);
        target.put(key2, value2);
        target.put(key3, value3);
    }

    public static void removePref(SharedPreferences preferences, String key) {
        preferences.edit().remove(key).apply();
    }

    public static void putIntPref(SharedPreferences sharedPreferences, String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static void putBoolPref(SharedPreferences sharedPreferences, String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static void addRateCondition(RateDialogContainer container, float coef, float max_events_count, RateDialogContainer.ConditionType code, ArrayList conditions) {
        // The condition is an inner-class instance tied to the given container.
        conditions.add(container.new RateCondition(coef, max_events_count, code));
    }

    public static void readLongInto(DataInputStream stream, ArrayList problems) throws IOException {
        // Reads 8 big-endian bytes; fewer remaining bytes throw EOFException.
        problems.add(Long.valueOf(stream.readLong()));
    }

    public static void putYandexEntry(String id, SparseArray stuff, int key) {
        // SparseArray.put replaces any entry already stored under key.
        stuff.put(key, new com.yandex.metrica.impl.ob.ch.a(id));
    }

    public static void appendStrCharStr(StringBuilder stringBuilder, String first, char separator, String second) {
        stringBuilder.append(first);
        stringBuilder.append(separator);
        stringBuilder.append(second);
    }

    public static void appendFourStr(StringBuilder stringBuilder, String a, String b, String otherwise, String value) {
        stringBuilder.append(a);
        stringBuilder.append(b);
        stringBuilder.append(otherwise);
        stringBuilder.append(value);
    }

    public static int lengthPlusInt(String s, int i) {
        // String.valueOf turns null into "null", so a null s counts as length 4: null with i 2
        // gives 6, and "abc" with 2 gives 5.
        return String.valueOf(s).length() + i;
    }

    public static Object queryWithIndex(AnalyticsComponentFactory analyticsComponentFactory, PackageDef repository, int region, int country, int index) {
        // Same as queryAndGet, but it stores the factory's secondary value.
        repository.setField(region, country, analyticsComponentFactory.secondaryValue());
        return repository.getField(index);
    }

    public static StringBuilder newBuilderStrStr(String apkPath, String nativeLibDir) {
        return new StringBuilder().append(apkPath).append(nativeLibDir);
    }

    public static void discardBuilder2(int capacity, String first, String second) {
        new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static void discardBuilder3(int capacity, String property, String feature, String os) {
        new StringBuilder(capacity).append(property).append(feature).append(os).toString();
    }

    public static void reportLogMessage(String message) {
        ErrorConverter.report(new LogMessage(message));
    }

    public static void appendThreeStr(StringBuilder stringBuilder, String first, String second, String third) {
        stringBuilder.append(first);
        stringBuilder.append(second);
        stringBuilder.append(third);
    }

    public static boolean isFeatureEnabled() {
        // Reads the personalized-ads flag from the settings manager on every call; nothing is
        // cached here.
        return LeanplumManager.getSettingsManager().getPersonalizedAds().isEnabled();
    }

    public static void concatDiscardStr(String name, String os) {
        String result = name + os;
    }

    public static void concatDiscardInt(String name, int os) {
        String result = name + os;
    }
}
