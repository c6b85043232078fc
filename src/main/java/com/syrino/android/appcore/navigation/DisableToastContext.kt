package com.syrino.android.appcore.navigation

import com.syrino.android.views.navigation.FragmentNavigator
import kotlin.jvm.JvmStatic

/**
 * Marks a fragment in which in-app status toasts are not shown.
 */
interface DisableToastContext {
    companion object {
        /**
         * Checked against the fragment on screen each time it is read.
         */
        @JvmStatic
        val isToastingDisabled: Boolean get() = FragmentNavigator.getCurrentFragment() is DisableToastContext
    }
}
