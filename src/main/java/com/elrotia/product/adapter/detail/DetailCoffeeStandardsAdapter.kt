/*
 * Shows each spec type of a product as a row with its name and a grid of that type's specs. It
 * keeps each spec's enabled state, default state and display details in line with the product's
 * spec combinations. Each entry of productDetails carries a matchedSpecsCode: a comma-separated
 * list of "typeCode-specCode" pairs naming one valid combination. applyDetailInfo copies right
 * info, name style and tag from those combinations onto the spec items. updateEnableState runs
 * when notifyUpdateEnable is called on the listener given to each inner DetailStandardsAdapter; it
 * narrows the other types to specs that combine with the pick, and the resulting defaults are then
 * passed to the ProductListListener through defaultSpecCodes.
 */
package com.elrotia.product.adapter.detail

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.product.listener.OnStandardsSelectListener
import app.product.callback.ProductListListener
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.model.detail.SpecItem
import com.elrotia.library.model.detail.SpecTypeItem
import com.elrotia.product.R

/**
 * specTypes is the list the rows show, and its SpecItem flags are changed in place. productDetails
 * lists the valid combinations and is only read. isClickable is passed to each inner adapter as
 * hideSpread.
 */
class DetailCoffeeStandardsAdapter(val mContext: Context, private var specTypes: ArrayList<SpecTypeItem>?, val productDetails: ArrayList<ProductDetailInfo>?, var listener: ProductListListener?, var isClickable: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds one group row: its name label and the nested grid of that group's specs.
     */
    inner class CoffeeStandardsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var groupNameView: TextView? = itemView.findViewById(R.id.tv_product_group_name)
        var dishesView: RecyclerView? = itemView.findViewById(R.id.rv_dishes_list)
        /**
         * Starts at -1 so the first bind always builds an inner adapter. After that it records
         * which group index that adapter was created for.
         */
        var boundGroup: Int = -1
    }

    /**
     * When true, a single group hides its name, and groups with four or more specs get four
     * columns instead of three.
     */
    private var isLargeLayout = false
    // A spec pick updates which specs can still be combined, then hands the chosen spec codes on.
    private var itemListener: OnStandardsSelectListener = object : OnStandardsSelectListener {
        override fun notifyUpdateEnable(position: Int, standardsType: Int) {
            updateEnableState(position, standardsType)
            listener?.productListener(defaultSpecCodes)
        }
    }

    //1.默认规格
    val defaultSpecCodes: ArrayList<String> = ArrayList()
        get() {
            // The getter refills the same list instance on every read, so a reference kept from an
            // earlier read changes too. Each type adds at most one "typeCode-specCode" entry, for
            // its first spec with isDefault == 1, and a type with no default adds nothing.
            // Example: size with default M and temp with default hot gives [size-M, temp-hot].
            // With specTypes null the list is returned without being cleared.
            if (specTypes == null) {
                return field
            }
            field.clear()
            specTypes?.forEach {
                if (it?.specs == null) {
                    return@forEach
                }
                val typeCode = it?.code
                val defaultSpec = it?.specs?.firstOrNull { spec ->
                    spec?.isDefault == 1
                }
                if (defaultSpec != null) {
                    field.add("$typeCode-${defaultSpec.code}")
                }
            }
            return field
        }

    /**
     * Null info leaves everything unchanged. info.matchedSpecsCode names the combination currently
     * shown. Its own rightInfo, specsStyle and specTag are only checked for null, and that result
     * decides how neighbouring combinations fill specs below.
     */
    fun applyDetailInfo(info: ProductDetailInfo?) {
        if (info == null) {
            return
        }
        //1.清空各规格的附加信息
        specTypes?.forEach {
            // Every spec starts cleared, so a spec no combination reaches below ends up with no
            // extra info.
            it?.specs?.forEach {
                it?.rightInfo = null
                it?.specsStyle = null
                it?.specTag = null
            }
        }
        val defaultRightInfo = info.rightInfo != null
        val defaultNameStyle = info.specsStyle != null
        val defaultSpecTag = info.specTag != null
        val matchedSpecCode = info.matchedSpecsCode
        // Without a matched code the cleared state stays, and the method returns before
        // notifyDataSetChanged.
        if (TextUtils.isEmpty(matchedSpecCode)) {
            return
        }
        // Number of spec types, which is the number of codes a full combination carries.
        val codeCount = specTypes?.size ?: 0
        productDetails?.forEach { detail ->
            val rightInfo = detail.rightInfo != null
            val nameStyle = detail.specsStyle != null
            val specTag = detail.specTag != null
            val productCode = detail.matchedSpecsCode
            // isSingle marks a combination that differs from the matched one in exactly one spec.
            var isSingle = false
            if (TextUtils.isEmpty(productCode)) {
                return@forEach
            }
            val codes = productCode?.split(",")
            var count = 0
            // The match uses String.contains on the whole matched string, so it is a substring
            // test rather than a comparison with each listed code.
            codes?.forEachIndexed { index, code ->
                if (matchedSpecCode?.contains(code) == true) {
                    count++
                }
                // The test runs once, at index codeCount - 1, after that code has been counted.
                // Example with three types: matched "size-M,temp-hot,sugar-0" and detail
                // "size-L,temp-hot,sugar-0" give counts 0, 1, 2, and 2 == 3 - 1 sets isSingle.
                // With only one type it is never set.
                if (codeCount != 1 && index == codeCount - 1 && count == codeCount - 1) {
                    isSingle = true
                }
            }
            // Each "type-spec" code of this combination is looked up in specTypes. Only the first
            // enabled spec with that code in the matching type receives info.
            codes?.forEach {
                val dims = it.split("-")
                if (dims.isEmpty() && 2 != dims.size) {
                    return@forEach
                }
                val listData = specTypes
                listData?.forEach typeFor@{ type ->
                    if (type == null) {
                        return@typeFor
                    }
                    if (type.code == dims[0]) {
                        val specs = type.specs ?: return@typeFor
                        for (spec in specs) {
                            if (spec?.code == dims[1] && spec?.isEnable == true) {
                                //命中规格 使用最优信息配置
                                if (productCode == matchedSpecCode) {
                                    // An exact match overwrites all three fields from this detail,
                                    // writing null where the detail has none. It therefore wins
                                    // over anything an earlier detail filled.
                                    spec.rightInfo = if (rightInfo) {
                                        detail.rightInfo
                                    } else {
                                        null
                                    }
                                    spec.specsStyle = if (nameStyle) {
                                        detail.specsStyle
                                    } else {
                                        null
                                    }
                                    spec.specTag = if (specTag) {
                                        detail.specTag
                                    } else {
                                        null
                                    }
                                    break
                                }
                                // For a one-spec neighbour, the matched info decides how each
                                // field is filled. If the matched info has the field, only specs
                                // still lacking it take the neighbour's value, so the first such
                                // neighbour in productDetails wins. Otherwise the neighbour's
                                // value is copied onto specs whose code is absent from the matched
                                // string, which is the spec where the two combinations differ.
                                if (isSingle) {
                                    if (defaultNameStyle) {
                                        if (spec.specsStyle == null) {
                                            spec.specsStyle = if (nameStyle) {
                                                detail.specsStyle
                                            } else {
                                                null
                                            }
                                        }
                                    } else {
                                        if (nameStyle) {
                                            if (matchedSpecCode?.contains(it) == false) {
                                                spec.specsStyle = detail.specsStyle
                                            }
                                        }
                                    }
                                    if (defaultRightInfo) {
                                        if (spec.rightInfo == null) {
                                            spec.rightInfo = if (rightInfo) {
                                                detail.rightInfo
                                            } else {
                                                null
                                            }
                                        }
                                    } else {
                                        if (rightInfo) {
                                            if (matchedSpecCode?.contains(it) == false) {
                                                spec.rightInfo = detail.rightInfo
                                            }
                                        }
                                    }
                                    if (defaultSpecTag) {
                                        if (spec.specTag == null) {
                                            spec.specTag = if (specTag) {
                                                detail.specTag
                                            } else {
                                                null
                                            }
                                        }
                                    } else {
                                        if (specTag) {
                                            if (matchedSpecCode?.contains(it) == false) {
                                                spec.specTag = detail.specTag
                                            }
                                        }
                                    }
                                    break
                                }
                                // With a single spec type every combination is one code, so each
                                // spec takes its own detail's values for the fields it does not
                                // have yet.
                                if (codeCount == 1) {
                                    if (spec.rightInfo == null) {
                                        spec.rightInfo = if (rightInfo) {
                                            detail.rightInfo
                                        } else {
                                            null
                                        }
                                    }
                                    if (spec.specsStyle == null) {
                                        spec.specsStyle = if (nameStyle) {
                                            detail.specsStyle
                                        } else {
                                            null
                                        }
                                    }
                                    if (spec.specTag == null) {
                                        spec.specTag = if (specTag) {
                                            detail.specTag
                                        } else {
                                            null
                                        }
                                    }
                                }
                                // Stops at the first enabled spec with this code even when no
                                // branch above applied to it.
                                break
                            }
                        }
                    }
                }
            }
        }
        // Rebinds all rows so the inner grids show the new info.
        notifyDataSetChanged()
    }

    /**
     * Both collections are rebuilt by each updateEnableState call and stay public afterwards.
     * specCodesByType maps a type code to the spec codes found in combinations that contain the
     * picked spec. matchedSpecCodes gathers every code from every combination, duplicates
     * included.
     */
    val specCodesByType = HashMap<String, ArrayList<String>>()
    val matchedSpecCodes = ArrayList<String>()
    /**
     * childPosition is the picked spec's index within the group at groupPosition, in the order
     * itemListener passes them. An out-of-range group returns before anything is cleared.
     */
    fun updateEnableState(childPosition: Int, groupPosition: Int) {
        if (specTypes.isNullOrEmpty() || specTypes?.size == 0 || specTypes?.size!! <= groupPosition) {
            return
        }
        // The collections are cleared before the spec checks below. So an out-of-range child or an
        // empty spec code leaves both collections empty and no flags changed.
        specCodesByType.clear()
        matchedSpecCodes.clear()
        val childCode = specTypes?.get(groupPosition)?.code
        val childSpecs = specTypes?.get(groupPosition)?.specs
        if (childSpecs == null || childSpecs.size == 0 || childSpecs.size <= childPosition) {
            return
        }
        val specCode = childSpecs[childPosition]?.code
        if (TextUtils.isEmpty(specCode)) {
            return
        }
        // Picked code in the same "type-spec" form that matchedSpecsCode uses, e.g. size-S.
        val scrChildCode = "$childCode-$specCode"
        //获取商品命中的规格组合
        productDetails?.forEach {
            val codes = it.matchedSpecsCode
            if (TextUtils.isEmpty(codes)) {
                return@forEach
            }
            val allCodes = codes!!.split(",")
            matchedSpecCodes.addAll(allCodes)
            //命中了当前选中的规格
            if (allCodes.contains(scrChildCode)) {
                // Only combinations containing the pick feed specCodesByType, including the pick's
                // own type. Example: combinations "size-S,temp-hot", "size-M,temp-hot" and
                // "size-M,temp-iced" with size-S picked give size -> [S] and temp -> [hot].
                allCodes.forEach {
                    val dims = it.split("-")
                    if (dims.isNotEmpty()) {
                        val type = dims[0]
                        val code = dims[1]
                        if (specCodesByType.containsKey(type)) {
                            specCodesByType[type]?.add(code)
                        } else {
                            specCodesByType[type] = arrayListOf(code)
                        }
                    }
                }
            }
        }
        //类型
        //可用性判断  当前选中的类不能关闭
        specTypes?.forEachIndexed { index, type ->
            val id = type?.code
            // Types with an empty code are left untouched.
            if (TextUtils.isEmpty(id)) {
                return@forEachIndexed
            }
            // Set when this type's default spec gets disabled, so another enabled spec must become
            // the default.
            var isRefreshDefault = false //是否需要刷新默认
            if (specCodesByType.containsKey(id)) {
                val childCodes = specCodesByType[id]
                //规格
                type?.specs?.forEach {
                    if (it == null) {
                        return@forEach
                    }
                    if (groupPosition == index) {
                        //当前类 关闭可用性
                        val typeCode = "$id-${it.code}"
                        // In the picked type, a spec stays enabled if any combination lists it, so
                        // the user can still switch to it, and isDefault is not changed here. In
                        // the example, S and M stay enabled, and a size absent from all
                        // combinations is disabled.
                        it.isEnable = matchedSpecCodes.contains(typeCode)
                        return@forEach
                    } else {
                        //其他类
                        if (childCodes?.contains(it.code) == true) {
                            // Other types keep only specs that combine with the pick. In the
                            // example temp-hot stays enabled, while temp-iced is disabled and
                            // loses its default.
                            it.isEnable = true
                        } else {
                            if (it.isDefault == 1) {
                                isRefreshDefault = true
                            }
                            //其他规格全部关闭
                            it.isEnable = false
                            it.isDefault = 0
                        }
                    }
                }
            } else {
                //规格
                type?.specs?.forEach {
                    // A type that appears in no combination with the pick has every spec disabled
                    // and no default, and no new default is chosen for it.
                    it?.isEnable = false
                    it?.isDefault = 0
                }
            }
            //刷新默认
            if (isRefreshDefault) {
                val specs = type?.specs
                // The first enabled spec in list order becomes the new default, e.g. hot when iced
                // was the default. If no spec is enabled, the type keeps no default.
                val firstEnable = specs?.firstOrNull {
                    it?.isEnable == true
                }
                firstEnable?.isDefault = 1
            }
        }
        // Rebinds all rows. itemListener then reads defaultSpecCodes, which reflects the defaults
        // just changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return specTypes?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.product_list_item_detail_coffee_customization, parent, false)
        return CoffeeStandardsViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        if (holder !is CoffeeStandardsViewHolder) {
            return
        }
        // In large layout a lone group hides its name label; in every other case the name shows.
        if (isLargeLayout) {
            holder.groupNameView?.visibility = if (itemCount == 1) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            holder.groupNameView?.visibility = View.VISIBLE
        }
        holder.groupNameView?.text = item.name ?: ""
        // The inner adapter receives the position at creation time, so it is reused only while the
        // holder stays at the same group and is created anew when the group index changes.
        if (holder.dishesView?.adapter == null || holder.boundGroup != position) {
            holder.boundGroup = position
            val adapter =
                DetailStandardsAdapter(
                    mContext,
                    item.specs,
                    itemListener,
                    position,
                    hideSpread = isClickable
                )
            val specs = item.specs
            specs?.let {
                // Columns follow the spec count: up to two specs use two columns and exactly three
                // use three. More than three use four in large layout and three otherwise. A null
                // spec list leaves the current layout manager as it is.
                when {
                    it.size <= 2 -> {
                        holder.dishesView?.layoutManager = GridLayoutManager(mContext, 2)
                    }

                    it.size == 3 -> {
                        holder.dishesView?.layoutManager = GridLayoutManager(mContext, 3)
                    }

                    else -> {
                        if (isLargeLayout) {
                            holder.dishesView?.layoutManager = GridLayoutManager(mContext, 4)
                        } else {
                            holder.dishesView?.layoutManager = GridLayoutManager(mContext, 3)
                        }
                    }
                }
            }
            // The adapter gets the layout size and is attached before setSpecItems hands it the
            // group's specs.
            adapter.refresh(isLargeLayout)
            holder.dishesView?.layoutManager?.isAutoMeasureEnabled = false
            holder.dishesView?.adapter = adapter
            adapter.setSpecItems(item.specs)
        } else if (holder.dishesView?.adapter is DetailStandardsAdapter) {
            // A reused inner adapter keeps the listener, position and hideSpread it was created
            // with. Only the layout manager, layout size and spec items are refreshed.
            val adapter = holder.dishesView?.adapter as DetailStandardsAdapter
            item.specs?.let {
                when {
                    it.size <= 2 -> {
                        holder.dishesView?.layoutManager = GridLayoutManager(mContext, 2)
                    }

                    it.size == 3 -> {
                        holder.dishesView?.layoutManager = GridLayoutManager(mContext, 3)
                    }

                    else -> {
                        if (isLargeLayout) {
                            holder.dishesView?.layoutManager = GridLayoutManager(mContext, 4)
                        } else {
                            holder.dishesView?.layoutManager = GridLayoutManager(mContext, 3)
                        }
                    }
                }
            }
            adapter.refresh(isLargeLayout)
            adapter.setSpecItems(item.specs)
        }
    }

    fun getItem(position: Int): SpecTypeItem? {
        // Positions outside 0 until itemCount, or a null specTypes, give null, and
        // onBindViewHolder then skips the row.
        if (position in 0 until itemCount) {
            return specTypes?.get(position)
        }
        return null
    }

    fun setLargeLayout(large: Boolean) {
        // Rebinds every row so the name visibility and column counts are recomputed.
        isLargeLayout = large
        notifyDataSetChanged()
    }

    fun setSpecTypes(dishes: ArrayList<SpecTypeItem>?) {
        // A null list is ignored, and the previous specTypes stays in place.
        dishes?.let {
            specTypes = it
            notifyDataSetChanged()
        }
    }

}
