/*
 * Groups the large-image view's callback types. OnImageLoadListener reports the image size,
 * finished blocks or failure to the screen that shows the image.
 */
package app.ui.listener.largeimage

/**
 * Callbacks of the large-image view.
 */
interface LargeImageCallbacks {

    /** Loading progress of a large image, told to the screen that shows it. */
    interface OnImageLoadListener {
        /** The image's full size is known. */
        fun onLoadImageSize(width: Int, height: Int)

        /** The visible blocks of the image are decoded and drawn. */
        fun onBlockImageLoadFinished()

        /**
         * The exception may be null.
         */
        fun onLoadFail(e: Exception?)
    }
}
