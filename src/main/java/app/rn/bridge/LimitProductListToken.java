/*
 * Gson type token that captures List<LimitProduct>, so a JSON list deserializes with its element
 * type.
 */
package app.rn.bridge;

import com.google.gson.reflect.TypeToken;
import com.elrotia.library.model.detail.LimitProduct;
import com.elrotia.library.rn.RNUtilModule;

import java.util.List;

public class LimitProductListToken extends TypeToken<List<LimitProduct>> {
    public LimitProductListToken(RNUtilModule rnUtilModule) {
        super();
    }

}
