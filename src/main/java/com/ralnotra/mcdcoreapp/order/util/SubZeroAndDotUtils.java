/*
 * Trims redundant trailing zeros from a decimal string, and drops the dot when nothing is left
 * after it.
 */
package com.ralnotra.mcdcoreapp.order.util;

public class SubZeroAndDotUtils {

    private SubZeroAndDotUtils(){}

    /**
     * Examples: "1.500" becomes "1.5", and "2.000" becomes "2." and then "2". Strings without a
     * dot, or with the dot at index 0, are returned unchanged.
     */
    public static String subZeroAndDot(String bigDecimalValue) {
        if (bigDecimalValue.indexOf(".") > 0) {
            bigDecimalValue = bigDecimalValue.replaceAll("0+?$", ""); //去掉后面无用的零
            bigDecimalValue = bigDecimalValue.replaceAll("[.]$", ""); //如小数点后面全是零则去掉小数点
        }
        return bigDecimalValue;
    }
}
