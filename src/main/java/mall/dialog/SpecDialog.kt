/*
 * Bottom-sheet dialog where a shopper picks one item from each spec group and a quantity for a
 * mall product, and sees the matching SKU's image, stock, price and points. The constructor copies
 * the inputs and styles the window, onCreate builds a starting selection from items flagged
 * defaulted, and EventBus events (OnStartMapEvent, OnResttMapEvent) then change the selection.
 * selectedItemIds, selectedMapping, specSelected and quantity are the shared state that every
 * refresh method reads. Tapping the bottom button sends a settlement request through
 * MallDetailPresenter, and onSettleDetailResult either opens OrderConfirmActivity or dismisses
 * with a toast. EventBus registration happens in showWithAddress and onStart, and onStop
 * unregisters and reports the final choice through SpecDialogListener.
 */
package mall.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.router.UrlRouter
import app.ui.ProgressDialogCallback
import app.list.item.SpecDialogItem
import app.auction.MallDetailPresenter
import app.mall.view.ProductDetailView
import app.ui.widget.RoundCornerOutlineProvider
import app.event.index.MallEventIndex
import com.elrotia.library.location.LocationModel
import com.elrotia.library.model.RNAddressInfo
import com.elrotia.library.model.SettleDetailInput
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.StringUtil
import com.elrotia.mall.R
import com.elrotia.mall.activity.MallDetailActivity
import com.elrotia.mall.activity.OrderConfirmActivity
import com.elrotia.mall.adapter.SpecDialogAdapter
import com.elrotia.mall.event.OnResttMapEvent
import com.elrotia.mall.event.OnStartMapEvent
import com.elrotia.mall.model.MallDetailOutput
import com.elrotia.mall.model.Mapping
import com.elrotia.mall.model.ShareOutput
import com.elrotia.mall.model.Spec
import com.elrotia.mall.model.SpecDetailOutput
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.facebook.drawee.drawable.ScalingUtils

/**
 * The dialog is also the presenter's view, so settlement results come back through
 * onSettleDetailResult, and it handles its own button clicks through onClick.
 */
class SpecDialog(mContext: Context, spec: SpecDetailOutput?, listPriceStr: String?, imgUrl: String?, specName: String?, countInt: Int?, skuIdStr: String?, detail: MallDetailOutput?, pageId: String?, sellType: String?, userId: String?, addressId: String?, addressInfo: RNAddressInfo?, UserType: String?, goodsType: Int?, LimitType: Int?) : Dialog(mContext), View.OnClickListener, ProductDetailView {
    private var mContext : Context? = null
    private var presenter: MallDetailPresenter? = null
    private var skuImage: McdImage? = null
    private var specNameText: TextView? = null
    private var stockText: TextView? = null
    private var quantityText: TextView? = null
    private var addButton: ImageView? = null
    private var subtractButton: ImageView? = null
    var specRecycler: RecyclerView? = null
    private var adapter: SpecDialogAdapter? = null
    private var specItems: ArrayList<SpecDialogItem>? = ArrayList()
    /**
     * Item ids currently chosen, at most one per spec group when the grid behaves; the bottom
     * button proceeds only when the count equals the number of spec groups.
     */
    private var selectedItemIds: ArrayList<Int>? = ArrayList()
    private var selectedSpecText: TextView? = null
    /**
     * The mapping whose item id list equals the selection; it supplies stock, price, points,
     * buyType, toast and operations. It stays null when nothing matches.
     */
    private var selectedMapping: Mapping? = null
    private var selectedImage: String? = ""
    private var selectedSpecNames: String? = ""
    /**
     * Unit price shown while no SKU is matched: product points for sellType "2" or "3", otherwise
     * the listPriceStr passed in. OnResttMap may trim a trailing ".0" from it in place.
     */
    private var listPrice: String? = ""
    private var points: String? = ""
    private var imgUrl: String? = ""
    private var specName: String? = ""
    private var skuId: Long? = 0L

    /**
     * Lower bound for quantity; the subtract button stops here and onCreate raises a smaller
     * starting quantity to it.
     */
    private var baseCount: Int? = null
    private var limitCount: Int? = null
    /**
     * True only while selectedMapping matches the selection; it starts true so that onCreate
     * trusts the default selection.
     */
    private var specSelected: Boolean? = true

    private var specDetail: SpecDetailOutput? = null
    /**
     * Units chosen; the click handlers re-read it from quantityText, so the text on screen is the
     * source of truth between taps.
     */
    private var quantity : Int? = null
    private var skuIdStr: String? = ""

    private var productDetail: MallDetailOutput? = null

    private var pageId: String? = ""

    private var rmbText: TextView? = null
    private var detailAddText: TextView? = null
    private var promotionPointText: TextView? = null
    private var shopNowText: TextView? = null
    private var promotionImage: McdImage? = null

    /**
     * Rebuilt on each order tap with a single Sku entry, so a request always carries exactly one
     * SKU line.
     */
    private var skuList: ArrayList<SettleDetailInput.Sku>? = ArrayList()
    private var sellType: String? = ""
    private var pointsIcon: String? = ""
    private var pointIcon: McdImage? = null
    private var priceText: TextView? = null
    private var userId: String? = ""
    private var addressId: String? = ""
    private var skuNoticeLayout: RelativeLayout? = null
    private var skuNoticeText: TextView? = null
    private var addressInfo: RNAddressInfo? = null
    private var UserType: String? = ""
    private var bottomLayout: LinearLayout? = null
    private var pointsLabel: String? = ""
    /**
     * Last settlement result; OnStartMap reads its detail type to pick the image scale, and before
     * any result arrives that type is null.
     */
    private var settleDetail: SettleDetailOutput? = null
    var dialogLayout: RelativeLayout? = null
    private var pointName: String? = ""
    private var goodsType: Int? = 1
    private var LimitType: Int? = 0
    /**
     * Stays null until setListener is called, so every listener call is skipped before then.
     */
    private var listener: SpecDialogListener? = null

    /**
     * Callbacks to the host: onSetSpec gets the display name, with isdefault true only after a
     * reset; onRefresh gets the error code of a failed settlement; onDissmiss gets the spec list,
     * quantity text and name text when the dialog stops.
     */
    interface SpecDialogListener {
        abstract fun onSetSpec(specName:String?, isdefault:Boolean?)
        abstract fun onRefresh(message:String?)
        abstract fun onDissmiss(selectSpec:List<Spec>?, quantityText:String?, specNameText:String?)
    }

