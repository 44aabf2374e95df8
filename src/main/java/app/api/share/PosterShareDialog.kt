/*
 * Shows a dialog with a grid of share channels and, depending on the ShareModel, one of three
 * poster states: a ready-made Base64 poster image, a composed poster built from title, subtitle,
 * QR code and a remote image, or no poster. The constructor inflates the layout and caches its
 * views. bindShareContent must then be called with the channels and a model, and it stores the
 * model for later rebinding. callback receives result codes, and code 5 rebinds with image, link
 * and copy channels. When the remote poster image arrives, loadPosterDrawable renders the poster
 * layout into a bitmap and stores it on the model as imageBitmap.
 */
package app.api.share

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.RoundedBitmapDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elrotia.library.R
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.net.Base64DataUtil
import com.elrotia.library.sso.ShareAdapter
import com.elrotia.library.utils.BitmapUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NetWorkUtils

/**
 * @Description 分享模块
 */
class PosterShareDialog(context: Context) : Dialog(context), ShareAdapter.ShareCallback,
    ShareCallback {
    private var fullScreen = false
    /**
     * Set only when the constructor context is an Activity; callback needs it to build replacement
     * channels and does nothing while it is null.
     */
    private var activity: Activity? = null

    /**
     * Inflated without a parent at construction; every view field below is looked up from this
     * root in init.
     */
    private var rootLayout: View = View.inflate(this.context, R.layout.lib_layout_dialog_share, null)
    private var posterLayout: View
    private var posterImage: ImageView
    private var posterBottom: ImageView // 海报底部图片
    private var imagePosterLayout: RelativeLayout
    private var imagePoster: ImageView
    private var blur: ImageView
    private var blurBg: ImageView
    private var titleText: TextView
    private var hintTitle: TextView
    private var contentText: TextView
    private var qrCodeImage: ImageView // 小程序二维码
    private var shareList: RecyclerView
    private var cancelText: TextView

    @JvmField
    var shareTitle: String? = null
    @JvmField
    var shareContent: String? = null
    /**
     * Nullable and always compared with == true, so null behaves like false. When true the
     * composed poster stays hidden, but the poster image is still loaded and stored on the model.
     */
    var simpleMode: Boolean? = false
    /**
     * Column count of the share grid and the divisor for its row count; each row is given 100
     * ratio-height units.
     */
    private val spanCount = 4
    @JvmField
    var subtitleText = ""
    /**
     * Last model passed to bindShareContent; callback reuses it when rebinding with fallback
     * channels.
     */
    private var shareModel: ShareModel? = null

    init {
        if (context is Activity) {
            activity = context
        }
        setContentView(rootLayout)
        posterLayout = rootLayout.findViewById<View>(R.id.cl_poster)
        posterImage = rootLayout.findViewById(R.id.iv_poster)
        posterBottom = rootLayout.findViewById(R.id.img_bottom)

        imagePosterLayout = rootLayout.findViewById<RelativeLayout>(R.id.rl_image_poster)
        imagePoster = rootLayout.findViewById(R.id.iv_image_poster)

        blur = rootLayout.findViewById<ImageView>(R.id.iv_blur)
        blurBg = rootLayout.findViewById<ImageView>(R.id.iv_blur_bg)
        titleText = rootLayout.findViewById<TextView>(R.id.tv_poster_title)
        hintTitle = rootLayout.findViewById<TextView>(R.id.tv_poster_hint)
        contentText = rootLayout.findViewById<TextView>(R.id.tv_poster_content)
        qrCodeImage = rootLayout.findViewById<ImageView>(R.id.iv_poster_qrcode)
        shareList = rootLayout.findViewById<RecyclerView>(R.id.rv_share)
        cancelText = rootLayout.findViewById<TextView>(R.id.tv_cancel)
        shareList.layoutManager = GridLayoutManager(this.context, spanCount)
        // Taps on the root outside the inner layout dismiss the dialog.
        rootLayout.setOnClickListener { dismiss() }
        // A null listener still makes the inner layout clickable, so it consumes taps instead of
        // letting them reach the dismissing root.
        rootLayout.findViewById<RelativeLayout>(R.id.rl_dialog).setOnClickListener(null)
        cancelText.setOnClickListener { dismiss() }
        window?.setBackgroundDrawableResource(R.color.lib_transparent)
        if (!fullScreen) {
            DialogUtil.setDialog(this)
        } else {
            DialogUtil.setDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }


    /**
     * Returns silently when the owning activity is finishing; when offline it shows a toast
     * instead of the dialog.
     */
    override fun show() {
        val context: Context? = context
        val activity = ExtendUtil.findActivity(context)
        if (activity != null && activity.isFinishing) {
            return
        }
        if (NetWorkUtils.isConnected(context)) {
            super.show()
        } else {
            DialogUtil.showShortPromptToast(context, R.string.network_exception)
        }
    }

    /**
     * 装载分享内容 可以随意组合
     */
    fun bindShareContent(list: List<ShareChannel>?, model: ShareModel) {
        // Stops before touching views or starting image loads when the context activity is
        // finishing or already destroyed.
        if (context is Activity && (context as Activity).isFinishing()) {
            return
        }
        if (context is Activity && (context as Activity).isDestroyed()) {
            return
        }
        // RecyclerView高度
        val lines: Int = (list?.size ?: 0) / spanCount + if (((list?.size ?: 0) % spanCount > 0)) 1 else 0
        // The row count above is a ceiling division: 6 channels over 4 columns give 6/4 = 1 plus 1
        // for the remainder 2, so 2 rows and a grid height of 200 ratio units. A null or empty
        // list gives 0 rows and zero height.
        val layoutParams = shareList.layoutParams
        layoutParams?.height = ExtendUtil.getRatioHeight(100f) * lines

        // A new adapter is made on each bind, so a rebind from callback replaces the previous
        // channel list entirely.
        val shareAdapter = ShareAdapter(context)
        if (list != null) {
            // With fewer channels than spanCount the column count equals the channel count, so 3
            // channels fill 3 columns instead of leaving an empty fourth. An empty list keeps
            // spanCount columns, since GridLayoutManager rejects zero.
            shareList.layoutManager = GridLayoutManager(context, if (list.size in 1..spanCount) list.size else spanCount)
        }
        shareList.adapter = shareAdapter
        // Stored before setShareData receives this dialog as its callback, so a result arriving
        // afterwards finds the model.
        shareModel = model
        shareAdapter.setShareData(list, model, this)

        val screenWidth = ExtendUtil.getScreenWidth(context)
        val screenHeight = ExtendUtil.getScreenHeight(context)

        // A non-blank Base64 poster takes priority over the composed poster. The method returns
        // once it is shown or its load is scheduled, skipping title, QR and posterImg handling.
        model.posterBase64Img?.takeIf { it.isNotBlank() }?.let {
            posterLayout.visibility = View.GONE
            imagePosterLayout.visibility = View.VISIBLE
            // Drops everything up to and including the first comma, such as a data-URI header.
            // With no comma, indexOf gives -1 and the whole string is kept.
            val base64Str = it.substring(it.indexOf(",") + 1)
            val bitmap = Base64DataUtil.base64ToBitmap(base64Str)
            if (null != bitmap) {
                // Fits the image to the screen width minus 70 ratio units while keeping its aspect
                // ratio. Example: width 1000 and a 500x1000 bitmap give height 2000; if maxHeight
                // is 1500, height becomes 1500 and width becomes 500*1500/1000 = 750, all in
                // integer math.
                var width = screenWidth - ExtendUtil.getRatioHeight(70f)
                var height = width * bitmap.height / bitmap.width
                // Height left after subtracting the share grid rows and another 200 ratio units.
                val maxHeight = screenHeight - ExtendUtil.getRatioHeight(100f) * lines - ExtendUtil.getRatioHeight(200f)
                if (height > maxHeight) {
                    height = maxHeight
                    width = bitmap.width * height / bitmap.height
                }
                imagePoster.layoutParams.height = height
                imagePoster.layoutParams.width = width
                imagePoster.setImageBitmap(bitmap)
            } else {
                // When the string does not decode to a bitmap, its decoded text is handed to Glide
                // as the load source, and the same fit is applied using the drawable's intrinsic
                // size.
                Glide.with(context.applicationContext).load(Base64DataUtil.getDecodeString(base64Str)).into(object : CustomTarget<Drawable>(){
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        var width = screenWidth - ExtendUtil.getRatioHeight(70f)
                        var height = width * resource.intrinsicHeight / resource.intrinsicWidth
                        val maxHeight = screenHeight - ExtendUtil.getRatioHeight(100f) * lines - ExtendUtil.getRatioHeight(200f)
                        if (height > maxHeight) {
                            height = maxHeight
                            width = resource.intrinsicWidth * height / resource.intrinsicHeight
                        }
                        imagePoster.layoutParams.height = height
                        imagePoster.layoutParams.width = width
                        imagePoster.setImageDrawable(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            }
            return
        }

        imagePosterLayout.visibility = View.GONE
        // In simple mode the poster layout is hidden but texts and the image load still run. A
        // missing posterImg hides the poster and ends the bind; otherwise the poster is shown.
        when {
            simpleMode == true -> posterLayout.visibility = View.GONE
            model.posterImg.isNullOrEmpty() -> {
                posterLayout.visibility = View.GONE
                return
            }
            else -> posterLayout.visibility = View.VISIBLE
        }
        posterLayout.setOnClickListener(null)
        val params = posterLayout.layoutParams as RelativeLayout.LayoutParams
        // Screens taller than the 375:667 ratio get an 88dp margin, others 68dp. Example:
        // 1080x2340 exceeds 1080*667/375 = 1920.96, so it gets 88dp; 1080x1920 does not, so it
        // gets 68dp.
        params.topMargin = ExtendUtil.dip2px(context, if (screenHeight > (screenWidth * 667f / 375)) 88f else 68f)

        if (!TextUtils.isEmpty(model.posterTitle)) {
            titleText?.visibility = View.VISIBLE
            titleText?.text = model.posterTitle
        } else {
            titleText?.visibility = View.GONE
        }
        // Replaces the hint text only when miniMsg is present; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(model.miniMsg)) hintTitle.text = model.miniMsg

        if (!TextUtils.isEmpty(model.posterSubtitle)) {
            contentText.visibility = View.VISIBLE
            contentText.text = model.posterSubtitle
        } else {
            contentText.visibility = View.GONE
        }
        // The blur views are changed only when a background is supplied.
        if (null != model.imageBackground) {
            blurBg.visibility = View.VISIBLE
            blur.background = model.imageBackground
        }
        // The QR image and hint are shown together only when miniCode converts to a bitmap.
        // Otherwise both are hidden, even if a miniMsg was set above.
        val qrCodeBitmap: Bitmap? = BitmapUtil.stringToBitmap(model.miniCode)
        if (null != qrCodeBitmap) {
            qrCodeImage.setImageBitmap(qrCodeBitmap)
            qrCodeImage.visibility = View.VISIBLE
            hintTitle.visibility = View.VISIBLE
        } else {
            qrCodeImage.visibility = View.GONE
            hintTitle.visibility = View.GONE
        }
        // Loaded through the application context; the screen size captured here is passed on to
        // loadPosterDrawable for the bitmap capture.
        Glide.with(context.applicationContext).load(model.posterImg).into(object : CustomTarget<Drawable>(){
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                loadPosterDrawable(resource, screenWidth, screenHeight, model)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * 结果码为 5 时改用图片、链接、复制三个渠道重新装载
     */
    override fun callback(complete: Boolean, rs: Int) {
        // Acts only while the activity is alive; with a null activity both comparisons are false,
        // so nothing happens.
        if (activity?.isFinishing == false && activity?.isDestroyed == false) {
            // Only result code 5 triggers a rebind; the complete flag and all other codes are
            // ignored.
            if (rs == 5) {
                val shareChannels = ArrayList<ShareChannel>()
                shareChannels.add(ImageShareItem(activity!!, 1))
                shareChannels.add(LinkShareItem(activity!!, 1))
                shareChannels.add(CopyShareItem(activity!!))

                // Cleared so the rebind takes the composed-poster path instead of simple mode.
                simpleMode = false
                shareModel?.let {
                    bindShareContent(shareChannels, it)
                }
            }
        }
    }

    /**
     * Hides the bottom image and sets the title's top margin to 14dp when the title sits in a
     * ConstraintLayout. Only changes made before the poster image arrives appear in the captured
     * bitmap.
     */
    fun resetPosterLayout() {
        posterBottom.visibility = View.GONE
        val params = titleText?.layoutParams
        if (params is ConstraintLayout.LayoutParams) {
            params.topMargin = ExtendUtil.dip2px(context, 14f)
        }
    }

    private fun loadPosterDrawable(resource: Drawable?, screenWidth: Int, screenHeight: Int,
                                   model: ShareModel) {
        if (resource == null) {
            return
        }
        // In simple mode the raw image itself becomes the model's bitmap and the layout is not
        // rendered.
        if (simpleMode == true) {
            model.imageBitmap = resource.toBitmap()
            return
        }
        posterImage.setImageDrawable(resource)
        // Renders the poster layout, with the texts and QR code set during bind, at the screen
        // width minus 35dp on each side.
        model.imageBitmap =
            BitmapUtil.getBitmapFromView(posterLayout, screenWidth - ExtendUtil.dip2px(context, 35f) * 2, screenHeight)
        // Corner rounding applies only to round-background models. It happens after the capture
        // above, so the stored bitmap keeps the unrounded image.
        if (!model.isRoundBg) {
            return
        }
        try {
            val drawable = RoundedBitmapDrawable(resource.toBitmap())
            val radius = ExtendUtil.dip2px(context, 10f).toFloat()
            // The first four entries get a 10dp radius and the last four are zero, so only some
            // corners are rounded.
            drawable.radii = floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                0f,
                0f,
                0f,
                0f
            )
            posterImage.setImageDrawable(drawable)
            posterLayout.background = ContextCompat.getDrawable(context, R.drawable.lib_bg_share_image)
        } catch (e: Exception) {
        }
    }

}
