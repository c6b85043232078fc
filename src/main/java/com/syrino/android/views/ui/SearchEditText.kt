/*
 * Wraps an EditText so callers can take or drop focus together with the soft keyboard, and clear
 * or test its text directly.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.syrino.android.managers.app.AppUtil

/**
 * The search bar's input field.
 */
class SearchEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {
    /**
     * Focus is requested before showSoftInput so the keyboard attaches to this field; flags 0 asks
     * for no special show mode.
     */
    fun forceFocus(showKeyboard: Boolean) {
        requestFocus()
        if (showKeyboard) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, 0)
        }
    }

    fun forceClearFocus(hideKeyboard: Boolean) {
        clearFocus()
        if (hideKeyboard) AppUtil.hideKeyboard(this)
    }

    fun clear() = text.clear()

    fun isNotBlank(): Boolean = text.isNotBlank()
}
