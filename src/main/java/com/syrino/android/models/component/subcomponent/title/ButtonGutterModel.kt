package com.syrino.android.models.component.subcomponent.title

import androidx.annotation.StringRes
import com.syrino.android.extensions.getString
import com.syrino.android.presenters.callbacks.MNAction

/**
 * A text button of the title bar, optionally led by a back arrow.
 */
class ButtonGutterModel {
    var style = 0
    var text = ""
        private set
    var hasBackArrow = false
        private set
    var onClickHandler: MNAction? = null
        private set

    fun setText(@StringRes text: Int) {
        this.text = getString(text)
    }

    fun setIconBackArrow() {
        hasBackArrow = true
    }

    fun setOnClickHandler(handler: MNAction) {
        onClickHandler = handler
    }
}
