/*
 * Shows short toasts through the application context rather than an activity; the disable flag is
 * read on each call.
 */
package com.syrino.android.models.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.syrino.android.appcore.navigation.DisableToastContext
import com.syrino.android.contexts.MBApplication

object ToastUtil {
    /**
     * Shows nothing while the fragment on screen disables toasts.
     */
    @JvmStatic
    fun showDefault(@StringRes text: Int) {
        if (!DisableToastContext.isToastingDisabled) {
            Toast.makeText(MBApplication.instance, text, Toast.LENGTH_SHORT).show()
        }
    }
}
