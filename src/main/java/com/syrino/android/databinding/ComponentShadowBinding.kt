/*
 * Pairs a root view with its shadow child, found by id through bind.
 */
package com.syrino.android.databinding

import android.view.View
import com.syrino.android.R

/**
 * The views of component_shadow.
 */
class ComponentShadowBinding private constructor(val root: View, val shadow: View) {
    companion object {
        @JvmStatic
        fun bind(root: View) = ComponentShadowBinding(root, root.findViewById(R.id.shadow))
    }
}
