/*
 * Wraps AlertDialog.Builder in a fluent builder that collects a title, a message and a list of
 * actions, then shows an alert on the main activity. Resource strings are resolved when each with
 * call runs.
 */
package com.syrino.android.views.dialogs.component

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.annotation.StringRes
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.models.data.ActionWithTitle

class SmallDialog private constructor() {
    /**
     * Up to three gutters: the negative, positive and neutral buttons, in that order.
     */
    class SmallDialogBuilder {
        private var title = ""
        private var subtitle = ""
        private val gutters = mutableListOf<ActionWithTitle>()

        fun withTitle(@StringRes title: Int) = also { this.title = getString(title) }

        fun withSubtitle(@StringRes subtitle: Int) = withSubtitle(getString(subtitle))

        fun withSubtitle(text: String) = also { subtitle = text }

        /**
         * Each call appends, so actions from several calls add up in order.
         */
        fun withGutters(vararg actions: ActionWithTitle) = also { gutters += actions }

        fun show() {
            val builder = AlertDialog.Builder(MBApplication.getMainActivity()).setTitle(title).setMessage(subtitle)
            gutters.forEachIndexed { index, gutter ->
                val click = DialogInterface.OnClickListener { _, _ -> gutter.action?.run() }
                // Index 2 and every later index go to the neutral button.
                when (index) {
                    0 -> builder.setNegativeButton(gutter.title, click)
                    1 -> builder.setPositiveButton(gutter.title, click)
                    else -> builder.setNeutralButton(gutter.title, click)
                }
            }
            builder.show()
        }
    }
}
