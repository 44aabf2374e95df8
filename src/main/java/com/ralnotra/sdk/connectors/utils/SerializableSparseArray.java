/*
 * SparseArray itself is not Serializable, so the writeObject and readObject hooks stream the
 * entries by hand: each key as an int, followed by its value as an object.
 */
package com.ralnotra.sdk.connectors.utils;

import android.util.SparseArray;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A SparseArray that can be written with Java serialization (its key and value pairs in order),
 * like SerializableSparseIntArray; the values must be serializable.
 */
public class SerializableSparseArray<E> extends SparseArray<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A copy of the same class, so a copy can be serialized too.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SerializableSparseArray<E> clone() {
        // The cast holds because SparseArray.clone builds an instance of the runtime class.
        return (SerializableSparseArray<E>) super.clone();
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        // Entries are written in index order, which in a SparseArray is ascending key order.
        for (int i = 0; i < size(); ++i) {
            stream.writeInt(keyAt(i));
            stream.writeObject(valueAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        try {
            // No count is written, so the loop runs until readInt meets the end of the written
            // data and throws EOFException.
            for (;;) {
                put(stream.readInt(), (E) stream.readObject());
            }
        } catch (EOFException e) {
            // all pairs read
        }
    }
}
