/*
 * Converts JSON text from route parameters into Bundles or Maps, and Maps into Bundles, for the
 * router to pass on as page extras or component params. Any exception while parsing is logged and
 * yields null. The exception is convertJsonToMapWithOpenFlag, which always returns a map.
 */
package app.router;

import android.os.Bundle;
import android.text.TextUtils;

import com.elrotia.library.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonConvertUtil {

    /**
     * json转Bundle
     * @param text 路由中传过来的字符串
     * @return Bundle
     */
    public static Bundle convertJsonToBundle(String text) {
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> i = json.keys();
            Bundle bundle = new Bundle();
            while (i.hasNext()) {
                String key = i.next();
                if (!json.isNull(key)) {
                    // Every non-null value is stored as text. For example, {"a":1,"c":{"x":2}}
                    // gives a="1" and c holding the nested JSON as a string; JSON nulls are
                    // dropped.
                    bundle.putString(key, json.get(key).toString());
                }
            }
            return bundle;
        } catch (Exception e) {
            LogUtil.e("c", "fail to convertJsonToBundle");
        }
        return null;
    }

    /**
     * convert Json String to Map(key, value)
     *
     * Note: the value of Map is is Object not String
     * @param text Json String
     * @return Map object
     */
    public static Map<String, Object> convertJsonToMap(String text) {
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> i = json.keys();
            Map<String, Object> map = new HashMap<>();
            while (i.hasNext()) {
                String key = i.next();
                if (json.isNull(key)) {
                    continue;
                }
                // Values keep their parsed types (numbers, booleans, nested JSONObject or
                // JSONArray), which lets callers test them with instanceof.
                map.put(key, json.get(key));
            }
            return map;
        } catch (Exception e) {
            LogUtil.e("c", "fail to convertJsonToMap");
        }

        return null;
    }

    /**
     * 向原数据增加了INTENT_IS_FROM_OPEN_URL
     * */
    public static Map<String, Object> convertJsonToMapWithOpenFlag(String text) {
        Map<String, Object> map = convertJsonToMap(text);
        if (map == null) {
            map = new HashMap<>();
        }
        // The flag is put after parsing, so it overrides a same-named key from the JSON; callers
        // use the result without a null check.
        map.put("INTENT_IS_FROM_OPEN_URL", "true");
        return map;
    }

    /**
     * 将字符串分割为单词组
     *
     * 分割的符号：除了字母、数字、下划线 其他都是分隔符
     */
    public static String[] splitWords(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // Example: "#a b" gives ["", "a", "b"], because a leading separator leaves an empty first
        // element.
        return text.trim().split("\\W+");
    }

    /**
     * convert Map object to Bundle
     *
     * @param map Map data
     * @return Bundle data
     */
    public static Bundle convertMapToBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // String.valueOf turns a null value into the text "null", so every key ends up in the
            // Bundle.
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return bundle;
    }

}
