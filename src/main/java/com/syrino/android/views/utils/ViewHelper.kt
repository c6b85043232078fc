package com.syrino.android.views.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.syrino.android.views.component.BaseComponent

object ViewHelper {
    const val HIGH_ELEVATION = 8
    const val VERY_HIGH_ELEVATION = 16

    /**
     * Runs the action once the field has gone unedited for the delay, counting from now and from
     * each later edit, while the owner's view is on screen.
     */
    @JvmStatic
    fun setDebouncedTextChangeListener(action: () -> Unit, delayMs: Int, field: EditText, owner: BaseComponent<*, *>) {
        val task = Runnable { if (owner.rootView.isAttachedToWindow) action() }
        field.postDelayed(task, delayMs.toLong())
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                field.removeCallbacks(task)
                field.postDelayed(task, delayMs.toLong())
            }
        })
    }

    @JvmStatic
    fun showViews(vararg views: View) = views.forEach { it.visibility = View.VISIBLE }

    @JvmStatic
    fun removeViews(vararg views: View) = views.forEach { it.visibility = View.GONE }
}
