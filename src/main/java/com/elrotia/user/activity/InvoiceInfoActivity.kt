/*
 * Shows an order's invoice as a set of bitmaps, one page at a time, in a large-image view, and
 * saves them to the gallery. initData checks the extras, shows the progress dialog and hands the
 * URL list and order id to the presenter. updateView, the BitmapListView callback, stores the
 * bitmaps, sets up the page controls and calls changeOperateState to display the page at
 * mCurrentIndex. The dialog is dismissed by the image-load listener or by changeOperateState, and
 * the previous and next buttons wrap around the list.
 */
package com.elrotia.user.activity

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.auth.request.error.CollectionUtil
import app.login.presenter.InvoiceInfoPresenter
import app.redpacket.contract.BitmapListView
import app.ui.listener.largeimage.LargeImageCallbacks
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.view.largeimage.McdLargeImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FileUtil
import com.elrotia.user.R

/**
 * 电子发票页面
 */
class InvoiceInfoActivity : BaseActivity(), BitmapListView, View.OnClickListener {
    private var mInvoiceIv : McdLargeImage? = null
    private var mPageTv : TextView? = null
    private var mPreviousIv : ImageView? = null
    private var mNextIv : ImageView? = null
    private var mSaveTv : TextView? = null
    private var mSaveSingleTv : TextView? = null
    private var mBackIv : ImageView? = null

    /**
     * Created on first use, in initData, with the activity passed as both constructor arguments.
     */
    private val mPresenter : InvoiceInfoPresenter by CollectionUtil.lazy {
        InvoiceInfoPresenter(this, this)
    }

    private var mCurrentIndex = 0
    private var mTotalIndex = 0

    private var mImageList : ArrayList<Bitmap>? = null

    /**
     * Displays the bitmap at mCurrentIndex along with its page label. When the list is null or the
     * index has no bitmap, it only dismisses the progress dialog. For index 1 of 3 bitmaps, the
     * page string receives 2 and 3.
     */
    private fun changeOperateState() {
        if (mImageList == null) {
            hideLoadingDialog()
            return
        }

        if ((mCurrentIndex < mImageList?.size ?: 0) && mImageList?.get(mCurrentIndex) != null) {
            mInvoiceIv?.setImage(mImageList!![mCurrentIndex])
            mPageTv?.text = getString(R.string.user_current_page_number, mCurrentIndex+1, mTotalIndex)
        }
        else {
            hideLoadingDialog()
        }
    }

    /**
     * Saves each bitmap under a name taken from the current time in milliseconds, then shows a
     * success toast. A null or empty list saves nothing and shows no toast. The toast goes through
     * runOnUiThread, so it appears on the main thread whichever thread calls this.
     */
    private fun saveImage(imageList: ArrayList<Bitmap>?) {
        if (ExtendUtil.isListNull(imageList)) {
            return
        }

        imageList?.forEach {
            FileUtil.saveImageToGallery(this@InvoiceInfoActivity, it, "Acme", System.currentTimeMillis().toString())
        }
        runOnUiThread {
            DialogUtil.showShortPromptToast(this@InvoiceInfoActivity, com.elrotia.library.R.string.save_photo_success)
        }
    }

    /**
     * 大图加载监听
     */
    val mImageLoadListener = object : LargeImageCallbacks.OnImageLoadListener {
        override fun onLoadFail(e: Exception?) {
            dismissProgressDialog()
        }

        override fun onLoadImageSize(width: Int, height: Int) {
            dismissProgressDialog()
        }

        override fun onBlockImageLoadFinished() {}
    }

