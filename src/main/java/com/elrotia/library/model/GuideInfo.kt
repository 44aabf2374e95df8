/*
 * Wraps an array of image strings so it can be passed through Java serialization.
 */
package com.elrotia.library.model

import java.io.Serializable

class GuideInfo(val images: Array<String>) : Serializable
