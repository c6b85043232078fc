package com.syrino.android.appcore.models.spaces

/**
 * A space that lives inside another space's feed, such as a topic.
 */
open class NonOwnableSpace<T : SpaceData>(data: T) : Space<T>(data) {
    companion object {
        @JvmStatic
        fun empty(): NonOwnableSpace<*> = Topic.empty()
    }
}
