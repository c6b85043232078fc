/*
 * Keeps at most one non-cancelable progress dialog on the main activity, held in a single static
 * field.
 */
package com.syrino.android.views.dialogs

import android.app.Dialog
import android.widget.ProgressBar
import com.syrino.android.contexts.MBApplication

object LoadingDialog {
    private var dialog: Dialog? = null

    @JvmStatic
    fun showDark() {
        // Dismisses any dialog already showing, so repeated calls never stack dialogs.
        close()
        dialog = Dialog(MBApplication.getMainActivity()).apply {
            setContentView(ProgressBar(context))
            // Back presses and outside taps cannot close it; only close does.
            setCancelable(false)
            show()
        }
    }

    /**
     * Safe when nothing is showing.
     */
    @JvmStatic
    fun close() {
        dialog?.dismiss()
        dialog = null
    }
}
