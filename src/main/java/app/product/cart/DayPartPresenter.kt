package app.product.cart

import app.product.exposure.StoreDayPartHelper
import product.list.helper.MenuListPresenter

/**
 * The day-part timer's listener on a menu screen: once the day part has ended and the user
 * confirms the reminder, the screen behind view loads the menu of the next day part.
 */
class DayPartPresenter(val view: MenuListPresenter) : StoreDayPartHelper.OnDayPartTimeOutListener
