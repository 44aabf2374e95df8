/*
 * Bundles the icon, point text and root layout views of one tab.
 */
package com.elrotia.reward.model

import android.widget.LinearLayout
import android.widget.TextView

import com.elrotia.library.ui.view.McdImage

class TabViewRes(var mIcon: McdImage, var mPoint: TextView, var mRoot: LinearLayout)
