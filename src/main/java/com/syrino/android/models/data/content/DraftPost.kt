/*
 * Serializable draft of a post: an ordered tag list, whose first topic tag is the post's topic,
 * and a question flag that can only be switched on.
 */
package com.syrino.android.models.data.content

import com.syrino.android.models.data.Tag
import java.io.Serializable

class DraftPost private constructor() : Serializable {
    val tags = mutableListOf<Tag>()
    var isQuestion = false
        private set

    val topicTag: Tag? get() = tags.firstOrNull { it.isTopic }

    fun addTag(tag: Tag) {
        tags += tag
    }

    fun hasTopicTag(): Boolean = topicTag != null

    fun setupQuestion() {
        isQuestion = true
    }

    companion object {
        @JvmStatic
        fun create() = DraftPost()
    }
}
