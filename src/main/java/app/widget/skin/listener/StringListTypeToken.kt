package app.widget.skin.listener

import com.google.gson.reflect.TypeToken

/**
 * The stored list of user ids that have seen the widget guide.
 */
class StringListTypeToken : TypeToken<MutableList<String>>()
