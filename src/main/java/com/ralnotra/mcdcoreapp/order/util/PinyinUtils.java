/*
 * Converts Chinese text to lowercase toneless pinyin, either as a full spelling or as a string of
 * first letters, using pinyin4j.
 */
package com.ralnotra.mcdcoreapp.order.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    public static String getPingYin(String src) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // The ü vowel is written as v in the output.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        char[] t1 = null;
        t1 = src.trim().toCharArray();
        String[] t2 = new String[t1.length];
        String t4 = "";
        try {
            for (int i = 0; i < t1.length; i++) {
                char c = t1[i];
                // Only characters in the range U+4E00 to U+9FA5 are converted; any other character
                // is appended unchanged.
                if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
                    // pinyin4j returns every reading of a character, and only the first one is
                    // used.
                    t2 = PinyinHelper.toHanyuPinyinStringArray(t1[i], format);
                    t4 += t2[0];
                } else
                    t4 += Character.toString(t1[i]);
            }
            // For these four exact trimmed names, the result of the loop is discarded and a fixed
            // spelling is returned.
            if (src.trim().equals("长沙市")) {
                t4 = "changshashi";
            }
            if (src.trim().equals("厦门市")) {
                t4 = "xiamenshi";
            }
            if (src.trim().equals("长春市")) {
                t4 = "changchunshi";
            }
            if (src.trim().equals("重庆市")) {
                t4 = "chongqingshi";
            }
            return t4;
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            e1.printStackTrace();
        }
        // On a format error, t4 still holds the text converted up to that point, and the same four
        // overrides apply.
        if (src.trim().equals("长沙市")) {
            t4 = "changshashi";
        }
        if (src.trim().equals("厦门市")) {
            t4 = "xiamenshi";
        }
        if (src.trim().equals("长春市")) {
            t4 = "changchunshi";
        }
        if (src.trim().equals("重庆市")) {
            t4 = "chongqingshi";
        }
        return t4;
    }


    public static String getFirstSpell(String chinese) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char curchar : arr) {
            // Characters above 128 are looked up; a null result for a non-Chinese character adds
            // nothing, otherwise the first letter of the first reading is added.
            if (curchar > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);
                    if (temp != null) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(curchar);
            }
        }
        // Characters that are not word characters are removed, so "北京 (A)" becomes "bjA".
        return pybf.toString().replaceAll("\\W", "").trim();
    }
}
