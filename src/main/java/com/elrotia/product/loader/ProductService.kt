/*
 * Sends product, store, menu, cart, promotion and exclusive-setting requests over HTTP and hands
 * each result to an optional APICallback. Each public method builds arguments from a nullable
 * input, gets an Observable from HttpManager's proxy for ProductServiceImp or PortalApi, and
 * subscribes an APISubscriber that forwards onNext and onError. Many calls also send a map with a
 * fixed biz_from code and a biz_scenario from CollectionUtil.getBizScenario. Methods backed by a
 * private subscriber field first dispose the previous still-active subscriber of that field, so
 * only the newest request of that kind reports. Cart and menu calls check beType, orderType and
 * beCode first and fail synchronously with APIException(9999, "") without a request;
 * requestMenuList and requestProductCampaign combine two streams.
 */
package com.elrotia.product.loader

import com.google.gson.JsonElement
import com.elrotia.library.model.DayPartTimeOutput
import com.elrotia.library.model.DrawPrizeOutput
import com.elrotia.library.model.DrawPrizeRequest
import com.elrotia.library.model.MarketingOutput
import com.elrotia.library.model.detail.AnotherOrderOutput
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.ProductDetailPostInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.detail.ProductUpgradeInput
import com.elrotia.library.model.notice.RightAgreement
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.model.store.StoreNearestInput
import com.elrotia.library.model.store.StoreOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APICompleteCallback
import com.elrotia.library.net.retrofit.APICompleteSubscriber
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.product.model.AssociationPromotionOutput
import com.elrotia.product.model.CallMdsInput
import com.elrotia.product.model.CallMdsOutput
import com.elrotia.product.model.CouponProductInput
import com.elrotia.product.model.CouponProductOutput
import com.elrotia.product.model.DayPartTimeInput
import com.elrotia.product.model.ExclusiveSettingModel
import com.elrotia.product.model.GroupPinUserInput
import com.elrotia.product.model.MarketingInput
import com.elrotia.product.model.MenuListInput
import com.elrotia.product.model.MenuListOutput
import com.elrotia.product.model.ProductSearchInput
import com.elrotia.product.model.ProductSearchOutput
import com.elrotia.product.model.SaveExclusiveOutput
import com.elrotia.product.model.address.AddressRecommendOutput
import com.elrotia.product.model.cart.CartInitInput
import com.elrotia.product.model.cart.CartInitOutput
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import com.elrotia.product.model.cart.CartValidateInitInput
import com.elrotia.product.model.detail.ProductCouponInput
import com.elrotia.product.model.detail.ProductCouponOutput
import com.elrotia.product.model.detail.ProductMenuCampaignOutput
import com.elrotia.product.model.detail.ProductPriceOutput

import app.api.AppConfig
import app.api.PortalApi
import app.download.TidManager
import app.auth.request.error.CollectionUtil
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

/**
 * State lives only in the per-kind subscriber fields of each instance, so the cancel-previous
 * behavior holds within one ProductService: two instances never dispose each other's requests.
 */
class ProductService {

    private var requestAddressRecommendSubscriber: DisposableObserver<AddressRecommendOutput?>? = null

    private var requestPointSubscriber: DisposableObserver<ProductMenuCampaignOutput?>? = null

