/*
 * Shows the model's text in a TextView root, capped at the model's line count with a trailing
 * ellipsis and aligned by a local alignment code.
 */
package com.syrino.android.views.component.generic

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.views.component.BaseComponent

class TextComponent(model: TextModel) : BaseComponent<TextComponent, TextModel>(model) {
    private var alignment = 0

    override fun onCreateRootView(inflater: LayoutInflater, parent: ViewGroup?) = TextView(inflater.context)

    override fun onPopulateView() {
        (rootView as TextView).apply {
            text = model.text
            maxLines = model.maxLines
            // Only text past the last allowed line is cut, ending in an ellipsis.
            ellipsize = TextUtils.TruncateAt.END
            // Any value other than 1 or 2 falls back to start.
            gravity = when (alignment) {
                1 -> Gravity.CENTER_HORIZONTAL
                2 -> Gravity.END
                else -> Gravity.START
            }
        }
    }

    /**
     * 0 start, 1 centre, 2 end.
     */
    fun setHorizontalAlignment(alignment: Int): TextComponent = also { this.alignment = alignment }

    companion object {
        @JvmStatic
        fun create(@StringRes text: Int, style: Int) = TextComponent(TextModel().setText(text)).setStyle(style)
    }
}
