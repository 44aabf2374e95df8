/*
 * Static string helpers shared across the app, each independent of the others. The emptiness
 * checks also treat the literal text "null" as empty. Prices are handled with BigDecimal so that
 * cent-to-yuan conversion and rounding avoid floating-point error, and the two formatters share
 * centsToYuan. Spans give struck-through prices and underlines. The invoice address is built on
 * the API base URL held by HttpManager. Null handling mostly runs through isNullOrEmpty or
 * nullToEmpty.
 */
package com.elrotia.library.utils;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.elrotia.library.net.retrofit.HttpManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具：判空、比较、价格格式化、脱敏等
 */
public class StringUtil {

    /**
     * The fullwidth yuan sign put before prices in getPriceForShow; its length marks where the
     * symbol's size span ends.
     */
    private static final String RMB = "\uffe5";

    /** null、空串和字符串 "null" 都算空（缓存里取出的 "null"） */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0 || "null".equals(text);
    }

    public static boolean isNotNullOrEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    /**
     * A null array and an empty array both give true, since the loop then finds no non-empty
     * entry; each entry uses the "null"-aware check.
     */
    public static boolean isAllNullOrEmpty(String... texts) {
        if (texts == null) {
            return true;
        }
        for (String text : texts) {
            if (!isNullOrEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null array gives false, but an empty array gives true because the loop has nothing to
     * reject.
     */
    public static boolean isAllNotNullOrEmpty(String... texts) {
        if (texts == null) {
            return false;
        }
        for (String text : texts) {
            if (isNullOrEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isBlank(String text) {
        // Unlike isNullOrEmpty, the text "null" is not blank here, while whitespace-only text such
        // as "  " is.
        return text == null || text.trim().length() == 0;
    }

    /** 两个都为 null 时也相等 */
    public static boolean strEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String filterLinefeed(String text) {
        // Removes every carriage return and line feed anywhere in the text; null passes through as
        // null.
        return text == null ? null : text.replaceAll("[\r\n]", "");
    }

    public static String filterLinefeedAndSpace(String text) {
        // \s already matches spaces, tabs and line breaks, so all whitespace is removed: "a b\nc"
        // becomes "abc".
        return text == null ? null : text.replaceAll("[\r\n\\s]", "");
    }

    /**
     * 超过 maxLength 个字符时截断并加省略号
     */
    public static String handleText(String text, int maxLength) {
        // Length is counted in UTF-16 chars, and a cut result is maxLength plus three long:
        // ("abcdef", 4) gives "abcd...".
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /**
     * 手机号脱敏：大陆号码保留前 3 后 4 位（138****5678），其它保留首尾各 2 位
     */
    public static String hidePhoneNum(boolean isMainland, String phone) {
        if (phone == null) {
            return "";
        }
        int head = isMainland ? 3 : 2;
        int tail = isMainland ? 4 : 2;
        // Input no longer than head plus tail is returned unmasked, for example a 7-char mainland
        // number or a 4-char other number.
        if (phone.length() <= head + tail) {
            return phone;
        }
        StringBuilder builder = new StringBuilder(phone.substring(0, head));
        // One asterisk per hidden char, so the mask grows with the input: non-mainland "12345678"
        // gives "12****78".
        for (int i = head; i < phone.length() - tail; i++) {
            builder.append('*');
        }
        return builder.append(phone.substring(phone.length() - tail)).toString();
    }

    public static String doubleToString(double value) {
        // valueOf goes through the double's shortest decimal text, so 0.1 gives "0.1", and
        // toPlainString avoids exponents: 1.0E10 gives "10000000000".
        return BigDecimal.valueOf(value).toPlainString();
    }

    /**
     * 分转元，去掉末尾的 0：1250 得 "12.5"，1200 得 "12"
     */
    public static String getFormatPrice(int cents) {
        return centsToYuan(BigDecimal.valueOf(cents));
    }

    /**
     * 以分为单位的数字串转元；不是数字时原样返回
     */
    public static String getFormatPrice(String cents) {
        if (TextUtils.isEmpty(cents)) {
            return cents;
        }
        try {
            // Trimming lets " 1250 " parse; exponent text such as "1e3" also parses, as 1000
            // cents, giving "10".
            return centsToYuan(new BigDecimal(cents.trim()));
        } catch (NumberFormatException e) {
            return cents;
        }
    }

    private static String centsToYuan(BigDecimal cents) {
        // Fractional cents round half up at two decimals: "1250.5" gives 12.505, then 12.51. Whole
        // cents stay exact.
        BigDecimal yuan = cents.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).stripTrailingZeros();
        // Zero always comes back as "0". toPlainString undoes the exponent form that stripping can
        // give: 120000 cents is 1200.00, stripped to 1.2E+3, shown as "1200".
        return yuan.signum() == 0 ? "0" : yuan.toPlainString();
    }

    /**
     * 金额（元）保留至多两位小数，去掉末尾的 0；不是数字时原样返回
     */
    public static String getFormatTotalPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return price;
        }
        try {
            // Rounds to cents, then drops trailing zeros: "12.345" gives "12.35", "12.30" gives
            // "12.3", "0.00" gives "0".
            BigDecimal value = new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
            return value.signum() == 0 ? "0" : value.toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * 比较两个数字串：a 大于、等于、小于 b 时分别返回 1、0、-1；任一不是数字时返回 defaultValue
     */
    public static int digitalCompare(String a, String b, int defaultValue) {
        try {
            // The comparison is numeric, so scale does not matter: "1.0" against "1" gives 0. A
            // null argument fails on trim and is caught below like non-numeric text.
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 划线价："￥" 用 symbolSize，价格用 priceSize（dp），整段加删除线，末尾接 suffix
     */
    public static SpannableString getPriceForShow(Context context, String price, int symbolSize, int priceSize, String suffix) {
        // Null price or suffix become empty, so the text always holds at least the symbol and the
        // spans below stay in range.
        String text = RMB + nullToEmpty(price) + nullToEmpty(suffix);
        SpannableString spannable = new SpannableString(text);
        // The true flag makes both sizes dp. The symbol span covers only the sign, the second
        // covers price and suffix, and the strikethrough covers all of it.
        spannable.setSpan(new AbsoluteSizeSpan(symbolSize, true), 0, RMB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(priceSize, true), RMB.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static void setUnderLine(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        // Null text yields an empty underlined string, which clears the view's text.
        SpannableString spannable = new SpannableString(nullToEmpty(text));
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /** 开票页地址：接口服务器上的发票页，带上订单号、下单时间和金额（与网页桥的字段同名） */
    public static String composeInvoiceURL(String orderId, String orderTime, String amount) {
        // The invoice path is appended to the base address from the HttpManager singleton.
        // appendQueryParameter percent-encodes each value, so an id containing & stays one
        // parameter. Null values are sent as empty parameters.
        return Uri.parse(HttpManager.Companion.getInstance().getUrl()).buildUpon()
                .appendEncodedPath("invoice")
                .appendQueryParameter("orderID", nullToEmpty(orderId))
                .appendQueryParameter("orderTime", nullToEmpty(orderTime))
                .appendQueryParameter("amount", nullToEmpty(amount))
                .build().toString();
    }
}
