/*
 * Immutable, Java-serializable entry with a bilingual title, jump link and operation type.
 */
package com.elrotia.library.model

import java.io.Serializable

class Entrance (
        val title: String?,
        val titleEn: String?,
        val jumpLink: String?,
        val operationType: String?
) : Serializable
