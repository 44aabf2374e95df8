/*
 * Holds one mutable DisposableObserver reference that starts as null.
 */
package app.order.net

import io.reactivex.observers.DisposableObserver

class ObjectSubjectHolder {
    @JvmField
    var subject: DisposableObserver<Any>? = null

}
