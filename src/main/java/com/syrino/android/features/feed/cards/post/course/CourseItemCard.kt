package com.syrino.android.features.feed.cards.post.course

import com.syrino.android.models.data.cards.ArticleCard

/**
 * A lesson of a course, completed by one of "visited", "button" or "video".
 */
class CourseItemCard : ArticleCard() {
    var contextTitle = ""
    var completionCriteria = ""

    override fun isCourseItem(): Boolean = true

    fun hasCompletionCriteria(vararg criteria: String): Boolean = completionCriteria in criteria
}
