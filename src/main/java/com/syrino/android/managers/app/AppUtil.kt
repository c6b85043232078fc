/*
 * Hides the soft keyboard for a view or the focused view, and posts tasks to the main thread.
 */
package com.syrino.android.managers.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.syrino.android.contexts.MBApplication

object AppUtil {
    /**
     * Created on the first runOnUiThread call and bound to the main looper.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hides the keyboard of whatever view has focus in the main activity.
     */
    @JvmStatic
    fun hideKeyboard() {
        // Nothing happens when no view has focus.
        MBApplication.getMainActivity().currentFocus?.let { hideKeyboard(it) }
    }

    @JvmStatic
    fun runOnUiThread(task: () -> Unit) {
        // Always queued, so even on the main thread the task runs later, not inline.
        handler.post(task)
    }
}
