/*
 * Gson TypeToken that keeps the List<String> element type for generic decoding.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListType extends TypeToken<List<String>> {
}