    /**
     * Copies the constructor arguments into fields and sets up the window before onCreate runs.
     */
    init {
        this.mContext = mContext
        this.specDetail = spec
        this.baseCount = spec?.baseCount
        this.limitCount = spec?.limitCount
        this.imgUrl = imgUrl
        this.specName = specName
        this.quantity = countInt
        this.skuIdStr = skuIdStr
        this.productDetail = detail
        this.pointsIcon = detail?.pointsIcon
        this.pointName = detail?.pointShowName
        this.points = detail?.points
        this.pageId = pageId
        this.sellType = sellType
        this.userId = userId
        this.addressId = addressId
        this.addressInfo = addressInfo
        this.UserType = UserType
        this.goodsType = goodsType
        this.LimitType = LimitType


        // Point-priced goods (sellType "2" or "3") show the product's points as their base price
        // instead of the cash list price.
        if (this.sellType == "2" || this.sellType == "3") {
            this.listPrice = detail?.points
        } else {
            this.listPrice = listPriceStr
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // A transparent background replaces the window default, so only the inflated layout's own
        // shapes are visible.
        val mColorDrawable = GradientDrawable()
        mColorDrawable.setColor(Color.TRANSPARENT)

        window?.setWindowAnimations(R.style.mall_dialogWindowAnim)
        window?.setBackgroundDrawable(mColorDrawable)
        // 外部的灰色的透明度
        val dialogWindow = window
        val m = dialogWindow?.attributes
        // A dim of 0.2 darkens the page behind the sheet only lightly.
        m?.dimAmount = 0.2f //默认是0.5f
        window?.attributes = m
    }

    /**
     * Inflates the layout, sizes the window as a bottom sheet, derives the default selection and
     * its mapping, and fills every price, stock, quantity and button view from them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_spec_dialog)
        // Full screen width, 60% of screen height; for example a 2000 px tall screen gives a 1200
        // px sheet.
        setWindowLayout(ViewGroup.LayoutParams(AppConfig.screenWidth, (AppConfig.screenHeight * 0.6).toInt()))
        setGravity(Gravity.BOTTOM)
        setCancelOnTouchOutside(true)

         //find all the components
         skuImage = findViewById<McdImage>(R.id.iv_sku_goods)
         specNameText = findViewById<TextView>(R.id.tv_spec_name)
         stockText = findViewById<TextView>(R.id.tv_spec_stock_num)
         quantityText = findViewById<TextView>(R.id.tv_spec_num)
         addButton = findViewById<ImageView>(R.id.iv_spec_add)
         subtractButton = findViewById<ImageView>(R.id.iv_spec_subtract)
         specRecycler = findViewById<RecyclerView>(R.id.rv_spec)
         selectedSpecText = findViewById<TextView>(R.id.tv_spec_selected)
         rmbText = findViewById<TextView>(R.id.tv_rmb)
         shopNowText = findViewById<TextView>(R.id.tv_shop_now)
         promotionImage = findViewById<McdImage>(R.id.imv_mall_promotion_point)
         skuNoticeLayout = findViewById<RelativeLayout>(R.id.rl_sku_notice)
         skuNoticeText = findViewById<TextView>(R.id.tv_sku_notice)
         dialogLayout = findViewById<RelativeLayout>(R.id.ctl_dialog)
         pointIcon = findViewById<McdImage>(R.id.iv_point)
         priceText = findViewById<TextView>(R.id.tv_product_price) //商品价格
         bottomLayout = findViewById<LinearLayout>(R.id.ctl_bottom)
         detailAddText = findViewById<TextView>(R.id.tv_detail_add) // +
         promotionPointText = findViewById<TextView>(R.id.tv_mall_promotion_point)

        addButton?.setOnClickListener(this)
        subtractButton?.setOnClickListener(this)
        bottomLayout?.setOnClickListener(this)
        val contentLayout = findViewById<RelativeLayout>(R.id.ctl_dialog)
        // 拦截内容区域的点击
        contentLayout?.setOnClickListener { }

        // Each item flagged defaulted joins the selection. Their names are joined with "/", and
        // the first one that has an image supplies the picture; for example defaulted Red and M
        // show "Red/M".
        selectedSpecNames = ""
        selectedItemIds?.clear()
        for (x in 0 until (specDetail?.spec?.size ?: 0)) {
            for (s in 0 until (specDetail?.spec?.get(x)?.itemList?.size ?: 0)) {
                if (specDetail?.spec?.get(x)?.itemList?.get(s)?.defaulted == true) {
                    selectedItemIds?.add(specDetail?.spec?.get(x)?.itemList?.get(s)?.itemId ?: 0)

                    if (selectedImage.isNullOrEmpty()) {
                        selectedImage = specDetail?.spec?.get(x)?.itemList?.get(s)?.img
                    }

                    if (selectedSpecNames.isNullOrEmpty()) {
                        selectedSpecNames = specDetail?.spec?.get(x)?.itemList?.get(s)?.item
                    } else {
                        selectedSpecNames = selectedSpecNames + "/" + specDetail?.spec?.get(x)?.itemList?.get(s)?.item
                    }
                }
            }
        }
        // This reaches the listener only if setListener was called before the dialog was first
        // shown.
        listener?.onSetSpec(selectedSpecNames,false)

        if (selectedImage.isNullOrEmpty()) {
            selectedImage = imgUrl
        }

        // The match is order-insensitive because both lists are sorted first; a selection of [5,
        // 2] matches a mapping of [2, 5]. Sorting changes the mapping's own list and
        // selectedItemIds in place, and the loop stops at the first equal list.
        for (m in 0 until (specDetail?.mapping?.size ?: 0)) {
            val itemIdList = specDetail?.mapping?.get(m)?.itemIdList
            if (itemIdList != null) {
                // 排序后再比较选中的规格组合
                itemIdList.sort()
                selectedItemIds?.sort()
                if (itemIdList == selectedItemIds) {
                    selectedMapping = specDetail?.mapping?.get(m)
                    break
                }
            }
        }
        // The cast requires the selected-spec text to sit in a ConstraintLayout. Its left margin
        // is 20dp when no image is shown and 15dp beside the image.
        var paramsSelected = selectedSpecText?.layoutParams as ConstraintLayout.LayoutParams
        if (selectedImage.isNullOrEmpty()) {
            skuImage?.visibility = View.GONE
            paramsSelected.leftMargin = ExtendUtil.dip2px(context, 20f)
            selectedSpecText?.layoutParams = paramsSelected
        } else {
            skuImage?.visibility = View.VISIBLE
            paramsSelected.leftMargin = ExtendUtil.dip2px(context, 15f)
            selectedSpecText?.layoutParams = paramsSelected

            skuImage?.outlineProvider = RoundCornerOutlineProvider(ExtendUtil.dip2px(context, 10f).toFloat())
            skuImage?.setClipToOutline(true)
            skuImage?.setImageUrl(selectedImage)

            // goodsType 2 centres the image; every other type aligns it to the end with FIT_END.
            if (goodsType != 2) {
                (skuImage?.getHierarchy() as com.facebook.drawee.generic.GenericDraweeHierarchy?)?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_END)
            } else {
                (skuImage?.getHierarchy() as com.facebook.drawee.generic.GenericDraweeHierarchy?)?.setActualImageScaleType(ScalingUtils.ScaleType.CENTER)
            }
        }
        if (selectedSpecNames.isNullOrEmpty()) {
            selectedSpecNames = context.getString(R.string.mall_please_select)
        }

        specNameText?.text = selectedSpecNames

        // Stock above 99 shows the capped string. Stock from 0 to 99 shows the number, and a null
        // stock leaves the text as inflated.
        if ((selectedMapping?.stock ?: 0) > 99) {
            stockText?.text = context.getString(R.string.mall_stock_num_max)
        } else if (selectedMapping?.stock != null) {
            stockText?.text = selectedMapping?.stock.toString()
        }
        // Null quantity and null baseCount both count as 1 here. For example, quantity 1 with
        // baseCount 3 becomes 3, and a still null or non-positive value then becomes 1.
        if ((quantity ?: 1) < (baseCount ?: 1)) {
            quantity = baseCount
        }
        if ((quantity ?: 0) <= 0) {
            quantity = 1
        }
        quantityText?.text = quantity.toString()

        if (selectedMapping?.toast.isNullOrEmpty()) {
            skuNoticeLayout?.visibility = View.INVISIBLE
        } else {
            // The mapping's toast shows only once two or more units are chosen.
            if ((quantity ?: 0) >= 2) {
                skuNoticeLayout?.visibility = View.VISIBLE
                skuNoticeText?.text = selectedMapping?.toast
            }
        }

        // With no defaulted items, or no matched SKU, every item is re-enabled and the plain base
        // price is shown. A trailing ".0" is cut, so "12.0" becomes "12".
        if (selectedItemIds?.isEmpty() == true || specSelected == false) {
            for (x in 0 until (specDetail?.spec?.size ?: 0)) {
                for (s in 0 until (specDetail?.spec?.get(x)?.itemList?.size ?: 0)) {
                    specDetail?.spec?.get(x)?.itemList?.get(s)?.disabled = false
                }
            }
            var quantityTextStr = listPrice.toString()
            if (quantityTextStr.length > 2) {
                val ss = quantityTextStr.substring(quantityTextStr.length - 2, quantityTextStr.length)
                if (ss.contains(".0")) {
                    quantityTextStr = quantityTextStr.substring(0, quantityTextStr.indexOf(".0"))
                }
            }
            priceText?.text = quantityTextStr
        } else {
            updateQuantityText()
        }

        // Null when no mapping matched; the order request sends this value as the SKU id.
        skuId = selectedMapping?.skuId

        updateAddSubtractButtons()

        // Status 8 hides the price, the currency sign, the plus sign and the points text. Other
        // statuses show three of them, and the plus sign is left to updateQuantityText.
        when (productDetail?.status) {
            8 -> {
                priceText?.visibility = View.GONE//价格
                rmbText?.visibility = View.GONE//￥
                detailAddText?.visibility = View.GONE//+
                promotionPointText?.visibility = View.GONE//光点文案

            }
            else -> {
                priceText?.visibility = View.VISIBLE//价格
                rmbText?.visibility = View.VISIBLE//￥
                promotionPointText?.visibility = View.VISIBLE//光点文案
            }
        }

        // Point-priced goods swap the currency sign for the point icon. sellType "2" labels with
        // pointName or a default string, sellType "3" uses the grade string, and cash goods get an
        // empty label.
        if (sellType == "2") {
            pointsLabel = if (pointName.isNullOrEmpty()) context.getString(R.string.mall_integral_point) else pointName
            pointIcon?.visibility = View.VISIBLE
            rmbText?.visibility = View.GONE
            pointIcon?.setImageUrl(pointsIcon)
        } else if (sellType == "3") {
            pointsLabel = context.getString(R.string.mall_integral_grade)
            pointIcon?.visibility = View.VISIBLE
            rmbText?.visibility = View.GONE
            pointIcon?.setImageUrl(pointsIcon)
        } else {
            pointsLabel = ""
            pointIcon?.visibility = View.GONE
        }

        updateBottomButtons()

        // The presenter calls back into the ProductDetailView overrides below, most importantly
        // onSettleDetailResult.
        presenter = MallDetailPresenter(context, this@SpecDialog)

        specItems?.clear()
        // Only the first spec group's row also receives specDetail.limit; every row receives the
        // full mapping list.
        for (y in 0 until (specDetail?.spec?.size ?: 0)) {
            if (y == 0) {
                specItems?.add(SpecDialogItem(1, specDetail?.spec?.get(y), specDetail?.mapping, specDetail?.limit))
            } else {
                specItems?.add(SpecDialogItem(1, specDetail?.spec?.get(y), specDetail?.mapping))
            }
        }
        setupRecycler()
        // The cast requires dialogLayout's parent to be a FrameLayout; the listener gets this
        // dialog and those params on each layout pass of the grid.
        val params = dialogLayout?.layoutParams as FrameLayout.LayoutParams
        specRecycler?.viewTreeObserver?.addOnGlobalLayoutListener(SheetLayoutListener(this, params))

        setupRecycler()
    }

    /**
     * Each call makes a new adapter over the shared specItems list, which updateSelectedSpecs
     * refills before notifying.
     */
    private fun setupRecycler() {
        specRecycler?.layoutManager = LinearLayoutManager(context)
        adapter = SpecDialogAdapter(specItems)
        specRecycler?.adapter = adapter
    }

    /**
     * Handles the plus and minus buttons and the bottom order button; content taps are swallowed
     * by the empty listener set in onCreate.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.iv_spec_add -> {
                quantity = NumberUtil.stringToInteger(quantityText?.text.toString(), 1)
                // Adding requires quantity below the matched stock (or no matched SKU) and below
                // specDetail.max, where null counts as 0. For example, stock 5, max 3 and quantity
                // 3 adds nothing.
                if ((quantity ?: 0) < (selectedMapping?.stock ?: 0) || specSelected == false) {
                    if ((quantity ?: 0) < (specDetail?.max ?: 0)) {
                        quantity = quantity?.plus(1)
                        quantityText?.text = quantity?.toString()
                        updateQuantityText()
                    }
                }
                updateAddSubtractButtons()
                // After a change, the SKU toast appears only for a matched SKU at two or more
                // units.
                if ((quantity ?: 0) >= 2) {
                    if (specSelected == true) {
                        if (selectedMapping?.toast.isNullOrEmpty()) {
                            skuNoticeLayout?.visibility = View.INVISIBLE
                        } else {
                            if ((quantity ?: 0) >= 2) {
                                skuNoticeLayout?.visibility = View.VISIBLE
                                skuNoticeText?.text = selectedMapping?.toast
                            }
                        }
                    }
                }
            }
            R.id.iv_spec_subtract -> {
                quantity = NumberUtil.stringToInteger(quantityText?.text.toString(), 1)
                // Subtracting stops at baseCount, or at 1 when baseCount is null; dropping below
                // two units hides the toast.
                if ((quantity ?: 0) > (baseCount ?: 1)) {
                    quantity = quantity?.minus(1)
                    quantityText?.text = quantity?.toString()
                    updateQuantityText()
                }
                updateAddSubtractButtons()
                if ((quantity ?: 0) < 2) {
                    if (specSelected == true) {
                        skuNoticeLayout?.visibility = View.INVISIBLE
                    }
                }
            }
            R.id.ctl_bottom -> {
                // Logged-out users are sent to the login component and the sheet closes.
                if (AppConfig.isLoggedIn()) {
                    // Takes the activity's latest detail so the status checks below use current
                    // data.
                    if (mContext is MallDetailActivity) {
                        setProductDetail((mContext as MallDetailActivity).mResult)
                    }
                    // Status 11 inside MallDetailActivity opens that activity's bottom dialog and
                    // logs the click instead of placing an order.
                    if (productDetail?.status == 11 && mContext is MallDetailActivity) {
                        (mContext as MallDetailActivity).showDetailBottomDialog()
                        AppTrackUtil.trackDialogClick("商品规则选择抽屉","O麦金特权商品规格选择","O麦金特权商品详情页" , "O麦金会员兑换","","","开通omj会员")
                    } else {
                        // Orders only when every spec group has a selection; for example, two
                        // groups with one chosen item do nothing.
                        if (selectedItemIds?.size == (specDetail?.spec?.size ?: 0)) {
                            showLoadingDialog("")
                            quantity = NumberUtil.stringToInteger(quantityText?.text.toString(), 1)
                            skuList?.clear()
                            skuList?.add(SettleDetailInput.Sku(quantity, skuId))
                            // The scene comes from the first operation's scene when it is
                            // non-empty, otherwise it stays "".
                            var scene = ""
                            if (!productDetail?.operations.isNullOrEmpty()) {
                                if ((productDetail?.operations?.size ?: 0) > 0) {
                                    if ((productDetail?.operations?.get(0)?.scene ?: "").isNotEmpty()) {
                                        scene = productDetail?.operations?.get(0)?.scene ?: ""
                                    }
                                }
                            }
                            // An empty userId falls back to AppConfig's location code. The request
                            // uses the addressId and LimitType last set by showWithAddress, and
                            // the answer arrives in onSettleDetailResult.
                            presenter?.requestSettleDetail(
                                SettleDetailInput(
                                    if (userId.isNullOrEmpty()) AppConfig.getLocationCode() else userId,
                                    NumberUtil.stringToInteger(scene),
                                    NumberUtil.stringToInteger(sellType),
                                    skuList,
                                    productDetail?.promotable,
                                    addressId,
                                    LimitType
                                )
                            )
                        }
                    }
                } else {
                    UrlRouter.startComponentDefault(context,"ComponentUser","login")
                    dismiss()
                }

            }
        }
    }

    //page layout refresh
    @SuppressLint("NotifyDataSetChanged")
    fun updateSelectedSpecs(itemId: Int?) {
        // Clears each group's isSelect, marks the group holding itemId, and takes an availability
        // list: from the clicked item when a SKU is matched, otherwise from defaulted items. The
        // last assignment across groups wins. The cast requires specDetail.spec to be a non-null
        // ArrayList.
        var list: List<Int?>? = ArrayList<Int?>()
        var specs = specDetail?.spec as ArrayList<Spec?>
        for (x in specs.indices) {
            specs[x]?.isSelect = false
        }
        for (x in specs.indices) {
            var items = specs[x]?.itemList
            if (specSelected == true) {
                for (y in 0 until (items?.size ?: 0)) {
                    if (items?.get(y)?.itemId == itemId) {
                        list = items?.get(y)?.available
                        specs[x]?.isSelect = true
                        break
                    }
                }
            } else {
                for (y in 0 until (items?.size ?: 0)) {
                    if (items?.get(y)?.defaulted == true) {
                        list = items?.get(y)?.available
                    }
                }
                for (y in 0 until (items?.size ?: 0)) {
                    if (items?.get(y)?.itemId == itemId) {
                        specs[x]?.isSelect = true
                        break
                    }
                }
            }
        }
        // With more than one group, each unmarked group disables items missing from the
        // availability list, except itemId and defaulted items. For example, picking Red with
        // available [3] leaves size 3 enabled and disables size 4.
        if (specs.size > 1) {
            for (x in specs.indices) {
                if (specs[x]?.isSelect != true) {
                    var items = specs[x]?.itemList
                    for (y in 0 until (items?.size ?: 0)) {
                        if (items?.get(y)?.itemId != itemId && items?.get(y)?.defaulted != true) {
                            items?.get(y)?.disabled = list?.contains(items?.get(y)?.itemId) != true
                        }
                    }
                }
            }
        }

        // specItems is rebuilt from the mutated specs and the adapter is told everything changed.
        specItems?.clear()
        for (y in 0 until (specDetail?.spec?.size ?: 0)) {
            if (y == 0) {
                specItems?.add(SpecDialogItem(1, specDetail?.spec?.get(y), specDetail?.mapping, specDetail?.limit))
            } else {
                specItems?.add(SpecDialogItem(1, specDetail?.spec?.get(y), specDetail?.mapping))
            }
        }

        adapter?.notifyDataSetChanged()

    }

    /**
     * Runs on the main thread when an item is deselected or the selection is reset. It removes
     * that id from the selection by value and restores the product image when imgUrl is set.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    fun OnResttMap(event: OnResttMapEvent?) {
        val itemId = event?.itemId
        val isReset = event?.isReset == true
        selectedItemIds?.remove(itemId ?: 0)
        if (imgUrl.isNullOrEmpty().not()) {

            skuImage?.outlineProvider = RoundCornerOutlineProvider(ExtendUtil.dip2px(context, 10f).toFloat())
            skuImage?.setClipToOutline(true)
            skuImage?.setImageUrl(imgUrl)

            if (goodsType != 2) {
                (skuImage?.getHierarchy() as com.facebook.drawee.generic.GenericDraweeHierarchy?)?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_END)
            } else {
                (skuImage?.getHierarchy() as com.facebook.drawee.generic.GenericDraweeHierarchy?)?.setActualImageScaleType(ScalingUtils.ScaleType.CENTER)
            }
        }
        // 重置
        if (isReset) {
            // On reset, the price multiplies the base price by quantity and trims a trailing ".0".
            // The name reverts to the prompt, the stock hides, and specSelected becomes false.
            var price = NumberUtil.floatMul(NumberUtil.stringToFloat(listPrice),
                (quantity ?: 1).toFloat()).toString()
            if (price.length > 2) {
                val pricePoint = price.substring(price.length - 2, price.length)
                if (pricePoint.contains(".0")) {
                    price = price.substring(0, price.indexOf(".0"))
                }
            }

            priceText?.text = price

            specNameText?.text = context.getString(R.string.mall_please_select)
            stockText?.visibility = View.INVISIBLE
            specSelected = false
            if (specSelected == false) {
                listener?.onSetSpec(context.getString(R.string.mall_please_select_spec),true)

                // The add button is disabled only when quantity equals limitCount or
                // specDetail.max, because stock no longer applies without a matched SKU.
                if (limitCount == quantity || quantity == specDetail?.max) {
                    addButton?.isEnabled = false
                    addButton?.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_add_enable)
                } else {
                    addButton?.isEnabled = true
                    addButton?.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_add)
                }
                val resetPriceText = NumberUtil.floatMul(NumberUtil.stringToFloat(productDetail?.linePrice),(quantity ?: 1).toFloat()).toString()
                val resetPriceText_1 = resetPriceText
                if (resetPriceText_1.contains(".0")) {
                    val resetPriceText_2 = resetPriceText_1.substring(0, resetPriceText_1.indexOf(".0"))
                }

            } else {
                val priceText2 = NumberUtil.floatMul(
                    NumberUtil.stringToFloat(selectedMapping?.linePrice),
                    (quantity ?: 1).toFloat()).toString()

                var priceText_1 = priceText2
                if (priceText_1.contains(".0")) {
                    priceText_1 = priceText_1.substring(0, priceText_1.indexOf(".0"))
                }
            }

            // With specSelected now false, availability comes from defaulted items.
            updateSelectedSpecs(itemId)
            // An emptied selection re-enables every item when there are several groups. In both
            // branches the price text then shows the trimmed listPrice, which replaces the
            // multiplied value set above.
            if (selectedItemIds?.isEmpty() == true) {
                if ((specDetail?.spec?.size ?: 0) > 1) {
                    for (x in 0 until (specDetail?.spec?.size ?: 0)) {
                        for (s in 0 until (specDetail?.spec?.get(x)?.itemList?.size ?: 0)) {
                            specDetail?.spec?.get(x)?.itemList?.get(s)?.disabled = false
                        }
                    }
                }
                // Trimming writes back into listPrice, so later reads see the shortened value.
                if ((listPrice?.length ?: 0) > 2) {
                    val pricePoint = listPrice?.substring(listPrice!!.length - 2, listPrice?.length ?: 0)
                    if (pricePoint != null && pricePoint.contains(".0")) {
                        listPrice = listPrice?.substring(0, listPrice?.indexOf(".0") ?: 0)
                    }
                }

                priceText?.text = listPrice
                promotionPointText?.text = points

                when(productDetail?.status) {
                    8 -> {
                        detailAddText?.visibility = View.GONE
                        promotionPointText?.visibility = View.GONE
                    }
                    else -> {

                        // selectedMapping is not cleared by this handler, so buyType is read from
                        // the last matched mapping.
                        if (StringUtil.strEquals("2", selectedMapping?.buyType)) {
                            if (points.isNullOrEmpty()) {
                                detailAddText?.visibility = View.GONE
                                promotionPointText?.visibility = View.GONE
                            } else {
                                detailAddText?.visibility = View.VISIBLE
                                promotionPointText?.visibility = View.VISIBLE
                            }
                        } else {
                            detailAddText?.visibility = View.GONE
                            promotionPointText?.visibility = View.GONE
                        }
                    }
                }

                subtractButton?.isEnabled = true
                subtractButton?.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_subtract)
            } else {
                if ((listPrice?.length ?: 0) > 2) {
                    val pricePoint = listPrice?.substring(listPrice!!.length - 2, listPrice?.length ?: 0)
                    if (pricePoint != null && pricePoint.contains(".0")) {
                        listPrice = listPrice?.substring(0, listPrice?.indexOf(".0") ?: 0)
                    }
                }
                priceText?.text = listPrice
                promotionPointText?.text = points

                when(productDetail?.status) {
                    8 -> {
                        detailAddText?.visibility = View.GONE
                        promotionPointText?.visibility = View.GONE
                    }
                    else -> {
                        if (StringUtil.strEquals("2", selectedMapping?.buyType)) {
                            if (points.isNullOrEmpty()) {
                                detailAddText?.visibility = View.GONE
                                promotionPointText?.visibility = View.GONE
                                // The bottom label is rebuilt with the point name prefix only when
                                // points text is shown.
                                updateNameText(false)
                            } else {
                                detailAddText?.visibility = View.VISIBLE
                                promotionPointText?.visibility = View.VISIBLE
                                updateNameText(true)
                            }
                        } else {
                            detailAddText?.visibility = View.GONE
                            promotionPointText?.visibility = View.GONE
                            updateNameText(false)
                        }
                    }
                }

                subtractButton?.isEnabled = true
                subtractButton?.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_subtract)
            }

            // After a reset the bottom button is disabled. `&&` binds tighter than `||`, so the
            // dark styling applies for omjFlag with status 2, or for status 11 alone.
            skuNoticeLayout?.visibility = View.INVISIBLE
            bottomLayout?.isEnabled = false
            if (productDetail?.omjFlag == true && productDetail?.status == 2 || productDetail?.status == 11) {
                setTextColors(R.color.lib_orange_FFD099)
                setBottomBackground(ContextCompat.getColor(context, R.color.lib_black_4D2A251E))
            } else {
                setBottomBackground(ContextCompat.getColor(context, R.color.lib_gray_EEE))
                setTextColors(R.color.lib_black_999)
            }
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * Handles a selection change. The event's selectList replaces the selection, or its single
     * itemId is used when the list is empty. specSelected becomes true only when a mapping
     * matches. Otherwise the mapping and skuId are cleared and specSelected is false.
     */
    fun OnStartMap(event: OnStartMapEvent?) {
        if (event != null) {
            selectedItemIds?.clear()
            if (event.selectList.size > 0) {
                val selectList = event.selectList
                for (x in 0 until selectList.size) {
                    selectedItemIds?.add(selectList.get(x) ?: 0)
                }
            } else {
                selectedItemIds?.add(event.itemId ?: 0)
            }
        }

        // The selection is re-matched from scratch, and skuId and specSelected stay cleared unless
        // some mapping's sorted id list equals it.
        selectedMapping = null
        skuId = null
        specSelected = false
        for (m in 0 until (specDetail?.mapping?.size ?: 0)) {
            val itemIdList = specDetail?.mapping?.get(m)?.itemIdList
            if (itemIdList != null) {
                // 排序后再比较选中的规格组合
                itemIdList.sort()
                selectedItemIds?.sort()
                if (itemIdList == selectedItemIds) {
                    selectedMapping = specDetail?.mapping?.get(m)
                    skuId = selectedMapping?.skuId
                    specSelected = true
                    break
                }
            }
        }

        // The name and image are rebuilt from items flagged defaulted, not from selectedItemIds.
        selectedSpecNames = ""
        selectedImage = ""
        for (x in 0 until (specDetail?.spec?.size ?: 0)) {
            for (s in 0 until (specDetail?.spec?.get(x)?.itemList?.size ?: 0)) {
                if (specDetail?.spec?.get(x)?.itemList?.get(s)?.defaulted == true) {
                    if (selectedImage.isNullOrEmpty()) {
                        selectedImage = specDetail?.spec?.get(x)?.itemList?.get(s)?.img
                    }

                    if (selectedSpecNames.isNullOrEmpty()) {
                        selectedSpecNames = specDetail?.spec?.get(x)?.itemList?.get(s)?.item
                    } else {
                        selectedSpecNames = selectedSpecNames + "/" + specDetail?.spec?.get(x)?.itemList?.get(s)?.item
                    }
                }
            }
        }

        if (selectedImage.isNullOrEmpty()) {
            selectedImage = imgUrl
        }

        skuImage?.outlineProvider = RoundCornerOutlineProvider(ExtendUtil.dip2px(context, 10f).toFloat())
        skuImage?.setClipToOutline(true)
        skuImage?.setImageUrl(selectedImage)

        // The scale type follows settleDetail's detail type, so it is FIT_END until a settlement
        // result with type 2 exists.
        if (settleDetail?.detail?.type != 2) {
            (skuImage?.getHierarchy() as com.facebook.drawee.generic.GenericDraweeHierarchy?)?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_END)
        } else {
            (skuImage?.getHierarchy() as com.facebook.drawee.generic.GenericDraweeHierarchy?)?.setActualImageScaleType(ScalingUtils.ScaleType.CENTER)
        }

        if (specSelected == true) {
            listener?.onSetSpec(selectedSpecNames,false)
            specNameText?.text = selectedSpecNames

            stockText?.visibility = View.VISIBLE
            if ((selectedMapping?.stock ?: 0) > 99) {
                stockText?.text = context.getString(R.string.mall_stock_num_max)
            } else if (selectedMapping?.stock != null) {
                stockText?.text = selectedMapping?.stock.toString()
            }
        } else {
            specNameText?.text = context.getString(R.string.mall_please_select)
            stockText?.visibility = View.GONE
        }
        // A matched SKU caps quantity at its stock; for example, 5 units with stock 3 become 3.
        if ((quantity ?: 1) > (selectedMapping?.stock ?: 0) && specSelected == true) {
            quantity = selectedMapping?.stock
            quantityText?.text = quantity.toString()
        }

        if (specSelected == true && productDetail?.status != 8) {
            // The total is points or cash price multiplied by quantity, depending on sellType,
            // with a trailing ".0" trimmed. Status 8 skips the price and hides the points views.
            var priceText = if (sellType == "2" || sellType == "3") {
                NumberUtil.floatMul(NumberUtil.stringToFloat(selectedMapping?.points),
                    (quantity ?: 1).toFloat()).toString()
            } else {
                NumberUtil.floatMul(NumberUtil.stringToFloat(selectedMapping?.price),
                    (quantity ?: 1).toFloat()).toString()
            }
            if (priceText.length > 2) {
                val priceTotal = priceText.substring(priceText.length - 2, priceText.length)
                if (priceTotal.contains(".0")) {
                    priceText = priceText.substring(0, priceText.indexOf(".0"))
                }
            }

            this.priceText?.text = priceText

            var pointsText = ""
            // buyType "2" marks a cash-plus-points SKU; the plus sign and points show only when
            // the mapping has points.
            if (StringUtil.strEquals("2", selectedMapping?.buyType)) {
                if (selectedMapping?.points.isNullOrEmpty()) {
                    detailAddText?.visibility = View.GONE
                    promotionPointText?.visibility = View.GONE
                } else {
                    pointsText = NumberUtil.floatMul(
                        (selectedMapping?.points ?: "0").toFloat(),
                        (quantity ?: 1).toFloat()).toString()
                    if (pointsText.contains(".0")) {
                        pointsText = pointsText.substring(0, pointsText.indexOf(".0"))
                    }

                    detailAddText?.visibility = View.VISIBLE
                    promotionPointText?.visibility = View.VISIBLE
                    promotionPointText?.text = selectedMapping?.points
                }

                promotionPointText?.text = pointsText
            } else {
                detailAddText?.visibility = View.GONE
                promotionPointText?.visibility = View.GONE
            }
        } else if (specSelected == true && productDetail?.status == 8) {
            detailAddText?.visibility = View.GONE
            promotionPointText?.visibility = View.GONE
        }

        if (specSelected == true) {
            if (selectedMapping?.toast.isNullOrEmpty()) {
                skuNoticeLayout?.visibility = View.INVISIBLE
            } else {
                if ((quantity ?: 0) >= 2) {
                    skuNoticeLayout?.visibility = View.VISIBLE
                    skuNoticeText?.text = selectedMapping?.toast
                }
            }
        }



        // The grid refreshes before the buttons, so the button states use the new selectedMapping
        // and quantity.
        updateSelectedSpecs(event?.itemId)

        updateBottomButtons()
        updateAddSubtractButtons()
        shopNowText?.visibility = View.VISIBLE
    }

