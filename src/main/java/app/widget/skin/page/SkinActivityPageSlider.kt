package app.widget.skin.page

import com.ralnotra.widget.skin.component.WidgetSkinCardView
import com.ralnotra.widget.skin.ui.WidgetSkinActivity

/**
 * Set on the skin card view; after a card came to the top the page scrolls back up to it.
 */
class SkinActivityPageSlider(val mActivity: WidgetSkinActivity) : WidgetSkinCardView.OnPageSlideListener
