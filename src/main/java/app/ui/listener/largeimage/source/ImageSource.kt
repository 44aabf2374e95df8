package app.ui.listener.largeimage.source

/**
 * Where a large image is decoded from, handed to the large-image view's setImage.
 */
open class ImageSource
