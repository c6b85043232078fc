/*
 * Builds a horizontal composer bar inside the default vertical container: an attachment button, a
 * mention button, a text field that takes the remaining width and a send button. The views are
 * built once in onInitializeLayout; each render only refreshes the hint and which buttons show.
 */
package com.syrino.android.views.component.chat

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.syrino.android.R
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.chat.ComposerModel
import com.syrino.android.views.component.BaseComponent

/**
 * A text field with send, @-mention and attachment buttons.
 */
class ComposerComponent(model: ComposerModel) : BaseComponent<ComposerComponent, ComposerModel>(model) {
    private lateinit var input: EditText
    private lateinit var mention: TextView
    private lateinit var attach: TextView

    override fun onInitializeLayout(view: View) {
        val bar = view as LinearLayout
        // The root is the vertical container made when there is no layout resource, turned
        // horizontal here.
        bar.orientation = LinearLayout.HORIZONTAL
        attach = button(bar, "+") { bar.context.startActivity(Intent(Intent.ACTION_GET_CONTENT).setType("*/*")) }
        mention = button(bar, "@") { input.append("@") }
        input = EditText(bar.context)
        // Width 0 with weight 1 lets the field fill whatever the buttons leave.
        bar.addView(input, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        button(bar, bar.context.getString(R.string.send)) {
            // Blank text sends nothing. Otherwise the field is cleared before onSend gets the
            // text.
            input.text.toString().takeIf { it.isNotBlank() }?.let {
                input.text.clear()
                model.onSend(it)
            }
        }
    }

    private fun button(bar: LinearLayout, title: String, onClick: () -> Unit) =
        TextView(bar.context).apply {
            text = title
            // Raw pixels, not converted from dp.
            setPadding(24, 24, 24, 24)
            setOnClickListener { onClick() }
            bar.addView(this)
        }

    override fun onPopulateView() {
        input.hint = model.hintText
        mention.visible(model.supportAtMentions)
        attach.visible(model.supportAttachments)
    }
}