    /**
     * 首页_校验地址
     */
    fun checkStore(input: StoreNearestInput?, callback: APICallback<StoreOutput?>?) {
        // Disposes the previous checkStore subscriber while it is still active, so an older
        // address check cannot call back after this one starts; requestNearbyStores and
        // requestVicinityStoreList keep their own fields and are not cancelled here.
        if (checkStoreSubscriber != null && !checkStoreSubscriber!!.isDisposed) {
            checkStoreSubscriber!!.dispose()
        }
        // A mutable HashMap is used so biz_scenario can be added after construction;
        // getBizScenario receives input's beType, which is null when input is null.
        val map = hashMapOf<String, String>("biz_from" to "1003")
        map["biz_scenario"] = CollectionUtil.getBizScenario(input?.beType)
        // With a null input every argument is null. beType is sent only when it is not 0: beType 0
        // or a null input sends null, and beType 2 sends 2.
        val observable = HttpManager.getInstance()
            .getService(PortalApi::class.java)
            .validateNearbyStores(
                map,
                input?.latitude,
                input?.longitude,
                input?.isCityCenter,
                input?.addressId,
                input?.type,
                input?.orderType,
                if (input?.beType != 0 && input != null) input.beType else null,
                input?.orderMode,
                input?.showType,
                input?.date,
                input?.time,
                input?.cityCode,
                input?.storeCode
            )
        // The new subscriber is stored before subscribing so the next call can dispose it; it only
        // forwards onNext and onError, and a null callback drops both.
        checkStoreSubscriber = APISubscriber(object : APICallback<StoreOutput?> {
            override fun onNext(response: StoreOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        })
        // toSubscribe starts the request and results arrive later, so checkStore returns before
        // the callback runs.
        HttpManager.getInstance().toSubscribe(observable, checkStoreSubscriber)
    }

    /**
     * Last subscriber created by checkStore; the next checkStore call checks isDisposed and
     * disposes it if it is still running.
     */
    private var checkStoreSubscriber: DisposableObserver<StoreOutput?>? = null

    /**
     * 再来一单
     */
    fun requestAnotherOrder(orderId: String, beType: Int?, extra: String?, callback: APICallback<AnotherOrderOutput?>?) {
        // This method does not dispose an earlier request first, so two quick calls each reach
        // their own callback.
        val map = hashMapOf<String, String>("biz_from" to "1013")
        map["biz_scenario"] = CollectionUtil.getBizScenario(beType)
        // A null extra is sent as an empty string; orderId is non-null by its type.
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestAnotherOrder(map, orderId, extra ?: "")
        requestAnotherOrderSubscriber = APISubscriber(object : APICallback<AnotherOrderOutput?> {
            override fun onNext(response: AnotherOrderOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        })
        HttpManager.getInstance().toSubscribe(observable, requestAnotherOrderSubscriber)
    }

    private var requestAnotherOrderSubscriber: DisposableObserver<AnotherOrderOutput?>? = null

    /**
     * 查询营销活动
     */
    fun requestAssociationPromotion(promotionCode: String?, flag: Boolean, callback: APICallback<AssociationPromotionOutput?>?) {
        // Cancels the previous promotion query so only the result for the latest promotionCode
        // reaches a callback.
        if (requestPromotionSubscriber != null && !requestPromotionSubscriber!!.isDisposed) {
            requestPromotionSubscriber!!.dispose()
        }
        // No biz map is sent here; promotionCode may be null and is passed through as is, together
        // with flag.
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestAssociationPromotion(promotionCode, flag)
        requestPromotionSubscriber = APISubscriber(object : APICallback<AssociationPromotionOutput?> {
            override fun onNext(response: AssociationPromotionOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        })
        HttpManager.getInstance().toSubscribe(observable, requestPromotionSubscriber)
    }

    /**
     * Last subscriber of requestAssociationPromotion, checked and disposed at the start of each
     * call.
     */
    private var requestPromotionSubscriber: DisposableObserver<AssociationPromotionOutput?>? = null


    /**
     * 根据门店id查询be_code
     */
    fun requestBeCodeByStoreCode(input: MenuListInput?, callback: APICallback<StoreInfoOutput?>?) {
        // Returns without calling anything when input or callback is null, so the caller gets no
        // signal at all in that case.
        if (input == null || callback == null) return
        // Sends storeCode and beType from input with the fixed third argument "0"; no biz map is
        // added.
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .getBeCodeByStoreCode(input.storeCode, input.beType, "0")
        // The caller's callback is wrapped directly with no forwarding object and no stored
        // subscriber, so concurrent calls are never cancelled.
        HttpManager.getInstance().toSubscribe(observable, APISubscriber(callback))
    }

    /**
     * 上报用户定位，无定位时直接回调空结果
     */
    fun requestCallMds(callback: APICallback<CallMdsOutput?>?) {
        // Disposes the previous location report before the location is read again.
        if (requestCallMdsSubscriber != null && !requestCallMdsSubscriber!!.isDisposed) {
            requestCallMdsSubscriber!!.dispose()
        }
        // Latitude, longitude and POI name are read from AppConfig at call time; the caller passes
        // no location of its own.
        val input: CallMdsInput = CallMdsInput().apply {
            latitude = AppConfig.getUserLat()
            longitude = AppConfig.getUserLng()
            poiName = AppConfig.getLocationPoi()
        }
        // A coordinate of exactly 0.0 counts as no location: latitude 31.2 with longitude 0.0
        // sends nothing. Both values must be nonzero to reach the network.
        if (input.latitude != 0.0 && input.longitude != 0.0) {
            val observable = HttpManager.getInstance()
                .getService(ProductServiceImp::class.java)
                .requestCallMds(input)
            requestCallMdsSubscriber = APISubscriber(object : APICallback<CallMdsOutput?> {
                override fun onNext(response: CallMdsOutput?) {
                    callback?.onNext(response)
                }

                override fun onError(exception: APIException) {
                    callback?.onError(exception)
                }
            })
            HttpManager.getInstance().toSubscribe(observable, requestCallMdsSubscriber)
            // Returning here keeps the null callback below from firing once a real request has
            // started.
            return
        }
        // Without a location the callback gets onNext(null) synchronously, before this method
        // returns, so callers must accept a null CallMdsOutput.
        callback?.onNext(null)
    }

    /**
     * Last subscriber of requestCallMds; only set when a request was actually sent.
     */
    private var requestCallMdsSubscriber: DisposableObserver<CallMdsOutput?>? = null

    /**
     * 中转优惠券可用商品
     */
    fun requestCouponProducts(input: CouponProductInput?, callback: APICallback<CouponProductOutput?>?) {
        // Built with mapOf, so the map is read-only; a null input still yields biz_from plus a
        // biz_scenario from getBizScenario(null).
        val map = mapOf("biz_from" to "1012", "biz_scenario" to CollectionUtil.getBizScenario(input?.beType))
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestCouponProducts(
                map,
                input?.daypartCodes,
                input?.storeCode,
                input?.channelCode,
                input?.orderType,
                input?.orderMode,
                input?.beCode,
                input?.couponCode,
                input?.couponId,
                input?.promotionId,
                input?.date,
                input?.time
            )
        // The subscriber is local and never stored, so repeated calls are not cancelled and every
        // response reaches the callback.
        val coponProuductsCallback = APISubscriber(object : APICallback<CouponProductOutput?> {
            override fun onNext(response: CouponProductOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        })
        HttpManager.getInstance().toSubscribe(observable, coponProuductsCallback)
    }

    /**
     * 获取餐期
     */
    fun requestDayPartTime(channelCode: String?, optionCount: Int?, input: DayPartTimeInput?, callback: APICallback<DayPartTimeOutput?>?) {
        // channelCode and optionCount come from parameters rather than from input; optionCount is
        // sent in string form, so 3 becomes "3".
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestReservationTimeOption(
                channelCode,
                input?.beCode,
                optionCount.toString(),
                input?.daypartCode,
                input?.fixedOptDate,
                input?.isGroupMeal,
                input?.type
            )
        // The subscriber is created inline and not kept, so a later call cannot cancel this
        // request.
        HttpManager.getInstance().toSubscribe(observable, APISubscriber(object : APICallback<DayPartTimeOutput?> {
            override fun onNext(response: DayPartTimeOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        }))
    }

    /**
     * 储值卡提示
     */
    fun requestDepositInfo(pinId: String?, input: ProductDetailInput?, callback: APICallback<RightAgreement?>?) {
        // biz_scenario follows input.beType; biz_from is a fixed code for this request.
        val map = hashMapOf<String, String>("biz_from" to "1001")
        map["biz_scenario"] = CollectionUtil.getBizScenario(input?.beType)
        // pinId comes from the parameter rather than from input, and the sixth argument is the
        // fixed value 1.
        val observable = HttpManager.getInstance()
            .getService(PortalApi::class.java)
            .getProductNotice(
                map,
                input?.beCode,
                input?.beType,
                input?.date,
                input?.daypartCode,
                1,
                input?.orderType,
                pinId,
                input?.storeCode,
                input?.time
            )
        HttpManager.getInstance().toSubscribe(observable, APISubscriber(object : APICallback<RightAgreement?> {
            override fun onNext(response: RightAgreement?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        }))
    }


    /**
     * Wraps activityCode in a DrawPrizeRequest body; no biz map is sent and no earlier draw is
     * cancelled, so each call submits its own request.
     */
    fun requestDrawPrize(activityCode: String, callback: APICallback<DrawPrizeOutput?>?) {
        val input = DrawPrizeRequest()
        input.activityCode = activityCode
        val observable = HttpManager.getInstance()
            .getService(PortalApi::class.java)
            .drawPrize(input)
        HttpManager.getInstance().toSubscribe(observable, APISubscriber(object : APICallback<DrawPrizeOutput?> {
            override fun onNext(response: DrawPrizeOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        }))
    }


    /**
     * 清空购物车
     */
    fun requestEmptyShopCar(input: CartInitInput?, callback: APICallback<CartInitOutput?>?) {
        // Validation runs before any network work: when isValidBeParams rejects the beType,
        // orderType and beCode triple, the callback gets onError synchronously and the input is
        // reported under a fixed label.
        if (!CollectionUtil.isValidBeParams(
                input?.beType,
                input?.orderType,
                input?.beCode
            )
        ) {
            // The same code 9999 with an empty message is used for every local validation failure
            // in this class.
            callback?.onError(APIException(9999, ""))
            CollectionUtil.reportInvalidParams("清空购物车", input)
            return
        }
        // Unlike most methods here, biz_scenario is the fixed "200" rather than derived from
        // input.beType.
        val map = mapOf("biz_from" to "1003", "biz_scenario" to "200")

        if (!CollectionUtil.isValidBeParams(
                input?.beType,
                input?.orderType,
                input?.beCode
            )
        ) {
            callback?.onError(APIException(9999, ""))
            CollectionUtil.reportInvalidParams("清空购物车", input)
            return
        }
        // The whole CartInitInput goes as one request argument instead of being split into fields.
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestEmptyShopCar(map, input)
        HttpManager.getInstance().toSubscribe(
            observable,
            APISubscriber(object : APICallback<CartInitOutput?> {
                override fun onNext(response: CartInitOutput?) {
                    callback?.onNext(response)
                }

                override fun onError(exception: APIException) {
                    callback?.onError(exception)
                }
            })
        )
    }


    /**
     * 请求专享设置列表
     */
    fun requestExclusiveList(
        beType: Int?,
        callback: APICallback<ExclusiveSettingModel?>?
    ) {
        // Cancels a list request still in flight; saveExclusiveList uses a separate field, so a
        // pending save is not cancelled by reloading the list.
        if (requestExclusiveSubscriber != null && !requestExclusiveSubscriber!!.isDisposed) {
            requestExclusiveSubscriber!!.dispose()
        }
        val map = hashMapOf<String, String>("biz_from" to "1019")
        map["biz_scenario"] = CollectionUtil.getBizScenario(beType)
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestExclusiveSetting(map)
        // Stored so the next requestExclusiveList call can dispose it if it is still running.
        requestExclusiveSubscriber = APISubscriber(object : APICallback<ExclusiveSettingModel?> {
            override fun onNext(response: ExclusiveSettingModel?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        })
        HttpManager.getInstance().toSubscribe(observable, requestExclusiveSubscriber)
    }

    /**
     * Last subscriber of requestExclusiveList.
     */
    private var requestExclusiveSubscriber: DisposableObserver<ExclusiveSettingModel?>? = null


    /**
     * 约拼成用户
     */
    fun requestGroupPinUser(input: GroupPinUserInput?, callback: APICallback<Any?>?) {
        // A null input returns with no callback; otherwise the whole input is sent and the
        // response is passed on untyped as Any?.
        if (input == null) return
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestGroupPinUser(input)
        HttpManager.getInstance().toSubscribe(observable, APISubscriber(object : APICallback<Any?> {
            override fun onNext(response: Any?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        }))
    }

    /**
     * 购物车初始化
     */
    fun requestInitShopCar(input: CartInitInput?, callback: APICallback<CartInitOutput?>?) {
        // Disposal runs before validation, so even a call with invalid parameters cancels the
        // pending init request.
        if (requestInitShopCarSubscriber != null && !requestInitShopCarSubscriber!!.isDisposed) {
            requestInitShopCarSubscriber!!.dispose()
        }
        if (!CollectionUtil.isValidBeParams(
                input?.beType,
                input?.orderType,
                input?.beCode
            )
        ) {
            // On a rejected triple the caller gets onError at once and the previous request has
            // already been disposed, so no init result arrives.
            callback?.onError(APIException(9999, ""))
            CollectionUtil.reportInvalidParams("购物车初始化", input)
            return
        }
        val map = hashMapOf<String, String>("biz_from" to "1007")
        map["biz_scenario"] = CollectionUtil.getBizScenario(input?.beType)
        // The third argument is the fixed "03", the same value requestShopCarValidate sends in its
        // third position.
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestInitShopCar(
                map,
                input?.cartType,
                "03",
                input?.daypartCode,
                input?.orderType,
                input?.storeCode,
                input?.beCode,
                input?.orderMode,
                input?.pinId,
                input?.date,
                input?.time
            )
        // requestUpdateShopCar uses a different field, so an init and an update can be in flight
        // together.
        requestInitShopCarSubscriber = APISubscriber(object : APICallback<CartInitOutput?> {
            override fun onNext(response: CartInitOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        })
        HttpManager.getInstance().toSubscribe(observable, requestInitShopCarSubscriber)
    }

    /**
     * Last subscriber of requestInitShopCar.
     */
    private var requestInitShopCarSubscriber: DisposableObserver<CartInitOutput?>? = null


    /**
     * 全局营销通知
     */
    fun requestMarketingInfo(input: MarketingInput?, callback: APICallback<MarketingOutput?>?, skip: Boolean = false) {
        // When AppConfig.isNRTFilter is set or skip is true the method returns with no request and
        // no callback, so callers must not wait for a result.
        if (AppConfig.isNRTFilter || skip) return
        // The second argument is always null and the tid comes from TidManager at call time; no
        // biz map is sent.
        val observable = HttpManager.getInstance()
            .getService(PortalApi::class.java).getRichPop(
                input?.pageIndex, null, input?.storeCode,
                input?.beCode, input?.daypartCode,
                TidManager.getTid()
            )
        HttpManager.getInstance()
            .toSubscribe(observable, APISubscriber(object : APICallback<MarketingOutput?> {
                override fun onNext(response: MarketingOutput?) {
                    callback?.onNext(response)
                }

                override fun onError(exception: APIException) {
                    callback?.onError(exception)
                }
            }))
    }

    /**
     * 请求菜单列表
     */
    fun requestMenuList(input: MenuListInput?, callback: APICallback<MenuListOutput?>?) {
        // Disposes the previous single-request menu subscriber first; this happens even when
        // validation below rejects the input.
        if (requestMenuListSubscriber != null && !requestMenuListSubscriber!!.isDisposed) {
            requestMenuListSubscriber!!.dispose()
        }
        // Mutates the caller's input: for a beType other than 3 or 4 with orderType 1, beCode is
        // cleared to "". Example: beType 1, orderType 1, beCode "X" becomes ""; beType 3 keeps its
        // beCode. A null input is untouched because null == 1 is false.
        if (input?.beType != 3 && input?.beType != 4 && input?.orderType == 1) {
            input?.beCode = ""
        }
        // Validation sees the possibly cleared beCode, so isValidBeParams decides whether an empty
        // beCode is acceptable for that beType and orderType.
        if (!CollectionUtil.isValidBeParams(
                input?.beType,
                input?.orderType,
                input?.beCode
            )
        ) {
            callback?.onError(APIException(9999, ""))
            CollectionUtil.reportInvalidParams("请求菜单列表", input)
            return
        }
        // biz_from code for the menu request; the second request below uses its own code.
        val map = hashMapOf<String, String>("biz_from" to "1006")
        map["biz_scenario"] = CollectionUtil.getBizScenario(input?.beType)
        // Built but not yet subscribed; which branch subscribes to it depends on type below.
        val menuObservable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestMenuList(
                map,
                input?.storeCode,
                input?.orderType,
                input?.beCode,
                input?.beType,
                input?.orderMode,
                input?.pinId,
                input?.daypartCodes,
                input?.date,
                input?.time
            )
        // type selects the latest/regular query: beType 3, 4 or 6 is used as is; for any other
        // beType, orderType 2 gives 2, orderType 1 gives 1, anything else 0. Example: beType 1
        // with orderType 2 gives 2; beType 4 gives 4 whatever the orderType.
        var type = when (input?.beType) {
            3, 4, 6 -> {
                input?.beType
            }

            else -> {
                if (input?.orderType == 2) {
                    2
                } else if (input?.orderType == 1) {
                    1
                } else {
                    0
                }
            }
        }
        // orderMode "1" forces type 0, which skips the second request; beType 3 with orderMode "1"
        // ends up 0.
        type = if (input?.orderMode == "1") 0 else type
        // The second request runs only for a nonzero type and a logged-in user; otherwise only the
        // menu is fetched.
        if (type != 0 && AppConfig.isLoggedIn()) {
            val latestMap = hashMapOf<String, String>("biz_from" to "1009")
            latestMap["biz_scenario"] = CollectionUtil.getBizScenario(input?.beType)
            // Requests latest and regular items with the computed type and the same orderType and
            // daypartCodes as the menu.
            val latestObservable = HttpManager.getInstance()
                .getService(ProductServiceImp::class.java)
                .requestLatestAndRegular(latestMap, input?.orderType, type, input?.daypartCodes)
                .map { it }
            val instance = HttpManager.getInstance()
            // Locals for this call only, captured by the callback below; they collect the two
            // results, which can arrive in either order because merge interleaves them.
            var menuData: MenuListOutput? = null
            var latestAndRegular: Any? = null
            // merge subscribes to both streams at once, so the two requests run concurrently; an
            // error from either one goes to onError, and if the menu had arrived first the caller
            // then sees only the error.
            instance.toSubscribe(
                Observable.merge(menuObservable, latestObservable),
                APICompleteSubscriber(object : APICompleteCallback<Any?> {
                    // Completion is not forwarded; the caller learns of success only through
                    // onNext.
                    override fun onComplete() {
                    }

                    // Any element that is not a MenuListOutput is taken to be the latest/regular
                    // result.
                    override fun onNext(response: Any?) {
                        if (response is MenuListOutput) {
                            menuData = response
                        } else {
                            latestAndRegular = response
                        }
                        // 两个请求都返回后再回调菜单数据
                        if (menuData != null && latestAndRegular != null) {
                            // Only menuData reaches the caller; the latest/regular result serves
                            // just as a gate. With the menu first and the latest/regular result
                            // second, the callback fires on the second onNext.
                            callback?.onNext(menuData)
                        }
                    }

                    override fun onError(exception: APIException) {
                        callback?.onError(exception)
                    }
                })
            )
        } else {
            // Single-request branch: stored in requestMenuListSubscriber so the next call can
            // dispose it.
            requestMenuListSubscriber = APISubscriber(object : APICallback<MenuListOutput?> {
                override fun onNext(response: MenuListOutput?) {
                    callback?.onNext(response)
                }

                override fun onError(exception: APIException) {
                    callback?.onError(exception)
                }
            })
            HttpManager.getInstance().toSubscribe(menuObservable, requestMenuListSubscriber)
        }
    }

    /**
     * Last single-request menu subscriber, disposed at the start of requestMenuList.
     */
    private var requestMenuListSubscriber: DisposableObserver<MenuListOutput?>? = null


    /**
     * 获取附近门店
     */
    fun requestNearbyStores(input: StoreNearestInput?, callback: APICallback<StoreOutput?>?) {
        // Cancels only the previous nearby-stores request; checkStore and requestVicinityStoreList
        // keep separate subscribers.
        if (requestNearbyStoresSubscriber != null && !requestNearbyStoresSubscriber!!.isDisposed) {
            requestNearbyStoresSubscriber!!.dispose()
        }
        val map = hashMapOf<String, String>("biz_from" to "1003")
        map["biz_scenario"] = CollectionUtil.getBizScenario(input?.beType)
        // Same arguments as checkStore except that storeCode follows longitude and there is no
        // trailing storeCode; beType 0 is again sent as null.
        val observable = HttpManager.getInstance()
            .getService(PortalApi::class.java)
            .getNearbyStores(
                map,
                input?.latitude,
                input?.longitude,
                input?.storeCode,
                input?.isCityCenter,
                input?.addressId,
                input?.type,
                input?.orderType,
                if (input?.beType != 0 && input != null) input.beType else null,
                input?.orderMode,
                input?.showType,
                input?.date,
                input?.time,
                input?.cityCode
            )
        // Stored so the next requestNearbyStores call can cancel it.
        requestNearbyStoresSubscriber = APISubscriber(object : APICallback<StoreOutput?> {
            override fun onNext(response: StoreOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        })
        HttpManager.getInstance().toSubscribe(observable, requestNearbyStoresSubscriber)
    }

    /**
     * Last subscriber of requestNearbyStores.
     */
    private var requestNearbyStoresSubscriber: DisposableObserver<StoreOutput?>? = null


    /**
     * 产品卡券
     */
    fun requestProductCampaign(input: ProductCouponInput?, callback: APICallback<ProductMenuCampaignOutput?>?) {
        // Null fields become defaults before sending: a null input sends beCode "", beType "",
        // cityCode "" and isPromoter 0, while beType 2 is sent as "2". The fixed 3 follows
        // uniCode.
        val menuCardObservable = HttpManager.getInstance()
        .getService(ProductServiceImp::class.java)
        .requestProductCard(input?.beCode?:"",input?.beType?.let{ "$it" }?:       "",
            input?.cityCode?:"",
            input?.orderType?.let{ "$it" }?:       "",
            input?.storeCode?:"",
            input?.daypartCodes?:"",
            input?.orderMode?:"",
            input?.isPromoter?:0,
            input?.themeId?:"",
            input?.uniCode?:"",
            3,
            input?.date,
            input?.time)
            .map { it }
        // The campaign request also gets hasStoreAnnounce (default 0) and pinId, which the card
        // request does not.
        val campaignObservable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestMenuCampaign(input?.beCode?:"", input?.beType?.let{ "$it" }?: "",
                input?.orderType?.let{ "$it" }?: "",
                input?.storeCode?: "",
                input?.daypartCodes?: "",
                input?.orderMode?: "",
                input?.uniCode?: "",
                input?.hasStoreAnnounce?:0,
                input?.date,
                input?.time,
                input?.pinId)
        // zip waits for one result from each stream and emits only the campaign; the card result
        // is ignored, and an error from either request fails the whole call.
        val couponObservable = Observable.zip(menuCardObservable, campaignObservable) { _, campaign -> campaign }
        // No subscriber is stored, so a later call does not cancel this one.
        HttpManager.getInstance().toSubscribe(couponObservable, APISubscriber(object : APICallback<ProductMenuCampaignOutput?> {
            override fun onNext(response: ProductMenuCampaignOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        }))
    }

    /**
     * 请求菜单详情 - 老
     */
    fun requestProductDetail(input: ProductDetailInput?, callback: APICallback<ProductDetailOutput?>?) {
        // Detail fields go as separate arguments and no biz map is sent, unlike
        // requestProductNewDetail, which posts a body.
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestProductDetail(
                input?.productCode,
                input?.cardId,
                input?.beCode,
                input?.cartType,
                input?.channelCode,
                input?.daypartCode,
                input?.orderType,
                input?.productCode,
                input?.storeCode,
                input?.date,
                input?.time
            )
        HttpManager.getInstance().toSubscribe(observable, APISubscriber(object : APICallback<ProductDetailOutput?> {
            override fun onNext(response: ProductDetailOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        }))
    }

    /**
     * 请求产品优惠信息
     */
    fun requestProductDiscount(input: ProductCouponInput?, callback: APICallback<ProductCouponOutput?>?) {
        // Cancels the previous discount query so only the newest one reports.
        if (requestProductDiscountSubscriber != null && !requestProductDiscountSubscriber!!.isDisposed) {
            requestProductDiscountSubscriber!!.dispose()
        }
        val map = hashMapOf<String, String>("biz_from" to "1008")
        map["biz_scenario"] = CollectionUtil.getBizScenario(input?.beType)
        // A null input sends null for every field while the map still carries biz_from and a
        // biz_scenario from getBizScenario(null).
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestProductDiscount(
                map,
                input?.daypartCodes,
                input?.storeCode,
                input?.channelCode,
                input?.orderType,
                input?.beCode,
                input?.date,
                input?.time
            )
        // Stored so the next requestProductDiscount call can dispose it.
        requestProductDiscountSubscriber =
            APISubscriber(object : APICallback<ProductCouponOutput?> {
                override fun onNext(response: ProductCouponOutput?) {
                    callback?.onNext(response)
                }

                override fun onError(exception: APIException) {
                    callback?.onError(exception)
                }
            })
        HttpManager.getInstance().toSubscribe(observable, requestProductDiscountSubscriber)
    }

    /**
     * Last subscriber of requestProductDiscount.
     */
    private var requestProductDiscountSubscriber: DisposableObserver<ProductCouponOutput?>? = null


    /**
     * 获取菜单说明文档
     */
    fun requestProductManual(beType: Int?, callback: APICallback<String?>?) {
        // biz_scenario comes from the beType parameter; no input object is involved.
        val map = hashMapOf<String, String>("biz_from" to "1002")
        map["biz_scenario"] = CollectionUtil.getBizScenario(beType)
        // The second argument is the fixed key "productManual", and the response is delivered as a
        // raw String.
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java).requestProductManual(map, "productManual")
        HttpManager.getInstance().toSubscribe(observable, APISubscriber(object : APICallback<String?> {
            override fun onNext(response: String?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        }))
    }

    /**
     * 请求菜单详情 - 新
     */
    fun requestProductNewDetail(input: ProductDetailInput?, callback: APICallback<ProductDetailOutput?>?) {
        // Posts a ProductDetailPostInput body, with productCode also passed as a separate
        // argument.
        val map = hashMapOf<String, String>("biz_from" to "1001")
        map["biz_scenario"] = CollectionUtil.getBizScenario(input?.beType)
        // Fields are copied one by one, so a field of ProductDetailInput not listed here is not
        // sent; beType only feeds the biz map.
        val postInput = ProductDetailPostInput()
        postInput.cardId = input?.cardId
        postInput.beCode = input?.beCode
        postInput.cartType = input?.cartType
        postInput.channelCode = input?.channelCode
        postInput.daypartCode = input?.daypartCode
        postInput.orderType = input?.orderType
        postInput.productCode = input?.productCode
        postInput.storeCode = input?.storeCode
        postInput.date = input?.date
        postInput.time = input?.time
        postInput.fromCombo = input?.fromCombo
        postInput.ignoreSmartPrice = input?.ignoreSmartPrice
        postInput.hasCard = input?.hasCard
        postInput.couponId = input?.couponId
        postInput.couponCode = input?.couponCode
        postInput.pageSource = input?.pageSource
        postInput.productPromotions = input?.productPromotions
        // orderMode and pinId default to empty strings and cartBoGo to false when missing; the
        // other copied fields may stay null.
        postInput.orderMode = input?.orderMode ?: ""
        postInput.pinId = input?.pinId ?: ""
        postInput.cartSuggestion = input?.cartSuggestion
        postInput.cartBoGo = input?.cartBoGo ?: false
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestProductNewDetail(map, input?.productCode, postInput)
        HttpManager.getInstance().toSubscribe(observable, APISubscriber(object : APICallback<ProductDetailOutput?> {
            override fun onNext(response: ProductDetailOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        }))
    }


    /**
     * 优惠后价格
     */
    fun requestPromotionPrice(input: CartUpdateInput?, callback: APICallback<ProductPriceOutput?>?) {
        // isUpgrade() picks the endpoint: true goes to requestUpgradePrice, while false or a null
        // input goes to requestPromotionPrice with the input as is.
        val instance = HttpManager.getInstance()
        val promotionPriceCallback = if (input?.isUpgrade() == true) {
            instance
                .getService(ProductServiceImp::class.java)
                .requestUpgradePrice(input)
        } else {
            instance
                .getService(ProductServiceImp::class.java)
                .requestPromotionPrice(input)
        }
        // One subscriber type serves either endpoint, so both yield ProductPriceOutput; nothing is
        // stored or cancelled.
        HttpManager.getInstance().toSubscribe(promotionPriceCallback, APISubscriber(object : APICallback<ProductPriceOutput?> {
            override fun onNext(response: ProductPriceOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        }))
    }



    /**
     * 查询搜索列表
     */
    fun requestSearchList(input: ProductSearchInput?, callback: APICallback<ProductSearchOutput?>?) {
        // Each search subscribes on its own and none is cancelled, so responses for several
        // keywords are delivered in arrival order.
        val map = hashMapOf<String, String>("biz_from" to "1014")
        map["biz_scenario"] = CollectionUtil.getBizScenario(input?.beType)
        // keyword travels with storeCode, daypartCode, orderType, beCode, orderMode, pinId, date
        // and time from the same input.
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestSearchList(map, input?.storeCode, input?.daypartCode, input?.orderType,
                    input?.beCode, input?.orderMode, input?.pinId, input?.keyword, input?.date, input?.time)
        HttpManager.getInstance().toSubscribe(observable, APISubscriber(object : APICallback<ProductSearchOutput?> {
            override fun onNext(response: ProductSearchOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        }))
    }

    /**
     * 购物车校验
     */
    fun requestShopCarValidate(input: CartValidateInitInput?, callback: APICallback<JsonElement?>?) {
        // Validated like the other cart calls; on failure onError fires with APIException(9999,
        // "") and nothing is sent.
        if (!CollectionUtil.isValidBeParams(
                input?.beType,
                input?.orderType,
                input?.beCode
            )
        ) {
            callback?.onError(APIException(9999, ""))
            CollectionUtil.reportInvalidParams("购物车校验", input)
            return
        }
        // biz_scenario is the fixed "200" here, as in requestEmptyShopCar, not derived from
        // beType.
        val map = mapOf(
            "biz_from" to "1004",
            "biz_scenario" to "200"
        )
        // date and time default to empty strings, while the other fields may go out as null; the
        // response is left as raw JSON.
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestShopCarValidate(
                map,
                input?.storeCode,
                "03",
                input?.orderType,
                input?.cartType,
                input?.dayPartCode,
                input?.beCode,
                input?.expectDeliveryTime,
                input?.addressId,
                input?.fixedOptDate,
                input?.enterScene,
                input?.tableId,
                input?.date ?: "",
                input?.time ?: ""
            )
        HttpManager.getInstance().toSubscribe(
            observable,
            APISubscriber(object : APICallback<JsonElement?> {
                override fun onNext(response: JsonElement?) {
                    callback?.onNext(response)
                }

                override fun onError(exception: APIException) {
                    callback?.onError(exception)
                }
            })
        )
    }

    /**
     * 根据be_code查询门店
     */
    fun requestStoreByBeCode(input: MenuListInput?, callback: APICallback<StoreInfoOutput?>?) {
        // Looks up a store by beCode, with orderTime as an extra argument; no disposal, so
        // parallel lookups all report.
        val map = hashMapOf<String, String>("biz_from" to "1011")
        map["biz_scenario"] = CollectionUtil.getBizScenario(input?.beType)
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java).getStoreByBeCode(
                map, input?.beCode,
                input?.orderType,
                input?.orderMode,
                input?.date,
                input?.time,
                input?.orderTime
            )
        HttpManager.getInstance().toSubscribe(observable, APISubscriber(object : APICallback<StoreInfoOutput?> {
            override fun onNext(response: StoreInfoOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        }))
    }


    /**
     * 查询门店详情
     */
    fun requestStoreInfoByCode(
        storeCode: String?,
        beType: Int?,
        beCode: String?,
        orderMode: String?,
        callback: APICallback<StoreInfoOutput?>?
    ) {
        // Cancels the previous store-detail request before starting a new one.
        if (requestStoreInfoByCodeSubscriber != null && !requestStoreInfoByCodeSubscriber!!.isDisposed) {
            requestStoreInfoByCodeSubscriber!!.dispose()
        }
        val map = hashMapOf<String, String>("biz_from" to "1004")
        map["biz_scenario"] = CollectionUtil.getBizScenario(beType)
        // Arguments come from parameters rather than an input object; beType feeds both
        // biz_scenario and a query argument.
        val observable = HttpManager.getInstance()
            .getService(PortalApi::class.java)
            .getStoreInfo(map,storeCode, beType, beCode, orderMode)
        // Stored so the next requestStoreInfoByCode call can dispose it.
        requestStoreInfoByCodeSubscriber = APISubscriber(object : APICallback<StoreInfoOutput?> {
            override fun onNext(response: StoreInfoOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        })
        HttpManager.getInstance().toSubscribe(observable, requestStoreInfoByCodeSubscriber)
    }

    /**
     * Last subscriber of requestStoreInfoByCode.
     */
    private var requestStoreInfoByCodeSubscriber: DisposableObserver<StoreInfoOutput?>? = null


    /**
     * 更新购物车
     */
    fun requestUpdateShopCar(input: CartUpdateInput?, callback: APICallback<CartUpdateOutput?>?) {
        // Disposed before validation, so an invalid update still cancels the pending one.
        if (requestUpdateShopCarSubscriber != null && !requestUpdateShopCarSubscriber!!.isDisposed) {
            requestUpdateShopCarSubscriber!!.dispose()
        }
        // Rejected triples get onError synchronously with APIException(9999, "") and are reported
        // under a fixed label.
        if (!CollectionUtil.isValidBeParams(
                input?.beType,
                input?.orderType,
                input?.beCode
            )
        ) {
            callback?.onError(APIException(9999, ""))
            CollectionUtil.reportInvalidParams("更新购物车", input)
            return
        }
        val map = hashMapOf<String, String>("biz_from" to "1007")
        map["biz_scenario"] = CollectionUtil.getBizScenario(input?.beType)
        // The whole CartUpdateInput is sent; requestPromotionPrice takes the same input type.
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestUpdateShopCar(map,input)
        // Stored so the next requestUpdateShopCar call can dispose it.
        requestUpdateShopCarSubscriber = APISubscriber(object : APICallback<CartUpdateOutput?> {
            override fun onNext(response: CartUpdateOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        })
        HttpManager.getInstance().toSubscribe(observable, requestUpdateShopCarSubscriber)
    }

    /**
     * Last subscriber of requestUpdateShopCar.
     */
    private var requestUpdateShopCarSubscriber: DisposableObserver<CartUpdateOutput?>? = null


    /**
     * 套餐升级
     */
    fun requestUpgrade(
        input: ProductUpgradeInput?,
        callback: APICallback<ProductDetailUpgradeOutput?>?
    ) {
        // input is passed through as is, even when null; no biz map, validation or cancellation.
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .requestUpgrade(input)
        HttpManager.getInstance().toSubscribe(observable, APISubscriber(object : APICallback<ProductDetailUpgradeOutput?> {
            override fun onNext(response: ProductDetailUpgradeOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        }))
    }

    /**
     * 获取附近门店
     */
    fun requestVicinityStoreList(input: StoreNearestInput?, callback: APICallback<StoreOutput?>?) {
        // Cancels only the previous vicinity request; requestNearbyStores and checkStore are not
        // touched.
        if (requestVicinityStoreListSubscriber != null && !requestVicinityStoreListSubscriber!!.isDisposed) {
            requestVicinityStoreListSubscriber!!.dispose()
        }
        val map = hashMapOf<String, String>("biz_from" to "1003")
        map["biz_scenario"] = CollectionUtil.getBizScenario(input?.beType)
        // Same arguments as requestNearbyStores without storeCode; beType 0 or a null input sends
        // null for beType.
        val observable = HttpManager.getInstance()
            .getService(PortalApi::class.java)
            .getVicinityStores(
                map,
                input?.latitude,
                input?.longitude,
                input?.isCityCenter,
                input?.addressId,
                input?.type,
                input?.orderType,
                if (input?.beType != 0 && input != null) input.beType else null,
                input?.orderMode,
                input?.showType,
                input?.date,
                input?.time,
                input?.cityCode
            )
        // Stored so the next requestVicinityStoreList call can dispose it.
        requestVicinityStoreListSubscriber =
            APISubscriber(object : APICallback<StoreOutput?> {
                override fun onNext(response: StoreOutput?) {
                    callback?.onNext(response)
                }

                override fun onError(exception: APIException) {
                    callback?.onError(exception)
                }
            })
        HttpManager.getInstance().toSubscribe(observable, requestVicinityStoreListSubscriber)
    }

    /**
     * Last subscriber of requestVicinityStoreList.
     */
    private var requestVicinityStoreListSubscriber: DisposableObserver<StoreOutput?>? = null


    /**
     * 保存专享设置
     */
    fun saveExclusiveList(
        model: ExclusiveSettingModel?,
        beType: Int?,
        callback: APICallback<SaveExclusiveOutput?>?
    ) {
        // Cancels a save still in flight so only the latest save reports back.
        if (requestSaveExclusiveSubscriber != null && !requestSaveExclusiveSubscriber!!.isDisposed) {
            requestSaveExclusiveSubscriber!!.dispose()
        }
        val map = hashMapOf<String, String>("biz_from" to "1020")
        map["biz_scenario"] = CollectionUtil.getBizScenario(beType)
        // The model is sent as is, including null; the biz_from code differs from the one used by
        // requestExclusiveList.
        val observable = HttpManager.getInstance()
            .getService(ProductServiceImp::class.java)
            .saveExclusiveSetting(map,model)
        requestSaveExclusiveSubscriber = APISubscriber(object : APICallback<SaveExclusiveOutput?> {
            override fun onNext(response: SaveExclusiveOutput?) {
                callback?.onNext(response)
            }

            override fun onError(exception: APIException) {
                callback?.onError(exception)
            }
        })
        HttpManager.getInstance().toSubscribe(observable, requestSaveExclusiveSubscriber)
    }

    /**
     * Last subscriber of saveExclusiveList, separate from requestExclusiveSubscriber.
     */
    private var requestSaveExclusiveSubscriber: DisposableObserver<SaveExclusiveOutput?>? = null

}
