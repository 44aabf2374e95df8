/*
 * Makes a SparseIntArray usable with Java serialization. Its entries are written as raw
 * key-then-value int pairs with no leading count, and they are read back pair by pair until the
 * stream runs out.
 */
package com.ralnotra.sdk.utils;

import android.util.SparseIntArray;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class SerializableSparseIntArray extends SparseIntArray implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Pairs are written in index order, which SparseIntArray keeps sorted by ascending key.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        for (int i = 0; i < this.size(); ++i) {
            stream.writeInt(this.keyAt(i));
            stream.writeInt(this.valueAt(i));
        }
    }

    /**
     * Without a stored count, the only end condition is the EOFException thrown by readInt.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        try {
            for (;;) {
                this.put(stream.readInt(), stream.readInt());
            }
        } catch (EOFException e) {
			/* Do nothing since reading till end of file. */
        }
    }

    private void readObjectNoData() throws ObjectStreamException {
        // IGNORE
    }
}
