/*
 * Stacks a header, a tappable selection line and a red error line in the default vertical
 * container. Each render calls the model's applySelectionCondition before filling the texts. A tap
 * on an enabled dropdown opens a dialog listing the entries through the renderer. Picking one
 * stores it, refreshes the texts and then notifies the model's listener.
 */
package com.syrino.android.views.component.generic

import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.DropdownModel
import com.syrino.android.views.component.BaseComponent

/**
 * A header, the selected entry (or the hint) and an error line. A tap lists the entries to pick from.
 */
class DropdownComponent<T>(model: DropdownModel<T>) : BaseComponent<DropdownComponent<T>, DropdownModel<T>>(model) {
    private lateinit var header: TextView
    private lateinit var selection: TextView
    private lateinit var error: TextView
    /**
     * Defaults to toString, and labels both the selection line and the dialog entries.
     */
    private var renderer: (T) -> String = { it.toString() }

    override fun onInitializeLayout(view: View) {
        header = TextView(view.context)
        // Taps while the model is disabled are ignored.
        selection = TextView(view.context).apply { setOnClickListener { if (model.isEnabled) pick() } }
        error = TextView(view.context).apply { setTextColor(Color.RED) }
        listOf(header, selection, error).forEach { (view as LinearLayout).addView(it) }
    }

    override fun onRenderLayout() = model.applySelectionCondition()

    override fun onPopulateView() {
        header.text = model.headerText
        // With no selection the hint shows instead.
        selection.text = model.selectedItem?.let(renderer) ?: model.hintText
        error.text = model.errorText
        error.visible(model.errorText.isNotEmpty())
    }

    private fun pick() {
        AlertDialog.Builder(rootView.context)
            .setItems(model.entries.map(renderer).toTypedArray()) { _, which ->
                val entry = model.entries[which]
                // which indexes entries in the same order as the labels shown, since both come
                // from model.entries.
                model.selectedItem = entry
                // Refreshes only the texts, not the full render, before the listener is called.
                onPopulateView()
                model.onSelectedItem?.invoke(entry)
            }
            .show()
    }

    fun setCustomDataRenderer(renderer: (T) -> String) {
        // Takes effect on the next populate or dialog.
        this.renderer = renderer
    }
}
