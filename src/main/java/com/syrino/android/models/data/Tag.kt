package com.syrino.android.models.data

import java.io.Serializable

/**
 * A space a post is tagged with. A placeholder stands for a space still to be picked.
 */
class Tag(
    val spaceId: Long = -1L,
    val title: String = "",
    val theme: SpaceInfo.Theme = SpaceInfo.Theme(),
    val isTopic: Boolean = false
) : Serializable {
    var isSpacePlaceholder = false
        private set
    var isReadOnly = false
        private set

    fun markAsSpacePlaceholder() {
        isSpacePlaceholder = true
    }

    fun markAsReadOnly() {
        isReadOnly = true
    }

    companion object {
        @JvmStatic
        fun create() = Tag()

        @JvmStatic
        fun from(space: SpaceInfo) = Tag(space.spaceId, space.spaceTitle, space.theme, space.isTopic())

        @JvmStatic
        fun createTopicPlaceholder() = Tag(isTopic = true).apply { markAsSpacePlaceholder() }
    }
}
