package com.elrotia.product.loader

import com.elrotia.product.model.detail.ProductCardOutput
import u.b.o.d

object EmptyProductCardMapper : d<Throwable, ProductCardOutput> {
    override fun apply(throwable: Throwable): ProductCardOutput {
        return ProductCardOutput()
    }
}
