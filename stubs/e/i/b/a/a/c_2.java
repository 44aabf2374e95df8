// Stand-in (not project code) for the component bus's CCResult under its obfuscated name: fields a
// (success) and d_3 (data) as the Java callers read them.
package e.i.b.a.a;

import com.billy.cc.core.component.CCResult;

import java.util.HashMap;
import java.util.Map;

public final class c_2 extends CCResult {

    /** success */
    public final boolean a;
    /** data */
    public final Map<String, Object> d_3;
    private final String errorMessage;

    public c_2(boolean success, String errorMessage, Map<String, Object> data) {
        this.a = success;
        this.errorMessage = errorMessage;
        this.d_3 = data;
    }

    /** success() */
    public static c_2 c() {
        return (c_2) success();
    }

    /** success(key, value) */
    public static c_2 a(String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        return (c_2) success(data);
    }

    /** error(message) */
    public static c_2 b(String message) {
        return (c_2) error(message);
    }

    /** getDataItemWithNoKey */
    public Object a() {
        return getDataItemWithNoKey();
    }

    /** getDataItem */
    public Object a(String key) {
        return d_3.get(key);
    }

    @Override
    public boolean isSuccess() {
        return a;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public Map<String, Object> getData() {
        return d_3;
    }

    @Override
    public String toString() {
        return "CCResult{success=" + a + ", errorMessage=" + errorMessage + ", data=" + d_3 + "}";
    }
}
