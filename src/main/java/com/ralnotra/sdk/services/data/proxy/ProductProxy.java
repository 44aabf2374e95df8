package com.ralnotra.sdk.services.data.proxy;

import com.ralnotra.sdk.modules.models.Product;

/**
 * A recipe filled from the columns of a catalog query's row (under the query's prefix) rather than
 * read from the products table on its own.
 */
public class ProductProxy extends Product {
}
