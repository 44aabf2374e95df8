/*
 * Generic over the screen view type V and open, so each detail screen can share or extend it;
 * showPriceTag can be overridden. Only requestProductDetail goes to the network, and it hands its
 * answer to a lambda. Everything else runs synchronously on the model objects and changes them in
 * place: checked, quantity, position, sequence, classification and coupon fields. The methods that
 * prepare cart data, buildComboComprisesForProducts, updateProducts and buildCouponAddInput,
 * therefore alter the very lines they are given. Callers that need the originals must copy them
 * first.
 */
package app.product.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.api.share.ImageShareItem
import app.api.share.PosterShare
import app.api.share.PosterShareDialog
import app.api.share.ShareChannel
import app.product.tracking.SerializationUtil
import com.elrotia.library.model.detail.AssociationInfo
import com.elrotia.library.model.detail.ComboComprise
import com.elrotia.library.model.detail.ComboProduct
import com.elrotia.library.model.detail.CustomizationsGroup
import com.elrotia.library.model.detail.DePositAssnInput
import com.elrotia.library.model.detail.DetailCustomization
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.ProductSpecialOffer
import com.elrotia.library.model.detail.ProductSuggestion
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.ui.view.McdImage
import com.elrotia.product.loader.ProductService
import com.elrotia.product.model.cart.CartUpdateInput
import product.router.ui.view.BaseProductView
import java.math.BigDecimal

/**
 * The presenter shared by the product detail screens: it loads a product's detail, and turns the
 * detail's combo groups, customizations, special offer and association products into the lists the
 * screen shows and the lines the cart receives.
 */
open class CoffeePresenter<V : BaseProductView>(val context: Context, val mView: V?) {

    /**
     * Created on the first detail request and reused afterwards.
     */
    private val productService by lazy { ProductService() }

    /** Cart line the screen was opened with, and the input it was opened for (initDetailParams). */
    var cartDetail: ProductDetailInfo? = null
    var detailInput: ProductDetailInput? = null

    /**
     * Only stores the two values, with no request. Screens read them back through the public
     * properties.
     */
    fun initDetailParams(cartDetail: ProductDetailInfo?, input: ProductDetailInput?) {
        this.cartDetail = cartDetail
        this.detailInput = input
    }

    /** Loads the detail of input's product; the callback gets the output, or null and the error text. */
    fun requestProductDetail(input: ProductDetailInput, callback: (ProductDetailOutput?, String?) -> Unit) {
        // The lambda gets exactly one of two shapes: the data with a null error, or null data with
        // the exception's message, which may itself be null.
        productService.requestProductNewDetail(input, object : APICallback<ProductDetailOutput?> {
            override fun onNext(data: ProductDetailOutput?) {
                callback(data, null)
            }

            override fun onError(exception: APIException) {
                callback(null, exception.message)
            }
        })
    }

    fun showMessage(message: String?) {
        // Null or empty messages show nothing, so callers can pass an error text straight through.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the price tag picture over the product image; it stays hidden when the tag is empty or
     * the promotion is not bought with the order.
     */
    open fun showPriceTag(imageView: ImageView?, priceTag: String?, withOrder: Boolean?) {
        // A null view is ignored.
        imageView ?: return
        // A null withOrder still shows the tag; only an explicit false hides it.
        if (TextUtils.isEmpty(priceTag) || withOrder == false) {
            imageView.visibility = View.GONE
            return
        }
        // The URL is only loaded into a McdImage. A plain ImageView is still faded in with
        // whatever it already shows.
        if (imageView is McdImage) {
            imageView.setImageUrl(priceTag)
        }
        // The tag starts transparent and fades to full opacity over 300 ms each time it is shown.
        imageView.alpha = 0f
        imageView.visibility = View.VISIBLE
        imageView.animate().alpha(1f).setDuration(300).start()
    }

    /** Opens the share sheet with a picture of the product view and the product's link. */
    fun shareProduct(orderType: Int?, productCode: String?, name: String, view: View?, beType: Int?) {
        // The share dialog needs a FragmentActivity. With any other context, or with a finishing
        // activity, nothing opens.
        val activity = context as? FragmentActivity ?: return
        if (activity.isFinishing) return
        val model = ShareModel()
        model.title = name
        // Null parts become empty. For example, productCode "A1", orderType 1 and a null beType
        // give "pages/product/detail?productCode=A1&orderType=1&beType=".
        model.path = "pages/product/detail?productCode=${productCode ?: ""}&orderType=${orderType ?: ""}&beType=${beType ?: ""}"
        // A view not yet laid out has width or height 0, and createBitmap would throw on it. The
        // picture is skipped instead, and the share goes on without an image.
        if (view != null && view.width > 0 && view.height > 0) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            // Draws the view's current content into the full-size ARGB bitmap.
            view.draw(Canvas(bitmap))
            model.imageBitmap = bitmap
        }
        val dialog = PosterShareDialog(activity)
        val channels = ArrayList<ShareChannel>()
        channels.add(ImageShareItem(activity, 3))
        channels.add(PosterShare(activity, dialog))
        dialog.bindShareContent(channels, model)
        // The poster layout is reset after the content is bound and before the dialog is shown.
        dialog.resetPosterLayout()
        dialog.show()
    }

