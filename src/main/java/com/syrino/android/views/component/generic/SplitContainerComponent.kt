/*
 * Holds two child components side by side in a horizontal LinearLayout and attaches them again on
 * every render. Each setter stores its child and re-renders, so the children can be set in any
 * order and either side can stay unset.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.views.component.BaseComponent

/**
 * A row with a left column of the model's width and a right column taking the rest.
 */
class SplitContainerComponent(model: SplitContainerModel)
    : BaseComponent<SplitContainerComponent, SplitContainerModel>(model)
{
    /**
     * Null until set; an unset side is skipped.
     */
    private var left: BaseComponent<*, *>? = null
    private var right: BaseComponent<*, *>? = null

    override fun onInitializeLayout(view: View) {
        (view as LinearLayout).orientation = LinearLayout.HORIZONTAL
    }

    override fun onRenderLayout() {
        val row = rootView as LinearLayout
        // Cleared first so re-rendering does not add the children twice.
        row.removeAllViews()
        row.setBackgroundColor(model.backgroundColor)
        // The left width is in pixels: with columnWidth 300 on a 1080 px row, the right column
        // gets the remaining 780 px through its weight.
        listOf(left to LinearLayout.LayoutParams(model.columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT),
            right to LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)).forEach { (component, params) ->
            component?.attachTo(row, params)
        }
    }

    fun setLeftComponent(component: BaseComponent<*, *>) {
        left = component
        renderAndPopulate()
    }

    fun setRightComponent(component: BaseComponent<*, *>) {
        right = component
        renderAndPopulate()
    }
}
