/*
 * Gson type token for decoding an ArrayList of MallBannerInfo from JSON.
 */
package app.auction

import com.google.gson.reflect.TypeToken
import com.elrotia.mall.model.list.MallBannerInfo

class AdBannerListType : TypeToken<ArrayList<MallBannerInfo>>()
