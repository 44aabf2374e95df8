/*
 * Process-wide wrapper over one Android SharedPreferences file that stores and reads booleans,
 * strings, ints, floats, longs, string sets and serialisable objects. The first getInstance call
 * fixes the file, by default wallet-data, and later calls return that same instance whatever
 * context or file name they pass. Each write goes through a fresh editor and commit, so the data
 * is written before the method returns. Objects are Java-serialised, Base64-encoded and kept as
 * strings, and get with a Class reverses those steps.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Set;

/**
 * <p>
 * SharedPreferences操作类
 * </p>
 */
public class SharedPreferencesHelper {
    public static final String FILE_NAME = "wallet-data";
    private SharedPreferences preferences;
    private Context mContext;

    /**
     * Shared by both getInstance overloads; once set it is never replaced, so a different file
     * name passed on a later call is ignored.
     */
    private static SharedPreferencesHelper instance;

    private SharedPreferencesHelper(Context context) {
        this(context, FILE_NAME);
    }

    private SharedPreferencesHelper(Context context, String file_name) {
        this.mContext = context;
        // MODE_PRIVATE keeps the file readable only by the app that created it.
        preferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return getInstance(context, FILE_NAME);
    }

    public static SharedPreferencesHelper getInstance(Context context, String file_name) {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both passed the outer one from each building an
        // instance.
        if (instance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (instance == null) {
                    instance = new SharedPreferencesHelper(context, file_name);
                }
            }
        }
        return instance;
    }


    //存储------------------------------------------------------------------------------------------------------------

    /**
     * 保存boolean值
     *
     * @param key   key
     * @param value values
     */
    public void put(String key, boolean value) {
        // commit blocks until the write finishes and its boolean result is dropped; every put
        // overload below follows the same pattern.
        SharedPreferences.Editor ed = preferences.edit();
        if (ed != null) {
            ed.putBoolean(key, value);
            ed.commit();
        }
    }

    /**
     * 保存String值
     *
     * @param key   key
     * @param value values
     */
    public void put(String key, String value) {
        SharedPreferences.Editor ed = preferences.edit();
        if (ed != null) {
            ed.putString(key, value);
            ed.commit();
        }
    }

    /**
     * 保存Int值
     *
     * @param key   key
     * @param value values
     */
    public void put(String key, int value) {
        SharedPreferences.Editor ed = preferences.edit();
        if (ed != null) {
            ed.putInt(key, value);
            ed.commit();
        }
    }

    /**
     * 保存Float值
     *
     * @param key   key
     * @param value values
     */
    public void put(String key, float value) {
        SharedPreferences.Editor ed = preferences.edit();
        if (ed != null) {
            ed.putFloat(key, value);
            ed.commit();
        }
    }

    /**
     * 保存long值
     *
     * @param key
     * @param value
     */
    public void put(String key, long value) {
        SharedPreferences.Editor ed = preferences.edit();
        if (ed != null) {
            ed.putLong(key, value);
            ed.commit();
        }
    }

    /**
     * 保存String型Set集合
     *
     * @param key   key
     * @param value values
     */
    public void put(String key, Set<String> value) {
        SharedPreferences.Editor ed = preferences.edit();
        if (ed != null) {
            ed.putStringSet(key, value);
            ed.commit();
        }
    }

    /**
     * 保存对象
     *
     * @param key   key
     * @param value values
     */
    public void put(String key, Object value) {
        // Chosen for any argument that no narrower overload accepts by plain subtyping; for
        // example, a boxed Integer lands here rather than in put(String, int), because unboxing is
        // only tried when no overload fits without it.
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // The value must be Serializable; otherwise writeObject throws
            // NotSerializableException, an IOException, which is printed, and nothing is stored.
            oos.writeObject(value);

            byte[] bytes = baos.toByteArray();
            // Base64 turns the binary serialised form into text, because SharedPreferences can
            // only hold it as a string.
            String oString = new String(Base64.encode(bytes, Base64.DEFAULT));

            SharedPreferences.Editor ed = preferences.edit();
            if (ed != null) {
                ed.putString(key, oString);
                ed.commit();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null)
                    baos.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    //---获取------------------------------------------------------------------------------------------------------

    /**
     * 获取String值
     *
     * @param key
     * @return
     */
    public String get(String key) {
        // A missing key comes back as the empty string, not null; a key holding a non-string value
        // makes getString throw ClassCastException.
        return preferences.getString(key, "");
    }

    public String get(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * 获取boolean值
     *
     * @param key
     * @param defalt
     * @return
     */
    public boolean get(String key, boolean defalt) {
        return preferences.getBoolean(key, defalt);
    }

    /**
     * 获取int值
     *
     * @param key
     * @param defalt
     * @return
     */
    public int get(String key, int defalt) {
        return preferences.getInt(key, defalt);
    }

    /**
     * 获取float值
     *
     * @param key
     * @param defalt
     * @return
     */
    public float get(String key, float defalt) {
        return preferences.getFloat(key, defalt);
    }


    /**
     * 获取long值
     *
     * @param key
     * @param value
     */
    public long get(String key, long value) {
        return preferences.getLong(key, value);
    }
    /**
     * 获取String型Set集合
     * @param key
     * @param value
     */
    public Set<String> get(String key, Set<String> value) {
       // The default is returned only when the key is absent; a value stored under the key with
       // another type makes getStringSet throw ClassCastException.
       return  preferences.getStringSet(key,value);
    }

    /**
     * 获取object对象
     *
     * @param key
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> T get(String key, Class<T> clazz) {
        // clazz only fixes T; the cast is unchecked, so a stored object of another type fails with
        // ClassCastException where the caller uses the result, not inside this method.
        T obj = null;
        // A missing key returns null without creating any streams.
        if (preferences.contains(key)) {            // 判断key是否存在
            String oString = preferences.getString(key, null);

            // Expects text written by put(String, Object); a string that is not valid Base64 makes
            // decode throw IllegalArgumentException, which none of the catches below handle.
            byte[] bytes = Base64.decode(oString, Base64.DEFAULT);

            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // Any read failure, such as corrupt bytes or a stored class that cannot be found,
                // is printed, and null is returned.
                obj = (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null)
                        bais.close();
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * 判断key是否存在
     *
     * @param key
     * @return
     */
    public boolean contain(String key) {
        return preferences.contains(key);
    }


    //移除------------------------------------------------------------------------------------------------------------

    /**
     * 移除key
     *
     * @param key
     */
    public void remove(String key) {
        // Removes the key whatever type was stored under it, committing synchronously like the put
        // methods.
        preferences.edit().remove(key).commit();
    }

    /**
     * 移除所有
     */
    public void clearAll() {
        // Wipes every key in this file, whatever its type, and commits before returning.
        preferences.edit().clear().commit();
    }
}
