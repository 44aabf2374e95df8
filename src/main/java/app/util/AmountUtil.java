/*
 * Static facade over the wallet plugin's utilities. Most methods forward unchanged to StringUtils,
 * AmountUtils, NativeUtils, AESUtils or Android APIs, and an operation often has several names
 * that are plain aliases. Only the stored-value methods use the singleton, whose preferences
 * getInstance opens lazily against the application context from Utils.getApp. The pay code images
 * are the one piece of real logic: a ZXing bit matrix is painted pixel by pixel into a bitmap.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

import cn.bramelio.mcbalancecard.plugin.core.data.remote.AESUtils;
import cn.bramelio.mcbalancecard.plugin.utils.AmountUtils;
import cn.bramelio.mcbalancecard.plugin.utils.NativeUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;
import cn.bramelio.mcbalancecard.plugin.utils.Utils;

/**
 * The wallet's helper, written once for the many package spellings its callers import: text checks,
 * amounts (the wallet counts in fen and shows yuan), the wallet's stored values (the plugin's
 * preferences file), its service address and keys (the plugin's native settings), the per-request
 * AES key, sizes, colours, toasts, the status bar, and the pay code images.
 */
public class AmountUtil {

    /**
     * The instance is created with the class; only its preferences wait for the first getInstance
     * call.
     */
    private static final AmountUtil INSTANCE = new AmountUtil();

    public SharedPreferences preferences;

    private AmountUtil() {
    }

    /** The stored values' holder; its preferences are opened on first use. */
    public static AmountUtil getInstance() {
        if (INSTANCE.preferences == null) {
            // Opened in private mode on the application context, so only this app reads the file.
            INSTANCE.preferences = context().getSharedPreferences("bramelio_plugin", Context.MODE_PRIVATE);
        }
        return INSTANCE;
    }

    private static Context context() {
        return Utils.getApp();
    }

    // text

    public static boolean isEqual(String a, String b) {
        // isEqual and textEquals are the same check under two names; both delegate to
        // StringUtils.isEquals.
        return StringUtils.isEquals(a, b);
    }

    public static boolean textEquals(String a, String b) {
        return StringUtils.isEquals(a, b);
    }

    public static boolean isEmpty(CharSequence s) {
        // isEmpty and isNullOrEmpty both call StringUtils.isEmpty in the same way; isBlank is the
        // separate StringUtils check.
        return StringUtils.isEmpty(s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return StringUtils.isBlank(s);
    }

    // amounts: fen in, yuan with two decimals out ("750" gives "7.50"); an empty amount gives ""

    public static String formatAmount(String fen) {
        // The string form checks for empty first, so changeF2Y never sees an empty amount.
        // TextUtils counts null as empty too, so null also gives "".
        return TextUtils.isEmpty(fen) ? "" : AmountUtils.changeF2Y(fen);
    }

    public static String formatAmount(long fen) {
        // The long forms have no empty case and always convert; format and formatLongAmount are
        // aliases of this one.
        return AmountUtils.changeF2Y(fen);
    }

    public static String format(long fen) {
        return AmountUtils.changeF2Y(fen);
    }

    public static String formatLongAmount(long fen) {
        return AmountUtils.changeF2Y(fen);
    }

    public static String toDisplayAmount(String fen) {
        return formatAmount(fen);
    }

    // stored values; a missing number reads 0 and a missing text ""

    public static void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // getInt right after already sees the new value.
        getInstance().preferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return getInstance().preferences.getInt(key, 0);
    }

    public static void putString(String key, String value) {
        getInstance().preferences.edit().putString(key, value).apply();
    }

    public static void saveValue(String key, String value) {
        putString(key, value);
    }

    public static String getString(String key) {
        return getInstance().preferences.getString(key, "");
    }

    public static String getValue(String key) {
        return getString(key);
    }

    public static String getStoredValue(String key) {
        return getString(key);
    }

    // the wallet services' address, the keys of their sealed requests, and the per-request AES key

    public static String getAppKey() {
        // The three getters differ only in the setting name they read from NativeUtils.
        return NativeUtils.getContent("API_URL");
    }

    public static String getPublicKey() {
        return NativeUtils.getContent("R_PUB_KEY");
    }

    public static String getPrivateKey() {
        return NativeUtils.getContent("R_PRI_KEY");
    }

    public static byte[] generateKey() {
        // Returns a fresh key on each call. One request must pass the same key bytes to both
        // encrypt and decrypt.
        return AESUtils.generateKey();
    }

    /**
     * Failures surface as the checked Exception declared here, so callers must catch it.
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return AESUtils.encrypt(data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return AESUtils.decrypt(data, key);
    }

    // screen

    public static int dp2px(float dp) {
        // Uses the system display density, not an activity's. Adding 0.5 before the int cast
        // rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp, Context context) {
        // Same rounding, but using the density of the given context's resources.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(int colorRes) {
        // Resolved against the application context, so an activity's theme plays no part.
        return ContextCompat.getColor(context(), colorRes);
    }

    public static void showToast(String message) {
        // A short toast on the application context. Like any Toast, it has to be made on a thread
        // with a Looper, such as the main thread.
        Toast.makeText(context(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The status bar's text and icons: dark on a light bar when dark is true. Mode 3 is the
     * platform's own light status bar flag (Android 6 and later); other modes change nothing.
     */
    public static void setStatusBarMode(Activity activity, int mode, boolean dark) {
        if (mode != 3 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light status bar bit is set or cleared, so flags the window already had, such
        // as layout flags, stay as they were.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    // pay code images (null when the content can't be encoded)

    public static Bitmap createQrCode(String content, int width, int height) {
        return encode(content, BarcodeFormat.QR_CODE, width, height);
    }

    /** A Code 128 bar code. The callers pass displayCode false: no digits are drawn under it. */
    public static Bitmap createBarcode(String content, int width, int height, boolean displayCode) {
        return encode(content, BarcodeFormat.CODE_128, width, height);
    }

    private static Bitmap encode(String content, BarcodeFormat format, int width, int height) {
        // Null or empty content, and zero or negative sizes, return null before any encoding is
        // tried.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // UTF-8 lets non-ASCII content be encoded. A margin of 0 draws no quiet zone, so the
            // code reaches the bitmap's edges.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
            // One ARGB int per pixel: a 600 by 600 image needs 360000 ints, about 1.4 MB, and the
            // bitmap needs as much again.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: in a 300-wide image, x 5 and y 2 land at 2 × 300 + 5 = 605.
                    // Set modules become black and the rest white.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the rows of pixels are packed with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any encoder failure, such as content the format can't hold, yields null, just like
            // the checks above.
            return null;
        }
    }
}
