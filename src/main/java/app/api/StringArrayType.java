/*
 * Gson TypeToken for String[], used by AppConfig.getSafeUrls to decode stored JSON.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

public final class StringArrayType extends TypeToken<String[]> {
}
