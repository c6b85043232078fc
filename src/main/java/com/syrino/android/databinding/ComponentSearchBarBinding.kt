/*
 * Collects the search bar's views from an inflated root by id into typed fields; instances come
 * only from bind, as the constructor is private.
 */
package com.syrino.android.databinding

import android.view.View
import com.syrino.android.R
import com.syrino.android.views.ui.SearchEditText

/**
 * The views of component_search_bar.
 */
class ComponentSearchBarBinding private constructor(
    val root: View,
    val iconBackArrow: View,
    val iconClear: View,
    val fieldInput: SearchEditText
) {
    companion object {
        @JvmStatic
        fun bind(root: View) = ComponentSearchBarBinding(root, root.findViewById(R.id.icon_back_arrow),
            root.findViewById(R.id.icon_clear), root.findViewById(R.id.field_input))
    }
}
