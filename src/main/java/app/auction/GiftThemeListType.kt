/*
 * Gson type token for decoding a single AggregationThemeListOutput object.
 */
package app.auction

import com.google.gson.reflect.TypeToken
import com.elrotia.mall.model.AggregationThemeListOutput

class GiftThemeListType : TypeToken<AggregationThemeListOutput>()
