/*
 * Lets an existing view sit in component containers, with an empty model and no populate logic.
 */
package com.syrino.android.views.component.generic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syrino.android.models.component.generic.EmptyModel
import com.syrino.android.views.component.BaseComponent

/**
 * Wraps a ready-made view as a component.
 */
class ViewComponent<V : View>(val wrappedView: V) : BaseComponent<ViewComponent<V>, EmptyModel>(EmptyModel()) {
    /**
     * Returns the given instance instead of creating one, so the view keeps whatever content it
     * already has.
     */
    override fun onCreateRootView(inflater: LayoutInflater, parent: ViewGroup?): View = wrappedView
}
