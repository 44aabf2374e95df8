/*
 * Dialog that lists the given drawables as image views above a save text and a cancel text.
 * createInstance hands over the list and the result callback, and onCreateView and save then read
 * them. Saving inserts each image into the MediaStore, reports the result and closes the dialog.
 * Cancel closes it without reporting.
 */
package com.elrotia.library.ui.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.DialogFragment

/**
 * Shows images and offers to save them to the gallery; [onResult] hears whether all were saved
 * and how many were.
 */
class ImageSaveDialog : DialogFragment() {

    private var images: List<Drawable> = emptyList()
    private var onResult: ((Boolean, Int) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        images.forEach { image ->
            root.addView(ImageView(context).apply { setImageDrawable(image) })
        }
        root.addView(TextView(context).apply {
            text = "保存图片"
            gravity = Gravity.CENTER
            setOnClickListener { save() }
        })
        root.addView(TextView(context).apply {
            text = "取消"
            gravity = Gravity.CENTER
            setOnClickListener { dismiss() }
        })
        return root
    }

    private fun save() {
        val resolver = requireContext().contentResolver
        // Counts the insertions that returned a URI string; a failed insert returns null and is
        // not counted, and it does not stop the remaining images.
        val saved = images.count { image ->
            MediaStore.Images.Media.insertImage(resolver, image.toBitmap(), "image", null) != null
        }
        // An empty list reports true with 0 saved, since 0 equals the size.
        onResult?.invoke(saved == images.size, saved)
        dismiss()
    }

    companion object {
        @JvmStatic
        fun createInstance(list: ArrayList<Drawable>, onResult: (Boolean, Int) -> Unit): ImageSaveDialog =
            ImageSaveDialog().apply {
                // The list is kept as passed, not copied.
                images = list
                this.onResult = onResult
            }
    }
}
