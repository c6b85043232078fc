package com.syrino.android.appcore.models.spaces

import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo

class Network(data: SpaceInfo) : OwnableSpace<SpaceInfo>(data) {
    companion object {
        /**
         * A new Network of the current community each time.
         */
        @JvmStatic
        fun current(): Network = Network(Community.current().data)

        @JvmStatic
        fun get(): Network = current()
    }
}
