/*
 * Turns a comma-separated list of invoice PDF addresses into page bitmaps for the view.
 * loadInvoice downloads each file into the cache directory, renders every page in order, and hands
 * the whole list to the view on the main thread. Any failure along the way discards all pages, so
 * the view gets either every page or null.
 */
package app.login.presenter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import app.redpacket.contract.BitmapListPresenter
import app.redpacket.contract.BitmapListView
import com.elrotia.library.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * An order's electronic invoice: its PDF files (the comma-separated addresses of url_list) are
 * fetched into the cache and each page is drawn into a bitmap for the invoice screen.
 */
class InvoiceInfoPresenter(private val context: Context, private val view: BitmapListView) : BitmapListPresenter {

    fun loadInvoice(urlList: String?, orderId: String?) {
        // Blank entries are dropped, so "a.pdf, ,b.pdf" gives two addresses and a null urlList
        // gives none; with no addresses the view receives null.
        val urls = urlList?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
        CoroutineScope(Dispatchers.IO).launch {
            val pages = ArrayList<Bitmap>()
            try {
                urls.forEachIndexed { index, url ->
                    val file = File(context.cacheDir, "invoice_${orderId}_$index.pdf")
                    download(url, file)
                    pages.addAll(render(file))
                }
            } catch (e: Exception) {
                LogUtil.e("InvoiceInfoPresenter", "invoice failed: " + e.message)
                pages.clear()
            }
            withContext(Dispatchers.Main) {
                // The update is skipped only when the context is an activity that is finishing;
                // any other context gets it.
                if ((context as? Activity)?.isFinishing != true) {
                    view.updateView(if (pages.isEmpty()) null else pages)
                }
            }
        }
    }

    private fun download(url: String, file: File) {
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw IllegalStateException("HTTP " + response.code())
            }
            file.outputStream().use { body.byteStream().copyTo(it) }
        }
    }

    /** Each page at twice its size (in points), on white. */
    private fun render(file: File): List<Bitmap> {
        val pages = ArrayList<Bitmap>()
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
            PdfRenderer(descriptor).use { renderer ->
                for (i in 0 until renderer.pageCount) {
                    renderer.openPage(i).use { page ->
                        val bitmap = Bitmap.createBitmap(page.width * 2, page.height * 2, Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        pages.add(bitmap)
                    }
                }
            }
        }
        return pages
    }
}
