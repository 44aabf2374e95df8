/*
 * Static helpers that format decimals with shared DecimalFormat patterns, multiply, add and
 * subtract through BigDecimal, parse strings into primitives with a fallback value, and reduce a
 * string's last character to a digit. The parsers return the caller's default, or -1 in the
 * single-argument forms, and log through LogUtil instead of throwing; the formatters return the
 * input text or an empty string when the value is not a number.
 */
package com.elrotia.library.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtil {

    public static final String LOG_TAG = "NumberUtil";

    /**
     * 取整,四舍五入
     */
    public static int double2Int(double d) {
        // Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2; NaN
        // gives 0, and the long result is narrowed to int, so values beyond the int range wrap.
        return (int) Math.round(d);
    }

    /**
     * At most one fraction digit with trailing zeros dropped, rounded HALF_EVEN by default: 3.00
     * gives 3, 2.45 gives 2.4, 2.55 gives 2.6.
     */
    public static final DecimalFormat NO_ZERO_FORMAT = new DecimalFormat("#.#");

    public static String noZeroNumberFormat(String str) {
        String result;
        try {
            BigDecimal bigDecimal = new BigDecimal(str);
            result = NO_ZERO_FORMAT.format(bigDecimal);
        } catch (IllegalArgumentException ex) {
            result = str;
            LogUtil.e(LOG_TAG, "{} is not string format.", str);
        }
        return result;
    }

    public static String noZeroNumberFormat(Double dou) {
        String result;
        try {
            // new BigDecimal(double) keeps the exact binary value, so 0.15, stored slightly below
            // 0.15, formats as 0.1. A null Double, NaN or infinity all land in the broad catch and
            // give an empty string.
            BigDecimal bigDecimal = new BigDecimal(dou);
            result = NO_ZERO_FORMAT.format(bigDecimal);
        } catch (Exception e) {
            result = "";
            LogUtil.e(LOG_TAG, "{} is not double format.", dou);
        }
        return result;
    }

    /**
     * Up to two fraction digits with trailing zeros dropped: 1.50 gives 1.5, and 1.005 rounds
     * half-even to 1.
     */
    public static final DecimalFormat NO_ZERO_TWO_FORMAT = new DecimalFormat("#.##");

    public static String noZeroTwoNumberFormat(String str) {
        String result;
        try {
            BigDecimal bigDecimal = new BigDecimal(str);
            result = NO_ZERO_TWO_FORMAT.format(bigDecimal);
        } catch (IllegalArgumentException ex) {
            result = str;
            LogUtil.e(LOG_TAG, "{} is not string format.", str);
        }
        return result;
    }

    /**
     * Always two fraction digits and a leading zero: 3 gives 3.00, .5 gives 0.50.
     */
    public static final DecimalFormat TWO_FORMAT = new DecimalFormat("0.00");

    public static String twoNumberFormat(String str) {
        String result;
        try {
            BigDecimal bigDecimal = new BigDecimal(str);
            result = TWO_FORMAT.format(bigDecimal);
        } catch (IllegalArgumentException ex) {
            result = str;
            LogUtil.e(LOG_TAG, "{} is not string format.", str);
        }
        return result;
    }

    public static String twoNumberFormat(Double dou) {
        String result;
        try {
            // Only IllegalArgumentException is caught, so NaN or infinity give an empty string
            // while a null Double's unboxing NullPointerException reaches the caller.
            BigDecimal bigDecimal = new BigDecimal(dou);
            result = TWO_FORMAT.format(bigDecimal);
        } catch (IllegalArgumentException ex) {
            result = "";
            LogUtil.e(LOG_TAG, "{} is not double format.", dou);
        }
        return result;
    }

    /**
     * 使用Double类型去计算数学运算，会造成精度丢失，请使用BigDecimal
     */
    public static double doubleMul(double v1, double v2) {
        // Using Double.toString takes the shortest decimal form of each value, so 0.1 times 3
        // returns 0.3, not 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public static float floatMul(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.multiply(b2).floatValue();
    }

    public static BigDecimal bigDecimalMul(int precision, int scale, double... args) {
        // A null array returns zero, while an empty one returns one.
        if (args == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal b = BigDecimal.ONE;
        for (double arg : args) {
            // BigDecimal.valueOf goes through Double.toString, so 1.005 is used as written; NaN or
            // infinity throw NumberFormatException.
            BigDecimal b2 = BigDecimal.valueOf(arg);
            b = b.multiply(b2);
        }
        // precision is applied as decimal places. Truncating first changes the result: 2.125000001
        // with precision 3 becomes 2.125, then 2.12 at scale 2, where direct rounding gives 2.13.
        return b.setScale(precision, BigDecimal.ROUND_DOWN) //先保留最大精度尾数
                .setScale(scale, BigDecimal.ROUND_HALF_EVEN);//再根据所传参数进行截取
    }

    /**
     * <p>使用BigDecimal保现完整精度金额减法操作</p>
     */
    public static String stringSub(String num1, String num2) {
        // Inputs for which StringUtil.isNullOrEmpty holds count as 0, and unparseable text yields
        // an empty string. The result keeps the larger scale: 10.50 minus 0.2 gives 10.30.
        num1 = StringUtil.isNullOrEmpty(num1) ? "0" : num1;
        num2 = StringUtil.isNullOrEmpty(num2) ? "0" : num2;
        try {
            num1 = new BigDecimal(num1).subtract(new BigDecimal(num2)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            num1 = "";
        }
        return num1;
    }

    /**
     * <p>使用BigDecimal保现完整精度金额加法操作</p>
     */
    public static String stringSum(String num1, String num2) {
        // Same zero substitution and failure rule as stringSub; 1.5 plus 2.25 gives 3.75.
        num1 = StringUtil.isNullOrEmpty(num1) ? "0" : num1;
        num2 = StringUtil.isNullOrEmpty(num2) ? "0" : num2;
        try {
            num1 = new BigDecimal(num1).add(new BigDecimal(num2)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            num1 = "";
        }
        return num1;
    }

    public static boolean stringToBoolean(String str, boolean defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        // Only "true" in any letter case parses as true; other text such as yes or 1 gives false
        // regardless of defaultValue.
        return Boolean.parseBoolean(str);
    }

    public static int stringToInteger(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            // parseInt rejects fractions, surrounding spaces and out-of-range values such as
            // 3000000000, all of which fall back to defaultValue.
            return Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            LogUtil.e(LOG_TAG, "{} is not integer format.", str);
            return defaultValue;
        }
    }

    public static long stringToLong(String str, long defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException ex) {
            LogUtil.e(LOG_TAG, "{} is not long format.", str);
            return defaultValue;
        }
    }

    public static float stringToFloat(String str, float defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            // Unlike the integer parsers, parseFloat trims whitespace and accepts forms such as
            // 1e3, NaN and 2f.
            return Float.parseFloat(str);
        } catch (NumberFormatException ex) {
            LogUtil.e(LOG_TAG, "{} is not float format.", str);
            return defaultValue;
        }
    }

    public static double stringToDouble(String str, double defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException ex) {
            LogUtil.e(LOG_TAG, "{} is not double format.", str);
            return defaultValue;
        }
    }

    public static boolean stringToBoolean(String str) {
        return stringToBoolean(str, false);
    }

    public static double stringToDouble(String str) {
        // A -1 result cannot be told apart from parsing the text -1.
        return stringToDouble(str, -1);
    }

    public static float stringToFloat(String str) {
        return stringToFloat(str, -1);
    }

    public static int stringToInteger(String str) {
        return stringToInteger(str, -1);
    }

    public static long stringToLong(String str) {
        return stringToLong(str, -1);
    }

    public static int getInteger(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            // Same parse and fallback as stringToInteger(String, int).
            return Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            LogUtil.e(LOG_TAG, "{} is not integer format.", str);
            return defaultValue;
        }
    }

    public static int getInteger(String str) {
        return getInteger(str, -1);
    }

    public static int convertToNumber(String str) {
        if (null == str || str.isEmpty()) {
            return -1;
        }

        int lastChar = str.charAt(str.length() - 1);

        if (Character.isDigit((char) lastChar)) {
            // Digits map to their value, letters to their alphabet position modulo 10: a and k
            // give 0, z gives 5, C gives 2, so ab3 gives 3. Any other last character gives -1.
            return Character.getNumericValue((char) lastChar) % 10;
        } else if (Character.isLowerCase((char) lastChar)) {
            return (lastChar - 'a') % 10;
        } else if (Character.isUpperCase((char) lastChar)) {
            return (lastChar - 'A') % 10;
        } else {
            return -1;
        }
    }

    public static int convertTokenNumber(String str) {
        // Results are 0, 10, up to 90, or -10 when convertToNumber returns -1.
        return convertToNumber(str) * 10;
    }

}
