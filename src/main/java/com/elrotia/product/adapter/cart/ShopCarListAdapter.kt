/*
 * Feeds a RecyclerView of cart products, choosing a row layout per item and binding each row with
 * shared listeners, limits and timing state. Callers replace the list through updateData or
 * updateItems. Each runs five steps in order: cancel timers, store the list, recompute deposit and
 * upgrade-combo state, notify the view, then restart the countdown. One repeating Handler task and
 * a SparseArray of CountDownTimer objects are handed to every bound row, and clearTimers releases
 * them together. Upgrade-combo scrolling goes through ScrollListener, whose callback runs once the
 * scroll ends, and the deposit keys already seen live in the companion, shared by every adapter
 * instance.
 */
package com.elrotia.product.adapter.cart

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.product.upgradecombo.UpgradeComboManager
import app.product.upgradecombo.UpgradeComboRemindAction
import com.elrotia.library.model.detail.ProductDetailInfo
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.TimeUtil
import com.elrotia.product.R
import com.elrotia.product.model.cart.CartPromotionsInfo

/**
 * A null item list counts as empty: getItemCount returns 0 and getItem returns null for every
 * position.
 */
class ShopCarListAdapter(
    private val context: Context,
    private var items: ArrayList<ProductDetailInfo>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //TAG
    private val TAG: String = "ShopCarListAdapter"
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter; CountDownTask reposts itself here.
     */
    private var handler: Handler? = Handler()
    var cartListener: CartActionListener? = null
    /**
     * Handed to every row on bind; the adapter itself only cancels and empties it in clearTimers.
     */
    private val countDownTimers = SparseArray<CountDownTimer>()
    /**
     * At most one task runs: startCountDown creates it only while this is null, and clearTimers
     * removes it and sets it back to null.
     */
    private var refreshTimer: CountDownTask? = null
    var selectedCount: Int? = 0
    var maxQuantity: Int = 99
    /**
     * Written by the deposit row's callback and passed back into each later deposit bind.
     */
    var depositItem: ProductDetailInfo? = null
    var upgradeComboListener: UpgradeComboListener? = null
    var scrollListener: ScrollListener? = null
    /**
     * Derived in refreshDepositState from the last item carrying an upgrade combo, or -1 when
     * there is none; forwarded to ShopCarViewHolder on bind.
     */
    var upgradeComboPosition = -1

    init {
        // notifyDataSetChanged reaches this observer at once, so every full refresh rescans for an
        // upgraded item that still needs its reminder.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                checkUpgradedComboRemind(this@ShopCarListAdapter)
            }
        })
    }

    //设置可选数量
    @JvmName("setSelectedCountCall")
    fun setSelectedCount(selectedCount: Int?) {
        // The JvmName keeps this method from clashing with the setter that the public var already
        // generates.
        this.selectedCount = selectedCount
    }

    /**
     * A null argument keeps the current limit, which starts at 99.
     */
    fun setMaxQuantity(maxQuantity: Int?) {
        this.maxQuantity = maxQuantity ?: this.maxQuantity
    }

    fun checkUpgradeComboExist() {
        items?.forEachIndexed { position, item ->
            item?.upgradeCombo?.let { combo ->
                if (!UpgradeComboManager.isShown(item)) {
                    // Targets a row upRollRows - 1 above the combo item: position 5 with
                    // upRollRows 3 gives 3, and position 1 with upRollRows 4 gives -2, which is
                    // clamped to 0 below.
                    val scrollPos = position - combo.upRollRows + 1

                    LogUtil.i(
                        TAG,
                        "checkUpgradeComboExist pos: $position up pos:${combo.upRollRows}"
                    )
                    scrollListener?.scrollToPosition(scrollPos.takeIf { it >= 0 } ?: 0) {
                        LogUtil.i(
                            TAG,
                            "checkUpgradeComboExist scrollRv end ${UpgradeComboManager.instance.scrolled}"
                        )
                        // The position is recorded only if the manager does not report a prior
                        // scroll; the row is redrawn either way.
                        if (!UpgradeComboManager.instance.scrolled) {
                            UpgradeComboManager.instance.setPosition(position)
                        }
                        notifyItemChanged(position)
                    }
                    // Runs right after the scroll is requested, not when it ends, so it records
                    // the scrolled flag as it stood before the callback.
                    UpgradeComboManager.instance.mark(
                        item,
                        UpgradeComboManager.instance.scrolled
                    )
                }
            }
        }
    }

    //释放所有计时器
    fun clearTimers() {
        // Null slots are skipped; each timer is cancelled before the array is emptied, since
        // clearing alone would leave it running.
        for (i in 0 until countDownTimers.size()) {
            if (countDownTimers.valueAt(i) != null) {
                countDownTimers.valueAt(i).cancel()
            }
        }
        countDownTimers.clear()
        // Removing the posted task stops CountDownTask's self-reposting loop.
        refreshTimer?.let {
            handler?.removeCallbacks(it)
        }
        refreshTimer = null
    }

    fun getItem(position: Int): ProductDetailInfo? {
        // Elvis binds tighter than >=, so a null list compares against size 0 and every position
        // returns null.
        if (position < 0 || position >= items?.size ?: 0) return null
        return items?.get(position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Checks run in order, so carProductType 1 or 3 wins over the deposit flag, and a null
        // item falls through to TYPE_ITEM; TYPE_ITEM and TYPE_ITEM_PIX share the value 0.
        getItem(position).let { item ->
            return when {
                item?.carProductType == 1 -> {
                    TYPE_ITEM_PIX
                }

                item?.carProductType == 3 -> {
                    TYPE_ITEM_BOGO
                }

                item?.isDepositMainProduct() == true -> {
                    TYPE_ITEM_DEPOSIT
                }

                else -> {
                    TYPE_ITEM
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let { data ->
            when (holder) {
                is ShopCarDepositViewHolder -> {
                    // The lambda stores the deposit item the row reports, so the next deposit bind
                    // receives it as its last argument.
                    holder.bind(data, position, refreshTimer, countDownTimers, cartListener, {
                        depositItem = it
                    }, depositItem)
                }

                is ShopCarViewHolder -> {
                    holder.bindData(
                        data, position, cartListener, selectedCount, maxQuantity,
                        refreshTimer, countDownTimers, upgradeComboPosition,
                        upgradeComboListener
                    ) {
                        // Lets the row re-run the upgraded-combo reminder scan for this adapter.
                        checkUpgradedComboRemind(this)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only TYPE_ITEM_BOGO gets ShopCarDepositViewHolder with the bogo layout; every other view
        // type inflates the plain cart row.
        if (viewType == TYPE_ITEM_BOGO) {
            return ShopCarDepositViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.product_list_item_cart_bogo_discount_info,
                    parent, false
                )
            )
        } else {
            return ShopCarViewHolder(
                LayoutInflater.from(context).inflate(R.layout.product_list_item_cart, parent, false)
            )
        }
    }

    fun updateData(
        currentTime: String?,
        data: ArrayList<ProductDetailInfo>?,
        currentMealTypeIndex: Int,
        cartListener: CartActionListener?
    ) {
        // Clearing first also sets refreshTimer to null, so when any item is timed, startCountDown
        // below starts a fresh task whose duration counts from zero.
        clearTimers()
        // Stored before refreshDepositState runs, so a deposit prompt reaches the new listener.
        this.cartListener = cartListener
        // A null list keeps the old items, yet timers are still cleared and restarted.
        if (data != null) {
            this.items = data
            refreshDepositState()
            this.notifyDataSetChanged()
        }
        startCountDown(currentTime)
    }

    //检查是否显示定金提示框
    fun refreshDepositState() {
        var isNeedShowDepositDialog = false
        val keys: ArrayList<String> = ArrayList()

        //check upgrade combo position
        var containsUpgradeCombo = false
        items?.forEachIndexed { idx, item ->
            item?.upgradeCombo?.let { combo ->
                upgradeComboPosition = (idx - combo.upRollRows + 1).coerceAtLeast(0).coerceAtMost(idx)

                LogUtil.i(
                    TAG,
                    "checkUpgradeComboExist pos: $idx up pos:${combo.upRollRows}"
                )
                containsUpgradeCombo = true
            }
            item?.takeIf { it.isDepositMainProduct() }?.let {
                // The key is promotionId-sequence-code, with a missing part left empty between its
                // dashes.
                val depositInfoKey = StringBuilder().apply {
                    append(it.carAssPromotion?.promotionId ?: "").append("-")
                    append(it.sequence ?: "").append("-")
                    append(it.code ?: "")
                }
                // Any key not seen in the previous pass asks for the prompt.
                if (shownDepositKeys.isEmpty() || !shownDepositKeys.contains(depositInfoKey.toString())) {
                    isNeedShowDepositDialog = true
                }
                keys.add(depositInfoKey.toString())
            }
        }
        // Replacing rather than appending forgets items that left the cart, so re-adding one
        // prompts again; the list is shared by every adapter instance.
        shownDepositKeys.clear()
        shownDepositKeys.addAll(keys)
        if (isNeedShowDepositDialog) {
            cartListener?.onOpenShopCar()
        }
        // With no combo item, the position returns to -1 and the manager's state is reset.
        if (!containsUpgradeCombo) {
            upgradeComboPosition = NO_UPGRADE_COMBO_POSITION
            UpgradeComboManager.reset()
        }
    }

    /**
     * Runs the same sequence as updateData but keeps the current cartListener.
     */
    fun updateItems(
        currentTime: String?,
        data: ArrayList<ProductDetailInfo>?
    ) {
        clearTimers()
        if (data != null) {
            this.items = data
            refreshDepositState()
            notifyDataSetChanged()
        }
        startCountDown(currentTime)
    }

    fun setAdapterListener(adapterListener: AdapterListener) {
        // the listener is not kept
    }

    @JvmName("setUpgradeComboListenerCall")
    fun setUpgradeComboListener(upgradeComboListener: UpgradeComboListener) {
        this.upgradeComboListener = upgradeComboListener
    }

    /**
     * Each run adds DURATION (10) to duration and reposts itself after 10 ms, so getDuration gives
     * roughly the milliseconds elapsed since the task started, in steps of 10.
     */
    inner class CountDownTask : Runnable {
        private var duration: Long = 0

        override fun run() {
            duration += (DURATION * 1).toLong()
            handler?.postDelayed(this, (DURATION * 1).toLong())
        }

        fun getDuration(): Long {
            return duration
        }
    }

    fun startCountDown(currentTime: String?) {
        var needCountDown = false
        items?.forEach {
            if (it?.invalidTime != null) {
                // For each item with an invalidTime, stores the TimeUtil difference between
                // currentTime and that time, parsed with TIME_ALL_ENGLISH.
                it?.addonInvalidTime = TimeUtil.getSecondBetweenCurrentMillTime(
                    currentTime,
                    it?.invalidTime,
                    TimeUtil.TIME_ALL_ENGLISH
                )
                needCountDown = true
            }
        }
        if (needCountDown) {
            // An existing task keeps running rather than restarting; a new one is posted with zero
            // delay.
            if (refreshTimer == null) {
                refreshTimer = CountDownTask()
                if (refreshTimer != null) {
                    handler?.postDelayed(refreshTimer!!, 0)
                }
            }
        } else {
            // With no timed item, every timer is released.
            clearTimers()
        }
    }

    @JvmName("setScrollListenerCall")
    fun setScrollListener(scrollListener: ScrollListener) {
        this.scrollListener = scrollListener
    }

    companion object {
        const val TYPE_ITEM: Int = 0
        const val TYPE_ITEM_PIX: Int = 0
        const val TYPE_ITEM_BOGO: Int = 1
        const val TYPE_ITEM_DEPOSIT: Int = 2

        //duration
        const val DURATION: Int = 10
        val NO_UPGRADE_COMBO_POSITION = -1

        /**
         * Held in the companion, so it outlives any single adapter and every instance reads and
         * replaces the same list.
         */
        val shownDepositKeys = arrayListOf<String>()

        /**
         * Stops at the first item with upgraded true and no reminded mark, scrolls to it and runs
         * UpgradeComboRemindAction when the scroll ends; later items wait for another pass.
         */
        fun checkUpgradedComboRemind(adapter: ShopCarListAdapter) {
            LogUtil.i(
                adapter.TAG,
                "checkUpgradedComboRemind "
            )
            adapter.items?.forEachIndexed { index, item ->
                if (item?.upgraded == true && item.upgradeComboNewItemReminded == null) {
                    LogUtil.i(
                        adapter.TAG,
                        "checkUpgradedComboRemind pos: $index"
                    )
                    adapter.scrollListener?.scrollToPosition(
                        index, UpgradeComboRemindAction(item, index, adapter)
                    )
                    return
                }
            }
        }
    }

    /**
     * Within this adapter only onOpenShopCar is called directly; the instance is passed to every
     * row on bind.
     */
    interface CartActionListener {
        //删除
        fun onDeleteProduct(view: View?, position: Int, isLoadNew: Boolean?)

        //加减
        fun onAddOrReduceProduct(view: View?, position: Int, isAdd: Boolean)

        //加减
        fun onAddOrReduceDeposit(position: Int, depoistCount: Int)
        //编辑产品
        fun onModifyProduct(productDetail: ProductDetailInfo, position: Int)
        //定金规则点击事件
        fun onDepositInfoClick(url: String?)
        //点击优惠券
        fun onUsePromotionClick(promotionsInfo: CartPromotionsInfo?)
        //增武停止
        fun onAddonDownTimeStop()
        //弹出购物车
        fun onOpenShopCar()
        //清空购物车
        fun onEmptyShopCar()
    }

    interface UpgradeComboListener {
        //套餐增武
        fun onUpgradeCombo(data: ArrayList<ProductDetailInfo>?)
    }

    interface AdapterListener {
    }

    /**
     * The adapter's follow-up work, recording the combo position or running the reminder action,
     * happens only when onScrollEnd is called.
     */
    interface ScrollListener {
        fun scrollToPosition(position: Int, onScrollEnd: () -> Unit)
    }
}
