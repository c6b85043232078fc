package com.syrino.android.presenters.callbacks

/**
 * Null-safe invokers for the callback types.
 */
object MNCallback {
    @JvmStatic
    fun safeInvoke(action: MNAction?) {
        action?.run()
    }

    @JvmStatic
    fun <T> safeInvoke(consumer: MNConsumer<T>?, value: T) {
        consumer?.accept(value)
    }
}
