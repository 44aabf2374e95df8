/*
 * Subclass of LinearLayoutManager whose layout pass catches IndexOutOfBoundsException thrown by
 * the base class and logs it instead of letting it crash the app.
 */
package com.ralnotra.gma.cn.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.utils.LogUtil

class WrapContentLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            LogUtil.e("WrapContentLinearLayoutManager","meet a IOOBE in RecyclerView")
        }
    }
}
