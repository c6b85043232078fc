/*
 * Reports the navigation id of the current fragment when it implements DrawerContext, and treats
 * the id "::disable" as turning the drawer off.
 */
package com.syrino.android.appcore.navigation

import com.syrino.android.views.navigation.FragmentNavigator
import kotlin.jvm.JvmStatic

interface DrawerContext {
    val navigationId: String

    companion object {
        @JvmStatic
        val currentDrawerContext: String get() {
            (FragmentNavigator.getCurrentFragment() as? DrawerContext)?.let { return it.navigationId }
            // When the fragment is not a DrawerContext, the result is empty, so isDrawerDisabled
            // is false.
            return ""
        }

        @JvmStatic
        val isDrawerDisabled: Boolean get() = DrawerContext.currentDrawerContext == "::disable"
    }
}
