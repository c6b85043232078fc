/*
 * Lets a fragment that is a SpaceContext also name a secondary, non-ownable space. The companion
 * reads it from the current or a given fragment, and gives an empty NonOwnableSpace when the
 * fragment does not implement this interface.
 */
package com.syrino.android.appcore.navigation

import com.syrino.android.appcore.models.spaces.NonOwnableSpace
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.navigation.FragmentNavigator
import kotlin.jvm.JvmStatic

interface DualSpaceContext : SpaceContext {
    val secondarySpaceContext: NonOwnableSpace<*>

    companion object {
        // Evaluated on each read, so it tracks whichever fragment is current.
        @JvmStatic val secondarySpace: NonOwnableSpace<*> get() =
            getSecondarySpace(FragmentNavigator.getCurrentFragment())

        @JvmStatic
        fun getSecondarySpace(fragment: MBFragment): NonOwnableSpace<*> =
            (fragment as? DualSpaceContext)
                ?.secondarySpaceContext
                ?: NonOwnableSpace.empty()
    }
}