    /**
     * Draws the order button as a pill with 21dp corners in the given colour.
     */
    private fun setBottomBackground(color: Int) {
        var gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(color)
        gradientDrawable.cornerRadius = ExtendUtil.dip2px(context,21f).toFloat()
        bottomLayout?.background = gradientDrawable
    }

    /**
     * Applies one colour resource to the order text, price, currency sign, plus sign and points
     * count together.
     */
    private fun setTextColors(colorRes: Int) {
        shopNowText?.setTextColor(ContextCompat.getColor(context, colorRes))//下单→
        priceText?.setTextColor(ContextCompat.getColor(context, colorRes)) //【价格】
        rmbText?.setTextColor(ContextCompat.getColor(context, colorRes)) //￥
        detailAddText?.setTextColor(ContextCompat.getColor(context, colorRes)) //光点opt文案 +
        promotionPointText?.setTextColor(ContextCompat.getColor(context, colorRes)) //光点opt数量
    }

    /**
     * Sets the order label only when the mapping has operations, using the first one. With a point
     * name, buyType "2" and a status other than 8, isCheckAdd prefixes the point name to the
     * operation name. Otherwise pointsLabel is the prefix, with no prefix for status 8.
     */
    private fun updateNameText(isCheckAdd : Boolean) {
        if (selectedMapping?.operations.isNullOrEmpty().not()) {
            fillPointsName()
            val bean = selectedMapping?.operations?.get(0)

            if (pointName != null && (pointName?.length ?: 0) > 0
                && (StringUtil.strEquals("2", selectedMapping?.buyType) && productDetail?.status != 8 )) {
                if (bean?.name.isNullOrEmpty().not()) {
                    if (! isCheckAdd) {
                        shopNowText?.text = bean?.name
                    } else {
                        shopNowText?.text = pointName + bean?.name
                    }
                } else {
                    shopNowText?.text = pointName
                }
            } else {
                shopNowText?.text =
                    if (bean?.name.isNullOrEmpty().not()) {
                        if (productDetail?.status == 8) {
                            bean?.name
                        } else {
                            pointsLabel + bean?.name
                        }
                } else { "" }
            }

        }
    }

