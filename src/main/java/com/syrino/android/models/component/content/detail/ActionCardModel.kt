/*
 * Holds the text, images, divider, button and space theme of an action card. Fields change only
 * through the setters, and only setButtonImage returns the model for chaining. setButtonText turns
 * the button back on and removeButton turns it off. setStateLessonCompleted sets the completed
 * subtitle, then either offers the next lesson or removes the button.
 */
package com.syrino.android.models.component.content.detail

import androidx.annotation.DrawableRes
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.features.feed.cards.post.course.CourseItemCard
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.PostData
import com.syrino.android.presenters.utils.CourseHelper

/**
 * A card with a picture, title, subtitle and a button, in the theme of a space.
 */
class ActionCardModel : BaseComponentModel<ActionCardModel>() {
    var titleText = ""
        private set
    var subTitleText = ""
        private set
    var buttonText = ""
        private set
    @DrawableRes var buttonImage = 0
        private set
    @DrawableRes var pictureResId = 0
        private set
    var hasDivider = false
        private set
    /**
     * True by default; only removeButton clears it.
     */
    var hasButton = true
        private set
    var theme = SpaceInfo.Theme()
        private set

    fun setTitleText(text: String) {
        titleText = text
    }

    fun setSubTitleText(text: String) {
        subTitleText = text
    }

    fun setButtonText(text: String) {
        buttonText = text
        // Shows the button again even after removeButton.
        hasButton = true
    }

    fun setButtonImage(@DrawableRes image: Int): ActionCardModel = also { buttonImage = image }

    fun setPictureResId(@DrawableRes picture: Int) {
        pictureResId = picture
    }

    fun setHasDivider(divider: Boolean) {
        hasDivider = divider
    }

    fun setThemeContext(space: SpaceInfo) {
        theme = space.theme
    }

    fun removeButton() {
        hasButton = false
    }

    /**
     * The lesson is done: the button leads on to the next lesson.
     */
    fun setStateLessonCompleted(courseId: Long, item: CourseItemCard, next: PostData) {
        // Set in both branches, with or without a next lesson.
        setSubTitleText(getString(R.string.lesson_completed))
        // An empty next post means there is no lesson after this one.
        if (!next.isEmpty) {
            setButtonText(getStringTemplate(R.string.next_lesson_template, next.title))
            // Tapping navigates to the next lesson in this course; both trailing callbacks are
            // left empty.
            setOnClickHandler { CourseHelper.handleCourseworkNavigation(courseId, next.id, next.promptType, {}, {}) }
        } else {
            removeButton()
        }
    }
}