    // ============ customizations ============

    /** Grouped (grill rule) customizations are shown with the grouped coffee adapter. */
    fun isGroupCustomization(customization: CustomizationsGroup?): Boolean = !customization?.grillRules.isNullOrEmpty()

    /**
     * Marks the server's defaults in every grill rule: an item with a quantity is checked, and a
     * required rule with nothing checked gets its first item that is not sold out.
     */
    fun setupGrillRules(customization: CustomizationsGroup?) {
        // Null rules and rules without items are skipped. Example: a required rule with items
        // [sold out, available, available] and no quantities ends with the second item checked.
        customization?.grillRules?.forEach { rule ->
            val items = rule?.grillItems ?: return@forEach
            // Items with a quantity are checked even in optional rules. Existing checks are never
            // cleared, so running this twice gives the same result.
            items.forEach { item -> if ((item?.quantity ?: 0) > 0) item?.checked = 1 }
            if (rule.requiredFlag == 1 && items.none { it?.checked == 1 }) {
                // When every item is null or sold out, a required rule stays unchecked, and
                // checkCustomization will then answer false.
                items.firstOrNull { it != null && it.soldOut != true }?.checked = 1
            }
        }
    }

    /**
     * True when every required choice is made: each required grill rule has a checked item and each
     * customization with a minimum has at least that many checked values.
     */
    fun checkCustomization(customization: CustomizationsGroup?): Boolean {
        // No customization means there is nothing to choose, so it passes.
        customization ?: return true
        // The return inside forEach leaves checkCustomization itself, because forEach is inline. A
        // required rule fails when none of its items is checked, and also when its item list is
        // null: none is then not called, the result is null, and null != false.
        customization.grillRules?.forEach { rule ->
            if (rule?.requiredFlag == 1 && rule.grillItems?.none { it?.checked == 1 } != false) return false
        }
        // items and options are checked alike, pooled into one list. Only their direct values are
        // counted, not deeper ones.
        val groups = ArrayList<DetailCustomization>()
        customization.items?.filterNotNull()?.let { groups.addAll(it) }
        customization.options?.filterNotNull()?.let { groups.addAll(it) }
        for (group in groups) {
            // A null minimum counts as 0, which means optional. Example: minQuantity 2 with one
            // checked value gives 1 < 2, so the answer is false.
            val min = group.minQuantity ?: 0
            if (min > 0) {
                val checked = group.values?.count { it?.checked == 1 } ?: 0
                if (checked < min) return false
            }
        }
        return true
    }

    /**
     * Copies the choices made on the secondary product (a combo item) into target's customization,
     * matched by code, so both show the same selection.
     */
    fun mergeProductInfo(target: ProductDetailInfo?, secondary: ProductDetailInfo?) {
        // The map is keyed by code from the secondary product's entries. A later entry with the
        // same code replaces an earlier one, so the last match wins.
        val chosen = HashMap<String, DetailCustomization>()
        // collect walks values recursively, picking up choices at any depth. Entries without a
        // code are not stored, but their values are still walked.
        fun collect(list: List<DetailCustomization?>?) {
            list?.forEach { item ->
                val code = item?.code
                if (item != null && !code.isNullOrEmpty()) chosen[code] = item
                collect(item?.values)
            }
        }
        secondary?.customization?.let {
            collect(it.items); collect(it.options)
            it.grillRules?.forEach { rule -> collect(rule?.grillItems) }
        }
        // apply also recurses into values. Target items without a code find no match, because
        // collect never stores empty codes, and they keep their own choices.
        fun apply(list: List<DetailCustomization?>?) {
            list?.forEach { item ->
                chosen[item?.code ?: ""]?.let { from ->
                    item?.checked = from.checked
                    item?.quantity = from.quantity
                }
                apply(item?.values)
            }
        }
        target?.customization?.let {
            apply(it.items); apply(it.options)
            // Grill items take part in the merge too, matched by the same codes as items and
            // options.
            it.grillRules?.forEach { rule -> apply(rule?.grillItems) }
        }
    }

    // ============ combo groups ============

