/*
 * Shows an animated entry image for an add-on offer in a dialog and plays its transitions. setData
 * keeps the offer's first product and loads the entry image through loadImageInto, whose callback
 * runs once the drawable is in place. animateThisImage, animateProductIn and animateFlyToCart then
 * move between the bag, the product panel and the cart. The four click listeners set up in init
 * each hold this dialog and report through addonListener. dismiss always calls releaseEnterImage
 * first, so the entry animation is stopped and cleared before the window closes.
 */
package app.order.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.viewanimator.ViewAnimator
import com.github.penfeizhou.animation.FrameAnimationDrawable
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.gif.GifDrawable
import com.github.penfeizhou.animation.loader.FileLoader
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.BitmapUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R
import com.elrotia.order.model.order.AddonOutput
import com.elrotia.order.model.order.ProductItem
import java.io.File
import java.lang.ref.WeakReference

class AddonDialog(context: Context) : Dialog(context) {
    /**
     * Gets a weak reference to each animated drawable that loadImageInto builds, so the set does
     * not keep them alive.
     */
    val drawableRefs = HashSet<WeakReference<FrameAnimationDrawable<*>>>()
    /**
     * Cleared when the fly-to-cart animation stops, just before dismiss.
     */
    var flyAnimating = false
    /**
     * Holds the first product of the last offer passed to setData, or null. ProductCloseListener
     * reads it for tracking and animateProductIn reads it for the show event.
     */
    var productItem: ProductItem? = null
    @JvmField
    var context: Context? = context
    var addonListener: AddonListener? = null

    init {
        setContentView(View.inflate(context, R.layout.order_addon_dialog, null))
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // The back key and outside taps no longer close the dialog, so it goes away only through
        // dismiss.
        setCancelable(false)
        DialogUtil.setDialog(this)
        findViewById<ImageView>(R.id.img_addon_close).setOnClickListener(AddonCloseListener(this))
        findViewById<ImageView>(R.id.img_close).setOnClickListener(ProductCloseListener(this))
        // Uses a safe call, so a layout without fl_addon just gets no entry listener.
        findViewById<FrameLayout>(R.id.fl_addon)?.setOnClickListener(AddonEntryClickListener(this))

        findViewById<ImageView>(R.id.img_addon_btn).setOnClickListener(AddonConfirmClickListener(this))
    }

    override fun dismiss() {
        releaseEnterImage()
        super.dismiss()
    }

    override fun show() {
        val hostContext = this.context
        // A dialog whose Activity is finishing can fail to show, so the call is dropped. A null
        // context or a context that is not an Activity goes on to show.
        if (hostContext is Activity && hostContext.isFinishing) {
            return
        }

        // A second call while the dialog is visible does nothing.
        if (!isShowing) {
            super.show()
        }
    }

    /**
     * Takes the addon offer: its first product is the one the confirm button adds; the entry
     * image is loaded and the dialog opens once it is there (AddonDialogShowAction).
     */
    fun setData(output: AddonOutput?, orderType: String?) {
        if (output == null) {
            return
        }
        // Leaves productItem null when the list is null or empty.
        productItem = output.productList?.firstOrNull()
        loadImageInto(findViewById<McdImage>(R.id.enter_iv), output.exposureImg, true, AddonDialogShowAction(this, output))
    }

    /**
     * Opens the bag on its own (the page's showAddonDialogOnInit): the page's addon image pulses,
     * then the product panel comes in (the product was already chosen) or the dialog opens.
     */
    fun animateThisImage(view: View?, showAddonProduct: Boolean) {
        // Picks what runs after the pulse: with showAddonProduct the action built from this dialog
        // runs, otherwise the dialog is just shown.
        val open: () -> Unit = if (showAddonProduct) AddonDismissAction(this) else { { show() } }
        if (view == null) {
            open()
            return
        }
        // Scales the view up to 120% and back over 250 ms, then opens.
        ViewAnimator.animate(view).scale(1f, 1.2f, 1f).duration(250).onStop { open() }.start()
    }