    /**
     * Refreshes the order button from the first operation of the matched mapping. Without a
     * mapping or operations nothing changes, so the button keeps its previous text and state.
     */
    @SuppressLint("SetTextI18n")
    private fun updateBottomButtons() { // 刷新下单按钮

        if (selectedMapping?.operations.isNullOrEmpty().not()) {
            fillPointsName()
            val bean = selectedMapping?.operations?.get(0)
            // Here the point name always prefixes a non-empty operation name; when the name is
            // empty the point name stands alone.
            if (pointName != null && (pointName?.length ?: 0) > 0
                && (StringUtil.strEquals("2", selectedMapping?.buyType) && productDetail?.status != 8)) {
                shopNowText?.text =
                    if (bean?.name.isNullOrEmpty().not()) {
                        pointName + bean?.name
                } else {
                    pointName
                }
            } else {
                shopNowText?.text =
                    if (bean?.name.isNullOrEmpty().not()) {
                        if (productDetail?.status == 8) {
                            bean?.name
                        } else  {
                            pointsLabel + bean?.name
                        }

                } else {
                    ""
                }
            }

            // The side picture shows only for omjFlag with status 2, or status 11, and only when
            // the operation has a namePic.
            if ((productDetail?.omjFlag == true && productDetail?.status == 2 || productDetail?.status == 11)
                && bean?.namePic.isNullOrEmpty().not()) {
                promotionImage?.visibility = View.VISIBLE
                promotionImage?.setImageUrl(bean?.namePic) //下单按钮右侧图片
            } else {
                promotionImage?.visibility = View.GONE
            }

            // Only click == 1 enables ordering; every other value greys the button out, or dims it
            // for the membership styles.
            if (bean?.click == 1) {
                bottomLayout?.isEnabled = true
                if (productDetail?.omjFlag == true && productDetail?.status == 2 || productDetail?.status == 11) {
                    setTextColors(R.color.lib_orange_FFD099)
                    setBottomBackground(ContextCompat.getColor(context, R.color.lib_black_2A251E))
                } else {
                    setTextColors(R.color.lib_black)
                    setBottomBackground(ContextCompat.getColor(context, R.color.lib_orange_FFBC0D))
                }
            } else {
                bottomLayout?.isEnabled = false
                if (productDetail?.omjFlag == true && productDetail?.status == 2 || productDetail?.status == 11) {
                    setTextColors(R.color.lib_orange_FFD099)
                    setBottomBackground(ContextCompat.getColor(context, R.color.lib_black_4D2A251E))
                } else {
                    setTextColors(R.color.lib_black_999)
                    setBottomBackground(ContextCompat.getColor(context, R.color.lib_gray_EEE))
                }
            }
        }
    }

