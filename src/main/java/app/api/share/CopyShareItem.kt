/*
 * A share channel of type 3 that saves the model's image to a file instead of sending it. Both
 * share overloads go through saveImage. saveImage starts a SaveImageCoroutine on the IO dispatcher
 * and hands it an empty bitmap holder.
 */
package app.api.share

import android.content.Context
import android.graphics.Bitmap
import com.elrotia.library.R
import com.elrotia.library.model.sso.ShareModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CopyShareItem(val mContext: Context) :
    ShareChannel {

    override fun getType(): Int {
        // This value is what SaveImageCoroutine passes back through ShareCallback when saving
        // fails.
        return 3
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.lib_share_save)
    }

    override fun getIcon(): Int {
        return R.drawable.lib_share_save
    }

    override fun share(model: ShareModel) {
        // With no callback here, a failure shows up only as the toast from SaveImageCoroutine's
        // exception path.
        saveImage(model, null)
    }
    override fun share(model: ShareModel, callback: ShareCallback) {
       saveImage(model, callback)
    }

    private fun saveImage(model: ShareModel, callback: ShareCallback?) {
        // The holder starts empty; SaveImageCoroutine fills it on IO and reads it again on the UI
        // thread.
        val bitmapRef = Ref.ObjectRef<Bitmap?>()
        bitmapRef.element = null
        // A new scope on each call, tied to no lifecycle, so share returns at once.
        CoroutineScope(Dispatchers.IO).launch {
            SaveImageCoroutine(this@CopyShareItem, model, bitmapRef, callback).execute()
        }
    }

}
