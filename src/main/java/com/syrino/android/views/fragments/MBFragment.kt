/*
 * Base fragment giving screens navigation through FragmentNavigator, a subscription check tied to
 * being added, and delayed main-thread actions.
 */
package com.syrino.android.views.fragments

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.navigation.FragmentNavigator

open class MBFragment : Fragment(), SubscriptionHandler {
    /**
     * Reports itself subscribed only while added to an activity.
     */
    override fun isSubscribed(): Boolean = isAdded

    fun show() = FragmentNavigator.showFragment(this)

    /**
     * The action is dropped if the fragment is gone by then.
     */
    fun runWithDelay(action: () -> Unit, delayMs: Long) {
        // Posts to the main thread whatever thread calls it.
        Handler(Looper.getMainLooper()).postDelayed({ if (isAdded) action() }, delayMs)
    }
}
