package com.syrino.android.models.component.content.detail

import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel
import java.text.DateFormat
import java.util.Date

/**
 * Leads to the next post, or says there is none.
 */
class PostNavigationCardModel : BaseComponentModel<PostNavigationCardModel>() {
    var message = ""
        private set
    var postTitle = ""
        private set
    var subtitle = ""
        private set

    fun setMessage(message: String) {
        this.message = message
        postTitle = ""
        subtitle = ""
    }

    fun setPostTitle(title: String): PostNavigationCardModel = also {
        postTitle = title
        message = ""
    }

    /**
     * A time still to come, in epoch ms, shows as the unlock date; else no subtitle.
     */
    fun setTimeUnlockedAsSubtitle(time: Long) {
        subtitle = if (time > System.currentTimeMillis()) {
            getStringTemplate(R.string.unlocks_template, DateFormat.getDateInstance().format(Date(time)))
        } else ""
    }
}
