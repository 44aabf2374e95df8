package app.common.ktx

/**
 * A lazy value read only on the main thread (a screen's views), so it takes no lock.
 */
fun <T> lazyFast(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
