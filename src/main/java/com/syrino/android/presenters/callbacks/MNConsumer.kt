/*
 * Receives one value of type T; a lambda can supply accept.
 */
package com.syrino.android.presenters.callbacks

fun interface MNConsumer<T> {
    fun accept(value: T)
}
