/*
 * The selection condition runs only when applySelectionCondition is called.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.models.component.BaseComponentModel

/**
 * A choice among entries. The conditional selection picks the first matching entry at each render.
 */
class DropdownModel<T> : BaseComponentModel<DropdownModel<T>>() {
    val entries = mutableListOf<T>()
    var style = 0
    var headerText = ""
    var hintText = ""
    var errorText = ""
        private set
    var selectedItem: T? = null
    private var selectionCondition: ((T) -> Boolean)? = null
    var onSelectedItem: ((T) -> Unit)? = null
        private set

    fun setSelectedItemConditional(condition: (T) -> Boolean) {
        selectionCondition = condition
    }

    fun applySelectionCondition() {
        // Without a condition the selection is untouched; with one and no match it becomes null,
        // e.g. entries [a, b] and a condition matching b select b.
        selectionCondition?.let { condition -> selectedItem = entries.firstOrNull(condition) }
    }

    fun setOnSelectedItemListener(listener: (T) -> Unit) {
        onSelectedItem = listener
    }

    /**
     * The condition is kept, so the next applySelectionCondition can select an item again.
     */
    fun clearSelectedItem(): DropdownModel<T> = also { selectedItem = null }

    fun setErrorText(error: String) {
        errorText = error
    }

    fun clearErrorText(): DropdownModel<T> = also { errorText = "" }
}
