/*
 * Holds a component's text and its line limit. The text may be plain or a styled CharSequence
 * parsed from HTML.
 */
package com.syrino.android.models.component.generic

import android.text.Html
import androidx.annotation.StringRes
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.BaseComponentModel

class TextModel : BaseComponentModel<TextModel>() {
    var text: CharSequence = ""
    /**
     * Int.MAX_VALUE acts as no limit, and clearMaxLines restores it.
     */
    var maxLines = Int.MAX_VALUE
        private set

    fun setText(@StringRes text: Int): TextModel = also { this.text = getString(text) }

    fun setTextAsHtml(html: String) {
        // The HTML is parsed immediately into styled text, so the raw markup is not kept.
        text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
    }

    fun setMaxLines(lines: Int): TextModel = also { maxLines = lines }

    fun clearMaxLines() {
        maxLines = Int.MAX_VALUE
    }
}
