/*
 * Builds price texts as spans: an optional plain prefix, the currency sign, then the price string
 * split at its first dot, so the sign, the whole-number part and the decimal part each get their
 * own size in dp. The shorter overload forwards with strikeThrough false; getLinePriceForShow
 * builds a simpler struck-through text in one size. The price string is used as given; nothing
 * parses or rounds the number.
 */
package com.elrotia.library.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

/**
 * Price texts: "¥" in one size, the integer part in another, the decimals in a third (dp).
 */
public class PriceLibUtils {

    private static final String RMB = "\uffe5";

    public static SpannableStringBuilder getPriceForShow(Context context, String price, int symbolSize, int integerSize,
                                                         int decimalSize, String prefix, boolean bold) {
        return getPriceForShow(context, price, symbolSize, integerSize, decimalSize, prefix, bold, false);
    }

    /**
     * prefix + "¥" + price; decimalSize 0 keeps the decimals at integerSize; bold makes the number bold;
     * strikeThrough crosses the whole text out (a former price)
     */
    public static SpannableStringBuilder getPriceForShow(Context context, String price, int symbolSize, int integerSize,
                                                         int decimalSize, String prefix, boolean bold, boolean strikeThrough) {
        String head = prefix == null ? "" : prefix;
        String number = price == null ? "" : price;
        SpannableStringBuilder builder = new SpannableStringBuilder(head).append(RMB).append(number);
        int symbolStart = head.length();
        int numberStart = symbolStart + RMB.length();
        int dot = number.indexOf('.');
        // Prefix "From " with price "12.50": symbolStart 5, numberStart 6, dot 2, integerEnd 8,
        // length 11, so the sign is [5,6), "12" is [6,8) and ".50", dot included, is [8,11).
        // Without a dot the integer span runs to the end.
        int integerEnd = dot < 0 ? builder.length() : numberStart + dot;
        builder.setSpan(new AbsoluteSizeSpan(symbolSize, true), symbolStart, numberStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(integerSize, true), numberStart, integerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Set only when a decimal part exists; a decimalSize of zero or below falls back to
        // integerSize.
        if (integerEnd < builder.length()) {
            int size = decimalSize > 0 ? decimalSize : integerSize;
            builder.setSpan(new AbsoluteSizeSpan(size, true), integerEnd, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            // Bold and strike-through start at the sign, so the prefix keeps its normal style.
            builder.setSpan(new StyleSpan(Typeface.BOLD), symbolStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (strikeThrough) {
            builder.setSpan(new StrikethroughSpan(), symbolStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** The struck-through former price "¥price" in one size; null for no price */
    public static SpannableString getLinePriceForShow(Context context, String price, int size) {
        // A null or empty price gives null instead of a lone currency sign.
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        SpannableString text = new SpannableString(RMB + price);
        text.setSpan(new AbsoluteSizeSpan(size, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