    override fun getContentLayout(): Int {
        return R.layout.user_activity_invoice_info
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

    override fun initContentView() {
        super.initContentView()

        mInvoiceIv = findViewById(R.id.mcd_large_image)
        mPageTv = findViewById(R.id.tv_page_number)
        mPreviousIv = findViewById(R.id.iv_previous)
        mNextIv = findViewById(R.id.iv_next)
        mSaveTv = findViewById(R.id.tv_save)
        mSaveSingleTv = findViewById(R.id.tv_save_single)
        mBackIv = findViewById(R.id.back_btn)

        mInvoiceIv?.setOnImageLoadListener(mImageLoadListener)
        mPreviousIv?.setOnClickListener(this)
        mNextIv?.setOnClickListener(this)
        mSaveTv?.setOnClickListener(this)
        mSaveSingleTv?.setOnClickListener(this)
        mBackIv?.setOnClickListener {
            finish()
        }
    }

    /**
     * Both extras must be non-empty; otherwise a failure toast is shown and the page closes before
     * any loading starts.
     */
    override fun initData() {
        super.initData()

        val urlList = intent.getStringExtra(PDF_URLS)
        val orderId = intent.getStringExtra(ORDER_ID)

        if (TextUtils.isEmpty(urlList) || TextUtils.isEmpty(orderId)) {
            DialogUtil.showShortPromptToast(this, R.string.user_get_invoice_failed)
            finish()
            return
        }

        showLoadingDialog("")
        mPresenter.loadInvoice(urlList, orderId)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_save -> {
                // Saves only when isFastDoubleClick returns false, so a repeated tap does not
                // write the images twice.
                if (!ExtendUtil.isFastDoubleClick()) {
                    saveImage(mImageList)
                }
            }

            R.id.tv_save_single -> {
                if (!ExtendUtil.isFastDoubleClick()) {
                    // Wraps the current bitmap in a one-element list so saveImage handles single
                    // and full saves the same way. An out-of-range index saves nothing.
                    val imageList: ArrayList<Bitmap> = arrayListOf()
                    if (mCurrentIndex in 0 until (mImageList?.size ?: 0)) {
                        if (mImageList?.get(mCurrentIndex) != null) {
                            imageList.add(mImageList!![mCurrentIndex])
                            saveImage(imageList)
                        }
                    }
                }
            }

            R.id.iv_previous -> {
                // Wraps around: with 3 bitmaps, previous from index 0 goes to 2.
                mCurrentIndex = if (mCurrentIndex > 0) {
                    mCurrentIndex - 1
                } else {
                    mTotalIndex - 1
                }
                changeOperateState()
            }

            R.id.iv_next -> {
                // Wraps around: with 3 bitmaps, next from index 2 goes back to 0.
                mCurrentIndex = if (mCurrentIndex < mTotalIndex - 1) {
                    mCurrentIndex + 1
                } else {
                    0
                }
                changeOperateState()
            }
        }
    }

    override fun onDestroy() {
        mImageList?.clear()
        super.onDestroy()
    }

    override fun showLoadingDialog(content: String?) {
        showProgressDialog(content)
    }

    /**
     * With more than one bitmap, shows the page label, arrows and single-save button, and labels
     * the main button save-all. Otherwise these are hidden and the button reads save.
     * mCurrentIndex is not reset.
     */
    override fun updateView(imageList: ArrayList<Bitmap>?) {
        mImageList = imageList
        mTotalIndex = mImageList?.size ?: 0

        if (mTotalIndex > 1) {
            mPageTv?.visibility = View.VISIBLE
            mPreviousIv?.visibility = View.VISIBLE
            mNextIv?.visibility = View.VISIBLE
            mSaveSingleTv?.visibility = View.VISIBLE
            mSaveTv?.text = getString(R.string.user_invoice_save_all)
        }
        else {
            mPageTv?.visibility = View.GONE
            mPreviousIv?.visibility = View.GONE
            mNextIv?.visibility = View.GONE
            mSaveSingleTv?.visibility = View.GONE
            mSaveTv?.text = getString(R.string.user_invoice_save)
        }
        changeOperateState()
    }

    companion object {
        const val PDF_URLS = "url_list"
        const val ORDER_ID = "orderID"
    }
}
