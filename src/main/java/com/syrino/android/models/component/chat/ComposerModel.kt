package com.syrino.android.models.component.chat

import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.BaseComponentModel

/**
 * The message composer: its hint, whether it offers @-mentions and attachments, and what sending does.
 */
class ComposerModel : BaseComponentModel<ComposerModel>() {
    var supportAtMentions = true
    var supportAttachments = true
    var hintText = getString(R.string.add_comment)
        private set
    var onSend: (String) -> Unit = {}

    fun setHintTextRes(@StringRes hint: Int) {
        hintText = getString(hint)
    }
}
