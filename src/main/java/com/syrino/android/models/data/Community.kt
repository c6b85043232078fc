package com.syrino.android.models.data

import com.syrino.android.managers.app.AppSession

/**
 * The network of the session and the features it has switched on.
 */
class Community {
    var data = SpaceInfo()
    val id: Long get() = data.spaceId
    var features = listOf<Int>()

    fun isFeatureEnabled(feature: Int): Boolean = feature in features

    companion object {
        @JvmStatic
        fun current(): Community = AppSession.currentNetwork

        /**
         * The network as the session knows it; its id is never cached as a space.
         */
        @JvmStatic
        fun intermediate(): Community = current()
    }
}
