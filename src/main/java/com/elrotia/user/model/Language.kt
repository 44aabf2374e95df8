/*
 * Mutable holder of a display label plus language and country strings.
 */
package com.elrotia.user.model

class Language (var display: String,
                var language: String,
                var country: String)
