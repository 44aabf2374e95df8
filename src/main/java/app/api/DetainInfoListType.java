/*
 * Gson TypeToken that keeps the List<DetainInfo> element type for generic JSON decoding.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.elrotia.library.model.DetainInfo;

import java.util.List;

public final class DetainInfoListType extends TypeToken<List<DetainInfo>> {
}
