package app.auction

import com.elrotia.mall.model.MallProductListOutput
import com.google.gson.reflect.TypeToken

/**
 * Gson type token for decoding the cached mall product list output JSON.
 */
class MallProductListType : TypeToken<MallProductListOutput>()
