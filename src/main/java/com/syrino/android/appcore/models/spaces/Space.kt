package com.syrino.android.appcore.models.spaces

import com.syrino.android.models.data.User
import java.io.Serializable

/**
 * Data of a space, known by its id.
 */
interface SpaceData : Serializable {
    val id: Long
}

/**
 * A space of the session. A negative id marks the empty space.
 */
abstract class Space<T : SpaceData>(protected val spaceData: T) : Serializable {
    val id: Long get() = spaceData.id

    fun isEmpty(): Boolean = id < 0

    val isCurrentUserHost: Boolean get() = User.current().isHostOf(id)

    companion object {
        /**
         * The cached space, or the empty space when none is cached under that id.
         */
        @JvmStatic
        fun get(spaceId: Long): Space<*> = Spaces.get(spaceId) ?: OwnableSpace.empty()
    }
}