    /**
     * Only cash goods (sellType "1") with buyType "2" get a default point name, and only when none
     * is set. The value stays in pointName for later calls.
     */
    private fun fillPointsName() {
        if (sellType == "1") {
            if (TextUtils.isEmpty(pointName)) {
                if (StringUtil.strEquals("2", selectedMapping?.buyType)) {
                    pointName = context.getString(R.string.mall_integral_point)
                }
            }
        }
    }

    /**
     * Point goods use the mapping's points and cash goods use its price, each multiplied by
     * quantity. When that field is empty, the unmultiplied base price is used instead.
     */
    fun updateQuantityText() {
        var priceText = if (sellType == "2" || sellType == "3") {
            if (selectedMapping?.points.isNullOrEmpty()) {
                NumberUtil.stringToFloat(listPrice).toString()
            } else {
                NumberUtil.floatMul(NumberUtil.stringToFloat(selectedMapping?.points),
                    quantity?.toFloat() ?: 1.0f).toString()
            }
        } else {
            if (selectedMapping?.price.isNullOrEmpty()) {
                NumberUtil.stringToFloat(listPrice).toString()
            } else {
                NumberUtil.floatMul(NumberUtil.stringToFloat(selectedMapping?.price),
                    quantity?.toFloat() ?: 1.0f).toString()
            }
        }

        // For cash goods with buyType "2" the plus sign and points show. The points come from the
        // mapping, or else from the product, multiplied by quantity, and the text is empty when
        // neither has points.
        if (sellType != "2" && sellType != "3") {
            if (StringUtil.strEquals("2", selectedMapping?.buyType)) {
                detailAddText?.visibility = View.VISIBLE
                promotionPointText?.visibility = View.VISIBLE
                var pointsText: String
                if (selectedMapping?.points.isNullOrEmpty()) {
                    if (points.isNullOrEmpty().not()) {
                        pointsText = NumberUtil.floatMul(
                            NumberUtil.stringToFloat(points),
                            quantity?.toFloat() ?: 1.0f).toString()
                    } else {
                        pointsText = ""
                    }
                } else {
                    var priceStr = NumberUtil.floatMul(
                        NumberUtil.stringToFloat(selectedMapping?.points),
                        quantity?.toFloat() ?: 1.0f).toString()
                    if (priceStr.contains(".0")) {
                        priceStr = priceStr.substring(0, priceStr.indexOf(".0"))
                    }
                    pointsText = priceStr
                }
                promotionPointText?.text = pointsText
            } else {
                detailAddText?.visibility = View.GONE
                promotionPointText?.visibility = View.GONE
            }
        }

        // Strings longer than two characters ending in ".0" are cut at the first ".0", so "19.0"
        // becomes "19" and "19.5" stays.
        if (priceText.length > 2) {
            val priceTotal = priceText.substring(priceText.length - 2, priceText.length)
            if (priceTotal.contains(".0")) {
                priceText = priceText.substring(0, priceText.indexOf(".0"))
            }
        }
        this.priceText?.text = priceText
    }

