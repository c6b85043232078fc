package com.syrino.android.models.component.generic

import androidx.annotation.StringRes
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.BaseComponentModel

/**
 * A titled text field. inputText is the field's value; an empty error text means no error.
 */
class EditModel : BaseComponentModel<EditModel>() {
    var inputText = ""
        private set
    var errorText = ""
        private set
    var titleText = ""
        private set
    var hintText = ""
        private set
    var inputMask = ""
        private set
    var inputLimit = 0

    val hasErrorText: Boolean get() = errorText.isNotEmpty()

    fun setInputText(text: String) {
        inputText = text
    }

    fun clearInputText(): EditModel = also { inputText = "" }

    fun setErrorText(@StringRes error: Int): EditModel = setErrorText(getString(error))

    fun setErrorText(error: String): EditModel = also { errorText = error }

    fun clearErrorText() = setErrorText("")

    fun setTitleText(@StringRes title: Int) {
        titleText = getString(title)
    }

    fun setHintText(@StringRes hint: Int) {
        hintText = getString(hint)
    }

    /**
     * Slots in brackets: 0 a digit, 9 an optional digit, _ a letter or digit, - an optional one;
     * anything outside brackets is shown as it is.
     */
    fun setInputMask(mask: String) {
        inputMask = mask
    }
}
