package com.syrino.android.views.adapters.component

import com.syrino.android.views.component.BaseComponent

/**
 * Draws the items it accepts with a component of its own kind.
 */
interface ComponentBinder<T> {
    fun canBind(item: T): Boolean
    fun createComponent(): BaseComponent<*, *>
    fun bind(component: BaseComponent<*, *>, item: T)
}
