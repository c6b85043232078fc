/*
 * Shows one-button alerts on the main activity; every showError overload ends in showInfo, which
 * uses the something_went_wrong string when no message is given.
 */
package com.syrino.android.views.utils

import android.app.AlertDialog
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.presenters.network.CommandError

object DialogUtil {
    @JvmStatic
    fun showError(error: CommandError) = showError(error) {}

    @JvmStatic
    fun showError(error: CommandError, onDismiss: () -> Unit) =
        showInfo(error.message ?: getString(R.string.something_went_wrong), onDismiss)

    @JvmStatic
    fun showError(onDismiss: () -> Unit) = showInfo(getString(R.string.something_went_wrong), onDismiss)

    @JvmStatic
    fun showInfo(message: String, onDismiss: () -> Unit) {
        // onDismiss runs for OK, back or an outside tap alike because it hangs on the dismiss
        // listener; the OK button itself has no listener.
        AlertDialog.Builder(MBApplication.getMainActivity())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onDismiss() }
            .show()
    }
}
