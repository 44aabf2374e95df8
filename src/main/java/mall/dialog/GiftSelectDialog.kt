/*
 * Bottom sheet that lists the goods from a GoodsChoose and lets the user pick exactly one, which
 * takes effect only when the confirm button is pressed. onCreate binds the views, copies the goods
 * into items and wires up the adapter. A row tap moves the check flag and builds a pending
 * ActivitysGood. Confirm copies the pending position into confirmedPosition and passes the pending
 * good to the ConfirmListener. Each time the dialog starts, onStart drops any unconfirmed pick by
 * resetting the check flags to match confirmedPosition and rebuilding items. The flags live on the
 * GoodsChoose goods themselves, so the caller's object sees these changes.
 */
package mall.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.list.item.ChooseGoodItem
import com.elrotia.library.model.GoodsChoose
import com.elrotia.library.model.SettleDetailInput.ActivitysGood
import com.elrotia.mall.R
import com.elrotia.mall.adapter.GiftSelectDialogAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class GiftSelectDialog(
    context: Context,
    private var goodsChoose: GoodsChoose?
) : Dialog(context), View.OnClickListener {

    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var confirmButton: TextView? = null
    private var recyclerView: RecyclerView? = null
    var adapter: GiftSelectDialogAdapter? = null
    private var selectedGood: ActivitysGood? = null
    /**
     * Index of the row that is picked but not yet confirmed.
     */
    private var selectedPosition = 0
    private var listener: ConfirmListener? = null
    /**
     * Row models for the adapter, one per good; cleared and refilled in onCreate and onStart.
     */
    var items: ArrayList<ChooseGoodItem>? = arrayListOf()
    /**
     * Index of the last confirmed good; -1 means nothing is confirmed, so onStart leaves every
     * good unchecked.
     */
    private var confirmedPosition = -1

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.run {
            setWindowAnimations(R.style.mall_dialogWindowAnim)
            setBackgroundDrawable(GradientDrawable().also {
                it.setColor(Color.TRANSPARENT)
            })
            attributes = attributes?.also {
                it.dimAmount = 0.2f // 该参数越小，窗外变暗程度越轻
            }
        }
    }

    /**
     * Outside touch to cancel
     *
     * @param enable Whether to choose to cancel the dialog according to external touch
     *               action.
     * @return Self
     */
    fun setOutsideTouchCancelable(enable: Boolean): GiftSelectDialog {
        setCanceledOnTouchOutside(enable)
        return this
    }

    /**
     * Set the window size
     *
     * @param layoutParams Set layout parameters
     * @return Self
     */
    fun setWindowSize(layoutParams: ViewGroup.LayoutParams?): GiftSelectDialog {
        window?.setLayout(layoutParams?.width ?:0, layoutParams?.height ?: 0)
        return this
    }

    /**
     * The gravity of window
     *
     * @param gravity Set the gravity to define the location of the controls inside the
     *                window
     * @return Self
     */
    fun setWindowGravity(gravity: Int): GiftSelectDialog {
        window?.setGravity(gravity)
        return this
    }


    fun setConfirmListener(listener: ConfirmListener) {
        this.listener = listener
    }


    @SuppressLint("NotifyDataSetChanged")
    fun setupGiftList() {
        recyclerView?.layoutManager = LinearLayoutManager(this.context)
        adapter = GiftSelectDialogAdapter(items)
        // Tapping a row that is already checked returns early. Otherwise every good is unchecked,
        // the tapped one is checked and becomes selectedGood, so at most one check flag is 1.
        adapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ctl_normal_gift_item -> {
                    val clickItem = items?.get(position)
                    val good = clickItem?.good
                    // 已选中则不处理
                    if (good?.check == 1) {
                        return@setOnItemChildClickListener
                    }

                    // 取消上一次选中的状态
                    for (index in 0 until (items?.size ?: 0)) {
                        items?.get(index)?.good?.check = 0
                    }

                    selectedPosition = position
                    good?.check = 1
                    // Only spuId, skuId and count are copied into the good that is sent to the
                    // listener.
                    selectedGood = ActivitysGood(good?.spuId, good?.skuId, good?.count)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        recyclerView?.adapter = adapter
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_dialog_confirm -> {
                // Recording the position here lets onStart restore this choice the next time the
                // dialog is shown.
                confirmedPosition = selectedPosition
                // selectedGood is null when no good was ever checked; the listener receives it as
                // it is.
                listener?.onConfirm(selectedGood)
                dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_gift_select_bottom_dialog)
        // The window takes the full screen width and 70% of the height, for example 1400px on a
        // 2000px-tall screen, and sits at the bottom.
        setWindowSize(ViewGroup.LayoutParams(AppConfig.screenWidth, (AppConfig.screenHeight * 0.7).toInt()))
        setWindowGravity(Gravity.BOTTOM)
        setOutsideTouchCancelable(true)
        titleView = findViewById(R.id.tv_dialog_title)
        recyclerView = findViewById(R.id.rv_dialog)
        confirmButton = findViewById(R.id.tv_dialog_confirm)
        descView = findViewById(R.id.tv_dialog_desc)
        confirmButton?.setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.ctl_dialog)!!.setOnClickListener(TrackingClickListener)


        // initData
        titleView?.text = goodsChoose?.title
        descView?.text = goodsChoose?.desc
        this.items?.clear()
        // If several goods arrive with check set to 1, the last of them becomes the confirmed and
        // selected one.
        for (index in 0 until (goodsChoose?.goods?.size ?: 0)) {
            if (goodsChoose?.goods?.get(index)?.check == 1) {
                confirmedPosition = index
                selectedPosition = index
                selectedGood = ActivitysGood(goodsChoose?.goods?.get(index)?.spuId,
                    goodsChoose?.goods?.get(index)?.skuId,
                    goodsChoose?.goods?.get(index)?.count)
            }

            this.items?.add(ChooseGoodItem(
                1,
                goodsChoose?.goods?.get(index),
            ))
        }

        setupGiftList()
        setupGiftList()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onStart() {
        // On first display, show() runs onCreate before onStart, and every later show runs only
        // onStart. For example, with confirmedPosition 2, picking row 4 and then cancelling means
        // that reopening clears row 4's check and checks row 2 again.
        items?.clear()
        selectedGood = null
        selectedPosition = confirmedPosition
        for (index in 0 until (goodsChoose?.goods?.size ?: 0)) {
            if (confirmedPosition == index) {
                selectedPosition = index
                selectedGood = ActivitysGood(goodsChoose?.goods?.get(index)?.spuId,
                    goodsChoose?.goods?.get(index)?.skuId,
                    goodsChoose?.goods?.get(index)?.count)
                goodsChoose?.goods?.get(index)?.check = 1
            } else {
                goodsChoose?.goods?.get(index)?.check = 0
            }
        }
        for (index in 0 until (goodsChoose?.goods?.size ?: 0)) {
            this.items?.add(ChooseGoodItem(
                1,
                goodsChoose?.goods?.get(index),
            ))
        }
        adapter?.notifyDataSetChanged()
        super.onStart()
    }

    interface ConfirmListener {
        fun onConfirm(good: ActivitysGood?)
    }
}
