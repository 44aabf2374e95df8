/*
 * Computes a file's MD5 by streaming it through MessageDigest and returns it as lower-case hex, so
 * a downloaded file can be compared with an expected checksum string; a missing file, a directory
 * or any read or digest failure gives null, and failures are logged.
 */
package com.elrotia.library.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File checksums, to check a download against the expected one.
 */
public class FileVerifyUtil {

    /** The file's MD5 as lower-case hex; null when it can't be read. */
    public static String getHexofFileCheckSum(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            // Reads in 8 KB chunks, so memory use stays the same for any file size; the last read
            // may fill only part of the buffer.
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff and %02x give exactly two digits per byte, so the 16-byte
                // digest always yields 32 characters; byte -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtil.e("FileVerifyUtil", "checksum: " + e.getMessage());
            return null;
        }
    }
}
