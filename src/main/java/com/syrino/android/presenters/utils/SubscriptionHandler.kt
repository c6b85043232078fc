package com.syrino.android.presenters.utils

/**
 * Owner of a request. Results for a handler that is no longer subscribed are dropped.
 */
interface SubscriptionHandler {
    fun isSubscribed(): Boolean = true
}
