package com.syrino.android.models.json.data

/**
 * One entry of a course's table of contents: its overview, a section, or a lesson inside a
 * section (parentId) or at the top level (-1).
 */
class CourseContentTinyData {
    var id = -1L
    var title = ""
    var type = ""
    var parentId = -1L
    var isVideo = false
    var isExpanded = false
    var promptType = ""
    @Transient
    var isVisible = true

    fun isOverview(): Boolean = type == "overview"
    fun isSection(): Boolean = type == "section"
    fun isLesson(): Boolean = type == "lesson"
    fun hasChildren(): Boolean = children.isNotEmpty()

    @Transient
    internal var children = listOf<CourseContentTinyData>()
}
