/*
 * Shows a ProgressBar as the root with an empty model, optionally fixed to a pixel height.
 */
package com.syrino.android.views.component.generic

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.models.component.generic.EmptyModel
import com.syrino.android.views.component.BaseComponent

/**
 * A spinner shown while content loads.
 */
class PlaceholderComponent : BaseComponent<PlaceholderComponent, EmptyModel>(EmptyModel()) {
    private var customHeight = 0

    override fun onCreateRootView(inflater: LayoutInflater, parent: ViewGroup?) = ProgressBar(inflater.context)

    override fun onRenderLayout() {
        // Zero, the default, keeps the height the layout params already have.
        if (customHeight > 0) rootView.setLayoutParamsHeight(customHeight)
    }

    fun setCustomHeight(px: Int) {
        customHeight = px
        // Re-renders at once so a height set after layout is applied.
        renderAndPopulate()
    }

    companion object {
        /**
         * Returns a plain placeholder, the same as the constructor.
         */
        @JvmStatic
        fun darkSpinnerPlaceholder() = PlaceholderComponent()
    }
}