    /** The suggestion groups shown below the combo, each product priced and placed by index. */
    fun buildSuggestions(suggestion: ProductSuggestion?): ArrayList<ComboComprise>? {
        // No suggestion, or no products, gives null rather than an empty list.
        val groups = suggestion?.products ?: return null
        val result = ArrayList<ComboComprise>()
        groups.forEach { group ->
            group ?: return@forEach
            // The groups are tagged in place. getComboProducts later picks suggestion groups by
            // this classification.
            group.classification = ComboComprise.FOOD_CLASS_SUGGESTION
            // Positions restart at 0 in every group.
            group.comboProducts?.forEachIndexed { index, product -> product?.position = index }
            result.add(group)
        }
        return result
    }

    /**
     * Before a cart update each line keeps only the combo products the user chose (a default or a
     * quantity), and groups left with none are dropped.
     */
    fun buildComboComprisesForProducts(products: ArrayList<ProductDetailInfo>?) {
        // Each line's comboItems is replaced. A line with null comboItems keeps null; a line whose
        // groups are all unchosen ends with an empty list.
        products?.forEach { product -> product?.comboItems = selectedComboItems(product?.comboItems) }
    }

    private fun selectedComboItems(items: ArrayList<ComboComprise>?): ArrayList<ComboComprise>? {
        items ?: return null
        val result = ArrayList<ComboComprise>()
        items.forEach { group ->
            group ?: return@forEach
            // A product counts as chosen when it has a quantity or is a default. Example: a group
            // of [default with quantity 0, other with 2, other with 0] keeps the first two, and
            // the default is raised to quantity 1.
            val chosen = group.comboProducts?.filter { it != null && ((it.quantity ?: 0) > 0 || it.isDefault == 1) }
            if (chosen.isNullOrEmpty()) return@forEach
            chosen.forEach { if ((it.quantity ?: 0) <= 0) it.quantity = 1 }
            // The group now holds a new list made of the same, possibly changed, product objects.
            group.comboProducts = ArrayList(chosen)
            result.add(group)
        }
        return result
    }

    /**
     * Cart lines for the suggestion products added to a combo: with isSelected only the products the
     * user chose, each as its own line with its quantity (at least one).
     */
    fun getComboProducts(product: ProductDetailInfo?, isSelected: Boolean): ArrayList<ProductDetailInfo>? {
        // Only suggestion groups count; other combo groups never become lines.
        val groups = product?.comboItems?.filter { it?.classification == ComboComprise.FOOD_CLASS_SUGGESTION }
        if (groups.isNullOrEmpty()) return null
        val lines = ArrayList<ProductDetailInfo>()
        groups.forEach { group ->
            group.comboProducts?.forEach { item ->
                if (item == null || (isSelected && (item.quantity ?: 0) <= 0 && item.isDefault != 1)) return@forEach
                // A line starts from the item's localProductInfo passed through
                // SerializationUtil.deepCopy. It is a new ProductDetailInfo when there is none or
                // the result is of another type. The fields below then overwrite that start.
                val line = item.localProductInfo?.let { SerializationUtil.deepCopy(it) as? ProductDetailInfo } ?: ProductDetailInfo()
                line.code = item.code
                line.name = item.name
                line.image = item.image
                line.price = item.price
                line.type = item.type
                // The quantity is at least 1. With isSelected false, an unchosen item with
                // quantity 0 still becomes a line of 1, while quantity 3 stays 3.
                line.quantity = BigDecimal(maxOf(item.quantity ?: 0, 1))
                lines.add(line)
            }
        }
        // Null rather than an empty list when no item qualifies.
        return if (lines.isEmpty()) null else lines
    }

    /** Keeps every line of a combo update in its own sequence so the cart can tell them apart. */
    fun updateProducts(products: ArrayList<ProductDetailInfo>?) {
        // sequence equals the list index: the first line gets 0, the second 1, and so on. Null
        // entries still take up their index.
        products?.forEachIndexed { index, product -> product?.sequence = index }
    }

    // ============ special offer (buy A get B) ============

