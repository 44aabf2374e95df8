/*
 * Activity that only supplies its layout resource to BaseActivity.
 */
package com.ralnotra.gma.cn.viewmode

import com.elrotia.library.ui.base.BaseActivity
import com.ralnotra.gma.cn.R

class ViewMainActivity : BaseActivity() {
    override fun getContentLayout(): Int {
        return R.layout.activity_view_page
    }

}
