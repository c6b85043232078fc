package com.syrino.android.views.holders

import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.views.component.BaseComponent

/**
 * Holds a component whose view has been created.
 */
class ComponentViewHolder<C : BaseComponent<*, *>>(val component: C) : RecyclerView.ViewHolder(component.rootView)
