/*
 * Bundle.put picks the typed Bundle setter that matches the runtime type of the value.
 */
package com.elrotia.library.utils

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

fun <T> Bundle.put(key: String, value: T?) {
    // Branch order matters: String is matched before CharSequence, and Bundle before Parcelable.
    // Unlisted Serializable types fall through to putSerializable, so a Double 1.5 is stored with
    // putSerializable.
    when (value) {
        null -> putSerializable(key, null)
        is Boolean -> putBoolean(key, value)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Short -> putShort(key, value)
        is Long -> putLong(key, value)
        is Byte -> putByte(key, value)
        is ByteArray -> putByteArray(key, value)
        is Char -> putChar(key, value)
        is CharArray -> putCharArray(key, value)
        is CharSequence -> putCharSequence(key, value)
        is Float -> putFloat(key, value)
        is Bundle -> putBundle(key, value)
        is Parcelable -> putParcelable(key, value)
        is Serializable -> putSerializable(key, value)
        else -> error("Type of property $key is not supported")
    }
}
