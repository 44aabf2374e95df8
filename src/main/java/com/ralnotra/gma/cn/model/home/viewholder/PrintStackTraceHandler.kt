/*
 * Coroutine completion handler that prints the stack trace of a non-null cause.
 */
package com.ralnotra.gma.cn.model.home.viewholder

object PrintStackTraceHandler : ((Throwable?) -> Unit) {
   override  fun invoke(p1: Throwable?) {
        p1?.printStackTrace()
    }

}
