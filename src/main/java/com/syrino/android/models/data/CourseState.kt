/*
 * Holds lists of completed, locked and preview item ids plus the details of the current post, and
 * derives the course structure and lesson list from items.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.CourseContentTinyData

/**
 * A member's progress through a course, as the server reports it.
 */
class CourseState {
    var spaceInfo = SpaceInfo()
    var items = listOf<CourseContentTinyData>()
    var completed = listOf<Long>()
    var locked = listOf<Long>()
    var preview = listOf<Long>()
    var unlockDates = mapOf<Long, Long>()
    var currentPostId = -1L
    var currentPostTitle = ""
    var currentPostContextTitle = ""
    var currentPostImageUrl = ""
    var currentPostVideoFlag = false
    var currentPostLink = ""
    var lessonSiloName = ""
    var instructorSiloName = ""

    /**
     * Built once, on first access, from items as they are at that moment, so a later assignment to
     * items is not reflected. Marking the delegate transient keeps it out of serialization.
     */
    @delegate:Transient
    val courseContent: CourseContent by lazy { CourseContent(items) }
    val courseContentPosts: List<CourseContentTinyData> get() = items.filter { it.isLesson() }

    /**
     * Any negative currentPostId, including the default -1, means there is no current post.
     */
    fun isCurrentPostEmpty(): Boolean = currentPostId < 0
    /**
     * A course with no lessons never counts as completed.
     */
    fun isCourseCompleted(): Boolean = courseContentPosts.isNotEmpty() && courseContentPosts.all { isCompleted(it.id) }
    fun isCompleted(id: Long): Boolean = id in completed
    fun isLocked(id: Long): Boolean = id in locked
    fun isPreviewEnabled(id: Long): Boolean = id in preview
}
