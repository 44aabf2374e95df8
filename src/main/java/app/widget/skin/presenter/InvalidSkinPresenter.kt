package app.widget.skin.presenter

import android.content.Context
import app.ui.loading.LoadingHost
import app.widget.skin.view.InvalidSkinView

/**
 * Holds the expired-skin screen and its context; the request is made by the screen and answered
 * through InvalidSkinCallback.
 */
class InvalidSkinPresenter(val context: Context, val view: InvalidSkinView) : LoadingHost<InvalidSkinView>
