/*
 * Draws a plain view whose height comes from a dimen id on each render, with a light grey
 * background only for a line. The constructor is private, so only the factory methods make
 * dividers.
 */
package com.syrino.android.views.component.generic

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DimenRes
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.models.component.generic.EmptyModel
import com.syrino.android.views.component.BaseComponent

/**
 * A blank space of a fixed height, or a full-width line.
 */
class DividerComponent private constructor(@DimenRes private val height: Int, private val isLine: Boolean)
    : BaseComponent<DividerComponent, EmptyModel>(EmptyModel())
{
    override fun onCreateRootView(inflater: LayoutInflater, parent: ViewGroup?) = View(inflater.context)

    override fun onRenderLayout() {
        // The dimen id is converted to pixels on every render and set as the layout height.
        rootView.setLayoutParamsHeight(getDp(height))
        // Spaces get no background and stay see-through.
        if (isLine) rootView.setBackgroundColor(Color.LTGRAY)
    }

    companion object {
        /**
         * The only line variant, one dp tall.
         */
        @JvmStatic fun spaceDividerFullWeight() = DividerComponent(R.dimen.pixel_1dp, true)
        @JvmStatic fun spaceDivider10dp() = DividerComponent(R.dimen.pixel_10dp, false)
        @JvmStatic fun spaceDivider20dp() = DividerComponent(R.dimen.pixel_20dp, false)
        @JvmStatic fun spaceDivider40dp() = DividerComponent(R.dimen.pixel_40dp, false)
    }
}