    /**
     * Subtract is disabled at baseCount only for a matched SKU. Add is disabled at limitCount, max
     * or stock for a matched SKU; otherwise it is disabled only at limitCount or max. For example,
     * stock 3 with quantity 3 disables add once a SKU is matched.
     */
    private fun updateAddSubtractButtons() {
        if (baseCount == quantity && specSelected == true) {
            subtractButton?.isEnabled = false
            subtractButton?.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_subtract_enable)
        } else {
            subtractButton?.isEnabled = true
            subtractButton?.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_subtract)
        }

        if ((limitCount == quantity || quantity == specDetail?.max || selectedMapping?.stock == quantity) && specSelected == true) {
            addButton?.isEnabled = false
            addButton?.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_add_enable)
        } else if (limitCount != quantity && quantity != specDetail?.max) {
            addButton?.isEnabled = true
            addButton?.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_add)
        } else {
            addButton?.isEnabled = false
            addButton?.background = ContextCompat.getDrawable(context, R.drawable.mall_spec_add_enable)
        }
    }

    /**
     * Each of these setters returns the dialog through apply, so calls can be chained.
     */
    fun setGravity(gravity: Int) = apply {
        window?.setGravity(gravity)
    }

    fun setCancelOnTouchOutside(cancel: Boolean) = apply {
        setCanceledOnTouchOutside(cancel)
    }

    fun setWindowLayout(params: ViewGroup.LayoutParams?) = apply {
        // Null params give a window layout of 0 by 0.
        window?.setLayout(params?.width ?: 0, params?.height ?: 0)
    }

    fun setListener(listener: SpecDialogListener) {
        this.listener = listener
    }

    /**
     * The address and LimitType are stored before showing, so the next settlement request uses
     * them. EventBus registration is skipped when already registered, and status 11 inside
     * MallDetailActivity logs an exposure.
     */
    fun showWithAddress(addr: RNAddressInfo?, addr_status: Int?) {
        this.addressInfo = addr
        this.addressId = addr?.id
        this.LimitType = addr_status

        super.show()

        if (!EventBus.getDefault().isRegistered(this)) {
            val builder = EventBus.builder()
            builder.addIndex(MallEventIndex())
            builder.build()
            EventBus.getDefault().register(this)
        }

        if (productDetail?.status == 11 && mContext is MallDetailActivity) {
            AppTrackUtil.trackDialogShow("提示弹窗","商品规则选择抽屉","O麦金特权商品详情页" , "","开通omj会员")
        }
    }

    /**
     * The loading indicator is delegated to the host, and only when the host implements
     * ProgressDialogCallback.
     */
    override fun showLoadingDialog(message: String?) {
        if (mContext is ProgressDialogCallback) {
            (mContext as ProgressDialogCallback).showProgressDialog(message)
        }
    }

    override fun hideLoadingDialog() {
        if (mContext is ProgressDialogCallback) {
            (mContext as ProgressDialogCallback).dismissProgressDialog()
        }
    }

    /**
     * Keeps the result for OnStartMap's image scaling. A null result dismisses the dialog, shows
     * the error message and passes the error code to onRefresh.
     */
    override fun onSettleDetailResult(
        result: SettleDetailOutput?,
        errorMessage: String?,
        errorCode: String?
    ) {
        settleDetail = result
        if (result == null) {
            this.dismiss()
            DialogUtil.showShortPromptToast(context, errorMessage)
            listener?.onRefresh(errorCode)

        } else {
            var goodsUrl = ""
            // The member image comes from the first goods entry when present, otherwise an empty
            // string is passed on.
            if (result?.detail != null && result?.detail?.goodsDetail != null
                && result?.detail?.goodsDetail?.goods != null
                && result?.detail?.goodsDetail?.goods.isNullOrEmpty() == false
                && result?.detail?.goodsDetail?.goods?.get(0) != null
            ) {
                goodsUrl = result?.detail?.goodsDetail?.goods?.get(0)?.memberImage ?: ""
            }

            val omjFlag = productDetail?.omjFlag

            // Order confirmation opens only from a FragmentActivity host; the dialog dismisses in
            // either case.
            if (mContext is FragmentActivity) {
                val status = productDetail?.status
                OrderConfirmActivity.startActivity( mContext as FragmentActivity, status, omjFlag, goodsUrl, specName, result, skuIdStr, productDetail?.productType, productDetail, pageId, sellType, userId, addressId, addressInfo, UserType, "", "")
            }

            this.dismiss()
        }
    }

    fun setProductDetail(detail: MallDetailOutput?) {
        productDetail = detail
    }

    override fun onCityCodeResult(
        result: LocationModel?,
        errorMessage: String?,
        errorCode: String?
    ) {
    }

    override fun onProductDetailResult(
        result: MallDetailOutput?,
        errorMessage: String?,
        errorCode: String?
    ) {
    }

    override fun onSpecDetailResult(result: SpecDetailOutput?, errorMessage: String?) {
    }

    override fun onFreightResult(result: Any?, errorMessage: String?, errorCode: String?) {
    }

    override fun onShareResult(result: ShareOutput?, errorMessage: String?) {
    }

    /** Hears the choice grid's selections while shown; onStop stops listening. */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregisters from EventBus and reports the result. The quantity text is sent only when a SKU
     * is matched, otherwise the "please select" prompt, together with the spec list and the
     * displayed name.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        var specName2 = ""

        if (specSelected == true) {
            specName2 = quantityText?.text.toString()
        } else {
            specName2 = context.getString(R.string.mall_please_select)
        }
        listener?.onDissmiss(specDetail?.spec,specName2,specNameText?.text.toString())

    }

}
