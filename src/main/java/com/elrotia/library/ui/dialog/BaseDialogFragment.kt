/*
 * Base for layout-backed dialog fragments. onCreate applies a no-title style with the given theme,
 * and onViewCreated hands the view to the subclass's initView. Each dismissal runs the optional
 * callback. The class's simple name serves as both the log tag and the default fragment tag.
 */
package com.elrotia.library.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.elrotia.library.R
import com.elrotia.library.utils.LogUtil

abstract class BaseDialogFragment(layoutId : Int, private val style: Int = R.style.fullDialog) : DialogFragment(layoutId) {

    private val tag = this.javaClass.simpleName

    fun getTagName(): String {
        return tag
    }

    private var dismissCallback: (() -> Unit)? = null

    fun setDismissCallback(dismissCallback: (() -> Unit)?) {
        this.dismissCallback = dismissCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is created, or it has no effect.
        setStyle(STYLE_NO_TITLE, style)
        LogUtil.i(tag, "onCreate ")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs after the superclass dismissal on every dismiss, whatever triggered it.
        dismissCallback?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A null tag falls back to the class name, which getTagName returns for later lookups.
        super.show(manager, tag ?: this.tag)
        LogUtil.i(this.tag,"show ")
    }

    abstract fun initView(view: View)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
