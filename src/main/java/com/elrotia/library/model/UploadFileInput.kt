/*
 * Mutable wrapper around one nullable java.io.File, null until a caller assigns it.
 */
package com.elrotia.library.model

import java.io.File

class UploadFileInput {
    var file: File? = null
}
