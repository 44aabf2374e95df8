/*
 * Static helpers with no state for small map, text, view and amount chores. Every map builder ends
 * in the two-pair or one-pair `of`, which makes a fresh mutable HashMap on each call, so a caller
 * may keep adding entries. The put helpers write into a map the caller owns and keep nothing. The
 * text helpers append to the caller's builder or concatenate. The view helpers set colour, width
 * and text, and all the amount helpers end in one exact BigDecimal division.
 */
package app.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elrotia.library.utils.ColorUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The small map, text and amount chores that the code calls as MapBuilder (under many package
 * names): request header maps, track parameter maps, string building, dp sizes, and amounts in
 * fen shown in yuan.
 */
public final class MapBuilder {

    /**
     * Private, so the class, which has only static members, is never instantiated.
     */
    private MapBuilder() {
    }

    // ---- maps whose value type the caller chooses (request headers, route parameters)

    public static <V> HashMap<String, V> of(String key, V value) {
        // A new map is made on every call. HashMap accepts a null key and null values, so neither
        // is checked here.
        HashMap<String, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static <V> HashMap<String, V> of(String key1, V value1, String key2, V value2) {
        HashMap<String, V> map = of(key1, value1);
        // If key2 equals key1, this put replaces value1 and the map holds one entry, e.g. of("a",
        // 1, "a", 2) gives {a=2}.
        map.put(key2, value2);
        return map;
    }

    public static <V> HashMap<String, V> build(String key1, V value1, String key2, V value2) {
        return of(key1, value1, key2, value2);
    }

    public static <V> HashMap<String, V> singletonHashMap(String key, V value) {
        return of(key, value);
    }

    public static HashMap<String, String> mapOfPairs(String key1, String value1, String key2, String value2) {
        return of(key1, value1, key2, value2);
    }

    public static HashMap<String, String> hashMapOf(String key1, String value1, String key2, String value2) {
        return of(key1, value1, key2, value2);
    }

    // ---- track parameter maps (any value, added to later)

    public static HashMap<String, Object> mapOf(String key, Object value) {
        // The Object value type lets callers later add entries of any type to the returned map.
        return of(key, value);
    }

    public static HashMap<String, Object> mapOf(String key1, Object value1, String key2, Object value2) {
        return of(key1, value1, key2, value2);
    }

    public static HashMap<String, Object> MapOf(String key1, Object value1, String key2, Object value2) {
        return of(key1, value1, key2, value2);
    }

    public static HashMap<String, Object> twoEntries(String key1, Object value1, String key2, Object value2) {
        return of(key1, value1, key2, value2);
    }

    public static HashMap<String, Object> buildHashMap(String key1, Object value1, String key2, Object value2) {
        return of(key1, value1, key2, value2);
    }

    public static HashMap<String, Object> buildParams(String key1, Object value1, String key2, Object value2) {
        return of(key1, value1, key2, value2);
    }

    public static HashMap<String, Object> newMap(String key1, Object value1, String key2, Object value2) {
        return of(key1, value1, key2, value2);
    }

    public static HashMap<String, Object> singleEntry(String key, Object value) {
        return of(key, value);
    }

    public static HashMap<String, Object> newHashMap(String key, Object value) {
        return of(key, value);
    }

    /** Puts both pairs and returns position + offset (the 1-based rank). */
    public static int putPairsAndSum(Map<String, Object> map, String key1, Object value1, String key2, Object value2,
                                     int position, int offset) {
        // Pairs are put in order, so key2's value wins when the keys clash. The sum is plain int
        // addition, e.g. position 4 with offset 1 gives 5.
        map.put(key1, value1);
        map.put(key2, value2);
        return position + offset;
    }

    public static void putIntAndString(int number, Map<String, Object> map, String numberKey, String textKey, String text) {
        // The int is boxed to an Integer before it is stored.
        map.put(numberKey, number);
        map.put(textKey, text);
    }

    public static void addRank(Map<String, Object> map, String key, Object value, int rank, String rankKey) {
        map.put(key, value);
        // The rank is put after the value, so if rankKey equals key the rank replaces the value.
        map.put(rankKey, rank);
    }

    // ---- strings

    /** The capacity of a StringBuilder that holds the text and `extra` more characters. */
    public static int computeCapacity(String text, int extra) {
        // String.valueOf turns a null text into "null", so null counts as four characters. "abc"
        // with extra 5 gives 8.
        return String.valueOf(text).length() + extra;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilderWith(char start) {
        // The char is appended rather than passed to the constructor, because new
        // StringBuilder(char) would widen it to an int capacity and start empty.
        return new StringBuilder().append(start);
    }

    public static String concat(String first, String second) {
        // String concatenation writes a null operand as "null".
        return first + second;
    }

    public static String join(String label, Object value) {
        // value is turned into text through its toString, and a null value prints as "null".
        return label + value;
    }

    public static String buildKey(StringBuilder builder, String key, String suffix) {
        // This appends to the caller's builder, so key and suffix stay in it. A second call on the
        // same builder adds on to the first result.
        return builder.append(key).append(suffix).toString();
    }

    public static String buildScriptPath(StringBuilder folder, String name, String extension) {
        // folder keeps the appended name and extension afterwards, so each later append continues
        // from this path.
        return folder.append(name).append(extension).toString();
    }

    public static void logError(Throwable error, StringBuilder message, String tag) {
        // Log.e with a Throwable writes the message and that throwable's stack trace under tag.
        Log.e(tag, message.toString(), error);
    }

    // ---- views

    /** The colour string if it parses, else the default colour resource. */
    public static void applyTextColor(Context context, int defaultColorRes, ColorUtil colorUtil, String color, TextView view) {
        // The default colour is resolved from the resource on every call, before parsing, whether
        // or not the string parses.
        view.setTextColor(colorUtil.parseColor(color, ContextCompat.getColor(context, defaultColorRes)));
    }

    /** The width of each of `count` items that share `total` with `gaps` gaps of `gap` between them. */
    public static int averageWidth(int gap, int gaps, int total, int count) {
        // Integer division drops the remainder: total 1000, gap 10, gaps 3 and count 4 give (1000
        // - 30) / 4 = 242. A count of 0 throws ArithmeticException.
        return (total - gap * gaps) / count;
    }

    public static int dpToPx(View view, String name, float dp) {
        // Adding 0.5 before the cast rounds non-negative results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is cast to 28.
        return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setFormattedText(Context context, int format, Object[] args, Context viewContext, TextView view) {
        // getString fills the format resource with args as String.format would, and the text is
        // looked up through context.
        view.setText(context.getString(format, args));
    }

    // ---- amounts: fen to yuan (1250 -> 12.5, 1200 -> 12)

    public static BigDecimal divide(int divisor, BigDecimal amount) {
        // divide without a scale or rounding mode returns the exact quotient. It throws
        // ArithmeticException when the quotient has no finite decimal form, e.g. 10 divided by 3,
        // or when divisor is 0.
        return amount.divide(BigDecimal.valueOf(divisor));
    }

    public static BigDecimal scale(int divisor, BigDecimal amount) {
        // scale, scalePrice and scaleDown only delegate here and change nothing.
        return divide(divisor, amount);
    }

    public static BigDecimal scalePrice(int divisor, BigDecimal amount) {
        return divide(divisor, amount);
    }

    public static BigDecimal scaleDown(int divisor, BigDecimal amount) {
        return divide(divisor, amount);
    }
}
