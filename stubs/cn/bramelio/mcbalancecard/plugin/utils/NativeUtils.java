/*
 * Stand-in for the wallet plugin's native lookup (its JNI library is not in the project). It
 * decodes nothing and holds no value: each name is read from the system property
 * "bramelio.native.<name>", which whoever starts the program sets for this machine (the backend
 * stand-in sets API_URL to its own address and the key names to the keys of its key pair when it
 * starts). A name that is not set gives null.
 */
package cn.bramelio.mcbalancecard.plugin.utils;

public class NativeUtils {

    public static final String PROPERTY_PREFIX = "bramelio.native.";

    private NativeUtils() {
    }

    public static String getContent(String name) {
        return System.getProperty(PROPERTY_PREFIX + name);
    }
}