    /** The special offer shown as one group of the complimentary list, or null without products. */
    fun buildSpecialOfferComprise(specialOffer: ProductSpecialOffer?, type: Int?, input: ProductDetailInput?): ComboComprise? {
        val products = specialOffer?.products
        // Null or empty products give null, so no offer group is built.
        if (products.isNullOrEmpty()) return null
        val comprise = ComboComprise()
        comprise.isComplimentaryProduct = true
        // The offer counts as a student offer whenever student is set, whatever its value.
        comprise.isStudent = specialOffer.student != null
        comprise.titleImageUrl = specialOffer.titleImageUrl
        comprise.required = specialOffer.required
        comprise.isChoices = 1
        comprise.quantity = 1
        comprise.comboProducts = ArrayList()
        products.forEachIndexed { index, detail ->
            detail ?: return@forEachIndexed
            val item = ComboProduct()
            item.code = detail.code
            item.name = detail.name
            item.image = detail.image
            item.price = detail.price
            item.priceText = detail.priceText
            // The product type falls back to the type argument when the offer product has none.
            item.type = detail.type ?: type
            item.position = index
            // Only the product matching a non-empty defaultCode is a default, and it alone starts
            // with quantity 1. Example: defaultCode "B" over products A and B makes B the default
            // with quantity 1, while A starts at 0.
            item.isDefault = if (!specialOffer.defaultCode.isNullOrEmpty() && specialOffer.defaultCode == detail.code) 1 else 0
            item.quantity = item.isDefault
            item.localProductInfo = detail
            comprise.comboProducts?.add(item)
        }
        // Removal is turned on only for a student offer whose input has no card id. Otherwise
        // canRemove stays as ComboProduct leaves it.
        if (input?.cardId.isNullOrEmpty() && comprise.isStudent) {
            comprise.comboProducts?.forEach { it.canRemove = true }
        }
        return comprise
    }

    /** The offer product the user chose (the offer's default code), as a cart line, or null. */
    fun getSpecialOfferProduct(specialOffer: ProductSpecialOffer?): ProductDetailInfo? {
        val code = specialOffer?.defaultCode
        // The chosen product is found only by defaultCode. A null or empty code, or no matching
        // product, gives null.
        if (code.isNullOrEmpty()) return null
        val product = specialOffer.products?.firstOrNull { it?.code == code } ?: return null
        // A deepCopy result of another type also gives null.
        return SerializationUtil.deepCopy(product) as? ProductDetailInfo
    }

    // ============ association (deposit) products ============

    /** The association products as one group of the deposit list, or null without products. */
    fun buildAssociationList(info: AssociationInfo?): ArrayList<ComboComprise>? {
        val products = info?.products
        // Null or empty products give null. The overload with a quantity builds the cart data
        // instead.
        if (products.isNullOrEmpty()) return null
        val comprise = ComboComprise()
        comprise.name = info.title
        comprise.titleImageUrl = info.titleIcon
        comprise.isChoices = 1
        comprise.quantity = 1
        comprise.code = ComboComprise.ITEM_TAG_DEPOSIT
        // Null products are dropped before positions are given, so positions run 0, 1, 2… without
        // gaps.
        comprise.comboProducts = ArrayList(products.filterNotNull())
        comprise.comboProducts?.forEachIndexed { index, product -> product.position = index }
        return arrayListOf(comprise)
    }

    /**
     * The chosen association product as a cart line (index 0) and the deposit input that goes with
     * the main product (index 1); null when nothing is chosen.
     */
    fun buildAssociationList(info: AssociationInfo?, quantity: BigDecimal?): ArrayList<Any?>? {
        // The chosen product is the first with isDefault 1; when several are marked, only the
        // first counts.
        val chosen = info?.products?.firstOrNull { it?.isDefault == 1 } ?: return null
        val product = ProductDetailInfo()
        product.code = chosen.code
        product.name = chosen.name
        product.image = chosen.image
        product.price = chosen.price
        product.type = chosen.type
        product.couponId = chosen.couponId
        // A null quantity becomes 1.
        product.quantity = quantity ?: BigDecimal.ONE
        product.carProductType = ProductDetailInfo.PRODUCT_TYPE_DEPOSIT_SUB
        val assn = DePositAssnInput()
        assn.type = chosen.type
        assn.status = 1
        assn.tipImage = info.selectedImage
        // The list is typed Any?, so callers must cast by position: index 0 is the
        // ProductDetailInfo and index 1 the DePositAssnInput.
        return arrayListOf(product, assn)
    }

    // ============ coupons ============

    /** The cart update that adds a product chosen for a coupon. */
    fun buildCouponAddInput(product: ProductDetailInfo?, input: ProductDetailInput?): CartUpdateInput {
        val cartInput = CartUpdateInput()
        cartInput.cartType = input?.cartType
        // A null input leaves store, day part, order and business fields null, and the channel
        // falls back to "03".
        cartInput.channelCode = input?.channelCode ?: "03"
        cartInput.daypartCode = input?.daypartCode
        cartInput.orderType = input?.orderType
        cartInput.storeCode = input?.storeCode
        cartInput.beCode = input?.beCode
        cartInput.beType = input?.beType
        // With a null product the update carries an empty products list.
        cartInput.products = ArrayList()
        // The product is changed in place. The input's coupon id and code are written onto it, and
        // both become null when input is null. A missing quantity becomes 1.
        product?.let {
            it.couponId = input?.couponId
            it.couponCode = input?.couponCode
            if (it.quantity == null) it.quantity = BigDecimal.ONE
            cartInput.products?.add(it)
        }
        return cartInput
    }
}
