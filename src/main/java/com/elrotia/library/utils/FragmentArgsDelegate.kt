/*
 * A property delegate that stores a Fragment property in its arguments Bundle under the property's
 * name, creating the Bundle on the first write.
 */
package com.elrotia.library.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FragmentArgsDelegate<T> : ReadWriteProperty<Fragment, T> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // A missing key or a stored null throws IllegalStateException instead of returning null.
        val value = thisRef.arguments?.get(property.name) ?: error("Property ${property.name} could not be read")
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        val args = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        args.put(property.name, value)
    }
}
