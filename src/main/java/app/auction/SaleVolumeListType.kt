package app.auction

import com.google.gson.reflect.TypeToken
import com.elrotia.mall.model.list.MallSaleVolumeInfo

/**
 * Gson type token for decoding a cached JSON array of sale volume infos with the element type
 * preserved.
 */
class SaleVolumeListType : TypeToken<ArrayList<MallSaleVolumeInfo>>()
