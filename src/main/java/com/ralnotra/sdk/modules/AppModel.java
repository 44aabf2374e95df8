/*
 * Gives models a reflective parcel format: each call turns the instance fields that one class
 * declares into a single JSON string in the parcel, and the matching read sets them back.
 */
package com.ralnotra.sdk.modules;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the SDK's data models: plain objects read from and written to JSON, kept in the cache
 * and passed between screens. A model that is Parcelable writes the fields that one class of its
 * hierarchy declares as one JSON text ({@link #writeFields}) and reads them back in its Parcel
 * constructor ({@link #readFields}), each class in turn, so subclasses add their own fields after
 * their superclass's.
 */
public abstract class AppModel implements Serializable {

    /**
     * A plain default Gson, separate from any connector's settings, used only for the parcel text.
     */
    private static final Gson PARCEL_GSON = new Gson();

    /**
     * Writes and reads must use the same classes in the same order, e.g. writeFields(dest,
     * A.class) then B.class, and readFields(in, A.class) then B.class, since each call consumes
     * exactly one string.
     */
    protected final void writeFields(Parcel dest, Class<?> declaringClass) {
        JsonObject fields = new JsonObject();
        try {
            for (Field field : declaringClass.getDeclaredFields()) {
                if (isCopied(field)) {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    // Null fields are left out of the text, so on reading they keep whatever the
                    // constructor set.
                    if (value != null) {
                        fields.add(field.getName(), PARCEL_GSON.toJsonTree(value, field.getGenericType()));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Access errors are rethrown unchecked, since the Parcel methods cannot throw checked
            // exceptions.
            throw new IllegalStateException(e);
        }
        dest.writeString(fields.toString());
    }

    protected final void readFields(Parcel in, Class<?> declaringClass) {
        JsonObject fields = JsonParser.parseString(in.readString()).getAsJsonObject();
        try {
            for (Field field : declaringClass.getDeclaredFields()) {
                JsonElement value = fields.get(field.getName());
                // Keys with no matching field are ignored, and fields with no key are left
                // untouched.
                if (isCopied(field) && value != null) {
                    field.setAccessible(true);
                    field.set(this, PARCEL_GSON.fromJson(value, field.getGenericType()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isCopied(Field field) {
        // Static and transient fields are never parceled.
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers);
    }
}
