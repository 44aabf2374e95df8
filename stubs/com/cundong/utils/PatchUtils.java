/*
 * Stand-in for the incremental-update library's native bspatch (not served). Applies a BSDIFF40
 * patch in Java, its bzip2 streams read with commons-compress. Returns 0 on success, as the
 * caller (RNBundleManager) expects.
 */
package com.cundong.utils;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public final class PatchUtils {

    private static final int HEADER_SIZE = 32;

    private PatchUtils() {
    }

    public static int patch(String oldPath, String newPath, String patchPath) {
        try {
            byte[] old = Files.readAllBytes(Paths.get(oldPath));
            byte[] patch = Files.readAllBytes(Paths.get(patchPath));
            if (patch.length < HEADER_SIZE || !"BSDIFF40".equals(new String(patch, 0, 8, StandardCharsets.US_ASCII))) {
                return -1;
            }
            long ctrlLength = offset(patch, 8);
            long diffLength = offset(patch, 16);
            long newSize = offset(patch, 24);
            if (ctrlLength < 0 || diffLength < 0 || newSize < 0 || HEADER_SIZE + ctrlLength + diffLength > patch.length) {
                return -1;
            }
            int diffStart = (int) (HEADER_SIZE + ctrlLength);
            int extraStart = (int) (diffStart + diffLength);
            byte[] result = new byte[(int) newSize];
            try (DataInputStream ctrl = stream(patch, HEADER_SIZE, (int) ctrlLength);
                 DataInputStream diff = stream(patch, diffStart, (int) diffLength);
                 DataInputStream extra = stream(patch, extraStart, patch.length - extraStart)) {
                int newPos = 0;
                int oldPos = 0;
                byte[] triple = new byte[24];
                while (newPos < result.length) {
                    ctrl.readFully(triple);
                    long add = offset(triple, 0);
                    long copy = offset(triple, 8);
                    long seek = offset(triple, 16);
                    if (add < 0 || copy < 0 || newPos + add + copy > result.length) {
                        return -1;
                    }
                    diff.readFully(result, newPos, (int) add);
                    for (int i = 0; i < add; i++) {
                        if (oldPos + i >= 0 && oldPos + i < old.length) {
                            result[newPos + i] += old[oldPos + i];
                        }
                    }
                    newPos += (int) add;
                    oldPos += (int) add;
                    extra.readFully(result, newPos, (int) copy);
                    newPos += (int) copy;
                    oldPos += (int) seek;
                }
            }
            try (FileOutputStream out = new FileOutputStream(newPath)) {
                out.write(result);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static DataInputStream stream(byte[] patch, int start, int length) throws IOException {
        InputStream in = new ByteArrayInputStream(Arrays.copyOfRange(patch, start, start + length));
        return new DataInputStream(new BZip2CompressorInputStream(in));
    }

    /** bsdiff's signed offsets: eight bytes little-endian, the top bit of the last one the sign. */
    private static long offset(byte[] bytes, int at) {
        long value = bytes[at + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            value = (value << 8) | (bytes[at + i] & 0xFF);
        }
        return (bytes[at + 7] & 0x80) != 0 ? -value : value;
    }
}