    /**
     * Downloads url to a file with Glide and shows it as an animated drawable. It goes into the
     * view's image when asImage is true, or into its background otherwise. A null view, an empty
     * url or a destroyed context makes it do nothing. When onLoaded is given, the view stays
     * invisible while the drawable is swapped and is shown just before onLoaded runs.
     */
    fun loadImageInto(imageView: ImageView?, url: String?, asImage: Boolean, onLoaded: (() -> Unit)?) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url)) {
                return
            }
            val viewContext = imageView.context
            if (ExtendUtil.isContextDestroy(viewContext)) {
                return
            }
            Glide.with(viewContext).asFile().load(url as Any?).into(object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    if (resource.path !== imageView.tag) {
                        if (onLoaded != null) {
                            imageView.visibility = View.INVISIBLE
                        }

                        // A GIF file gets a GIF drawable, and any other file is read as APNG.
                        val drawable: FrameAnimationDrawable<*> = if (BitmapUtil.isGif(resource.path)) {
                            GifDrawable.fromFile(resource.path)
                        } else {
                            APNGDrawable(FileLoader(resource.path))
                        }
                        drawableRefs.add(WeakReference(drawable))
                        if (asImage) {
                            imageView.setImageDrawable(drawable)
                        } else {
                            imageView.background = drawable
                        }

                        // Keeps the file path in the tag once the drawable is set.
                        imageView.tag = resource.path
                        if (onLoaded != null) {
                            imageView.visibility = View.VISIBLE
                            onLoaded.invoke()
                        }
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }
    }

    fun animateProductIn() {
        // Hides the bag panel so only the product panel scales in.
        findViewById<ConstraintLayout>(R.id.ll_addon).visibility = View.GONE
        ViewAnimator.animate(findViewById<RelativeLayout>(R.id.rl_addon_product))
            .scale(0f, 1f)
            .duration(250)
            .onStart {
                // Made visible in onStart, so the panel first appears at scale 0 rather than at
                // full size.
                findViewById<RelativeLayout>(R.id.rl_addon_product).visibility = View.VISIBLE
            }
            .start()
        show()
        val productName = productItem?.productName ?: ""

        // Sends an empty product name when there is no product.
        AppTrackUtil.trackDialogShow("88福袋", productName, "到店取餐订单确认页")
    }

    /**
     * Flies a snapshot of startView onto endView inside rootGroup and then dismisses the dialog.
     * If any of the three views or the context is null, nothing happens.
     */
    fun animateFlyToCart(rootGroup: ViewGroup?, startView: View?, endView: View?) {
        if (rootGroup != null && startView != null && endView != null && this.context != null) {
            // Posted so that endView has been laid out and its screen position is settled before
            // it is read.
            endView.post {
                val endXy = IntArray(2)
                val startXy = IntArray(2)
                val rootGroupXy = IntArray(2)
                endView.getLocationOnScreen(endXy)
                startView.getLocationOnScreen(startXy)
                rootGroup.getLocationOnScreen(rootGroupXy)
                val path = Path()
                // Turns screen positions into rootGroup coordinates by subtracting the group's
                // screen position. For example, a start at (100, 800) with the group at (0, 200)
                // becomes (100, 600). An end at (900, 400) with a 60 px status bar becomes (900,
                // 140).
                path.moveTo(startXy[0].toFloat() - rootGroupXy[0], startXy[1].toFloat() - rootGroupXy[1])
                // Looks up the platform's status bar height. Both values fall back to -1 only when
                // context is null.
                val identifier = context?.resources?.getIdentifier("status_bar_height", "dimen", "android") ?: -1
                val statusBarHeight = context?.resources?.getDimensionPixelSize(identifier) ?: -1

                // The end point is made relative to the root group and the status bar, while the
                // start point is made relative to the root group.
                path.lineTo(endXy[0].toFloat() - rootGroupXy[0], endXy[1].toFloat() - statusBarHeight - rootGroupXy[1])
                val startViewWidth = startView.width.toFloat()
                val startViewHeight = startView.height.toFloat()
                val flyImage = ImageView(context)
                // A bitmap copy flies in place of startView, which is hidden at once.
                flyImage.setImageBitmap(BitmapUtil.createBitmap(startView))
                val params = RelativeLayout.LayoutParams(startViewWidth.toInt(), startViewHeight.toInt())
                rootGroup.addView(flyImage, params)
                startView.visibility = View.GONE
                // Over 250 ms the copy shrinks to 20% of its width and height while it follows the
                // straight path. For example, 200×100 px ends at 40×20.
                ViewAnimator.animate(flyImage)
                    .width(startViewWidth, startViewWidth * 0.2f)
                    .duration(250)
                    .height(startViewHeight, startViewHeight * 0.2f)
                    .duration(250)
                    .path(path)
                    .duration(250)
                    .onStop {
                        // Removes the copy before dismiss, so rootGroup does not keep it.
                        rootGroup.removeView(flyImage)
                        flyAnimating = false
                        dismiss()
                    }
                    .start()
            }
        }
    }

    fun releaseEnterImage() {
        // Releases only the entry image. Drawables that loadImageInto set as backgrounds are not
        // stopped here.
        val enterImage: ImageView? = findViewById<McdImage>(R.id.enter_iv)
        val drawable = enterImage?.drawable
        // Halts a running animation. Any other drawable is just detached below.
        if (drawable is FrameAnimationDrawable<*>) {
            drawable.stop()
        }

        findViewById<McdImage>(R.id.enter_iv)?.setImageDrawable(null)
    }

    interface AddonListener {
        /**
         * productClosed is true from the product panel's close and false from the bag's close.
         */
        fun onHideAddon(productClosed: Boolean)

        fun onAddAddonProduct(productItem: ProductItem?)
    }
}
