/*
 * Holds the list of tab models, which stays null until assigned.
 */
package com.elrotia.library.model

class HomeTabBarOutput {
    var tabBars: List<HomeTabBarModel>? = null
}
