/*
 * Makes deep copies by writing an object graph to an in-memory byte array with Java serialization
 * and reading it back as a new graph. Both methods follow the same steps and turn failures into a
 * null result. An IOException or ClassNotFoundException is printed and logged, and this includes
 * NotSerializableException when any reachable object is not Serializable. Callers must therefore
 * treat null as meaning either nothing to copy or a failed copy.
 */
package app.product.tracking;

import com.elrotia.library.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Utility for deep copying via Java serialization.
 */
public class SerializationUtil {

    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopyList(List<T> list) {
        // An empty list also yields null rather than an empty list, so callers cannot tell it
        // apart from a null input or a failure.
        if (list == null || list.isEmpty()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        ByteArrayInputStream is = null;
        ObjectInputStream ois = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(list);
            is = new ByteArrayInputStream(baos.toByteArray());
            ois = new ObjectInputStream(is);
            return (List<T>) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.e("e", e.getMessage());
            return null;
        } finally {
            // The null checks cover a failure while the object streams were being built.
            // Byte-array streams hold no system resources, so the close order has no effect.
            try {
                baos.close();
                if (oos != null) oos.close();
                if (is != null) is.close();
                if (ois != null) ois.close();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e("e", e.getMessage());
            }
        }
    }

    /**
     * Returns Object, so callers must cast the copy. Unlike deepCopyList, it has no empty-input
     * case: only null short-circuits.
     */
    public static Object deepCopy(Object obj) {
        if (obj == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        ByteArrayInputStream is = null;
        ObjectInputStream ois = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            is = new ByteArrayInputStream(baos.toByteArray());
            ois = new ObjectInputStream(is);
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.e("e", e.getMessage());
            return null;
        } finally {
            try {
                baos.close();
                if (oos != null) oos.close();
                if (is != null) is.close();
                if (ois != null) ois.close();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e("e", e.getMessage());
            }
        }
    }
}
