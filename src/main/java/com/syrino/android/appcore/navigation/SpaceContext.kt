/*
 * Lets a fragment declare the ownable space it shows, with static lookups that find the primary
 * space from the current fragment or a given one. When the fragment is not a SpaceContext, the
 * lookup falls back to Network.get() by default, or to an empty OwnableSpace when
 * fallbackToNetwork is false. The secondary-space accessors hand off to DualSpaceContext.
 */
package com.syrino.android.appcore.navigation

import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.models.spaces.NonOwnableSpace
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.navigation.FragmentNavigator
import kotlin.jvm.JvmStatic

interface SpaceContext {
    val primarySpaceContext: OwnableSpace<*>

    companion object {
        // Uses the network fallback, so with no SpaceContext fragment the current network counts
        // as in context.
        @JvmStatic
        fun isSpaceInContext(space: Space<*>): Boolean = primarySpace.id == space.id

        @JvmStatic
        fun isSpaceInContext(spaceId: Long): Boolean = primarySpace.id == spaceId

        @JvmStatic
        fun getPrimarySpace(fallbackToNetwork: Boolean = true): OwnableSpace<*> =
            getPrimarySpace(FragmentNavigator.getCurrentFragment(), fallbackToNetwork)

        @JvmStatic
        fun getPrimarySpace(fragment: MBFragment, fallbackToNetwork: Boolean = true): OwnableSpace<*> =
            (fragment as? SpaceContext)
                ?.primarySpaceContext
                ?: if (fallbackToNetwork) {
                    Network.get()
                } else {
                    OwnableSpace.empty()
                }

        @JvmStatic
        val secondarySpace: NonOwnableSpace<*> get() = DualSpaceContext.secondarySpace

        @JvmStatic
        fun getSecondarySpace(fragment: MBFragment): NonOwnableSpace<*> = DualSpaceContext.getSecondarySpace(fragment)

        @JvmStatic
        val primarySpace: OwnableSpace<*> get() = getPrimarySpace()

        @JvmStatic
        fun getPrimarySpace(fragment: MBFragment): OwnableSpace<*> = getPrimarySpace(fragment, true)
    }
}
