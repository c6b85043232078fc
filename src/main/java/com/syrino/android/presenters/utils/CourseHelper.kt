/*
 * Caches each course's state from the server in memory for the session and answers progress
 * questions from that cache. fetchState and markProgress both store the reply before calling
 * onSuccess. The getters fall back to a fresh CourseState for a course never fetched, so they
 * never return null. The label helpers build text from the silo names.
 */
package com.syrino.android.presenters.utils

import com.syrino.android.R
import com.syrino.android.datacore.contracts.SessionModel
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.features.feed.cards.post.course.CourseItemCard
import com.syrino.android.models.data.CourseState
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter

/**
 * The current user's course progress in this session, as the server last reported it.
 */
object CourseHelper : SessionModel {
    /**
     * Keyed by course id; entries are replaced whole, never merged, and a new session empties the
     * map.
     */
    private val states = mutableMapOf<Long, CourseState>()

    override fun onSessionInitialize() = states.clear()

    /**
     * A miss returns a new default each time and stores nothing.
     */
    @JvmStatic
    fun getState(courseId: Long): CourseState = states[courseId] ?: CourseState()

    @JvmStatic
    fun fetchState(handler: SubscriptionHandler, courseId: Long, onSuccess: (CourseState) -> Unit, onError: (CommandError) -> Unit) =
        NetworkPresenter.request<CourseState>(handler, "GET", "courses/$courseId/state", null, {
            // Both this call and markProgress take the server's reply as the whole new state, and
            // store it only if the handler is still subscribed when the reply arrives.
            states[courseId] = it
            onSuccess(it)
        }, onError)

    /**
     * Records "viewed" or "completed" for the post.
     */
    @JvmStatic
    fun markProgress(handler: SubscriptionHandler, courseId: Long, postId: Long, progress: String, onSuccess: () -> Unit, onError: (CommandError) -> Unit) =
        NetworkPresenter.request<CourseState>(handler, "POST", "courses/$courseId/progress", mapOf("postId" to postId, "progress" to progress), {
            states[courseId] = it
            onSuccess()
        }, onError)

    @JvmStatic
    fun isCompleted(courseId: Long, postId: Long): Boolean = getState(courseId).isCompleted(postId)

    @JvmStatic
    fun isLocked(courseId: Long, postId: Long): Boolean = getState(courseId).isLocked(postId)

    /**
     * Epoch ms at which the post unlocks, 0 when it has no date.
     */
    @JvmStatic
    fun getPostUnlockDate(courseId: Long, postId: Long): Long = getState(courseId).unlockDates[postId] ?: 0L

    @JvmStatic
    fun getLessonSiloName(courseId: Long, part: StringUtil.SiloPart): String = siloName(getState(courseId).lessonSiloName, part)

    /**
     * Looks up the map with a space id, so it finds a name only where a state was stored under
     * that same id.
     */
    @JvmStatic
    fun getInstructorSiloName(spaceId: Long, part: StringUtil.SiloPart): String = siloName(getState(spaceId).instructorSiloName, part)

    /**
     * The plural just appends s, so Lesson gives Lessons; SINGULAR returns the name as it is.
     */
    private fun siloName(singular: String, part: StringUtil.SiloPart) =
        if (part == StringUtil.SiloPart.PLURAL) "${singular}s" else singular

    @JvmStatic
    fun getActionCardTitle(courseId: Long, item: CourseItemCard, next: PostData): String =
        getStringTemplate(if (isCompleted(courseId, item.postId)) R.string.lesson_done_template else R.string.lesson_todo_template,
            getLessonSiloName(courseId, StringUtil.SiloPart.SINGULAR))

    @JvmStatic
    fun getActionCardButtonText(courseId: Long, post: PostData): String = getString(R.string.mark_complete)

    @JvmStatic
    fun getNavigationCardCompletionMessage(courseId: Long, post: PostData): String =
        getStringTemplate(R.string.course_end_template, getLessonSiloName(courseId, StringUtil.SiloPart.PLURAL))

    /**
     * Opens the post unless it is locked.
     */
    @JvmStatic
    fun handleCourseworkNavigation(courseId: Long, postId: Long, promptType: String, onSuccess: () -> Unit, onError: (CommandError) -> Unit) {
        // The lock is read from the cached state only, and a locked post fails synchronously
        // without any request.
        if (isLocked(courseId, postId)) return onError(CommandError(getString(R.string.lesson_locked)))
        ContentController.selectPostId(postId).withSuccessHandler(onSuccess).withErrorHandler(onError).go()
    }
}
