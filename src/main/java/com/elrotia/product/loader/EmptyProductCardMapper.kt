/*
 * Maps any error to a new empty ProductCardOutput, so an RxJava stream keeps going instead of
 * failing.
 */
package com.elrotia.product.loader

import com.elrotia.product.model.detail.ProductCardOutput
import io.reactivex.functions.Function

object EmptyProductCardMapper : Function<Throwable, ProductCardOutput> {
    override fun apply(throwable: Throwable): ProductCardOutput {
        return ProductCardOutput()
    }
}
