/*
 * Lays out one square image per icon resource in the model inside a LinearLayout root, rebuilt
 * from scratch on each render.
 */
package com.syrino.android.views.component.generic

import android.widget.ImageView
import android.widget.LinearLayout
import com.syrino.android.models.component.generic.IconGroupModel
import com.syrino.android.views.component.BaseComponent

class IconGroupComponent(model: IconGroupModel) : BaseComponent<IconGroupComponent, IconGroupModel>(model) {
    private var sizeDp = 24
    private var colorStyle = 0

    override fun onRenderLayout() {
        (rootView as LinearLayout).apply {
            removeAllViews()
            gravity = model.iconGravity
            // Converts dp to pixels: the default 24 dp at density 2.0 gives 48 px squares.
            val size = (sizeDp * resources.displayMetrics.density).toInt()
            model.icons.forEach { addView(ImageView(context).apply { setImageResource(it) }, LinearLayout.LayoutParams(size, size)) }
            alpha = if (colorStyle == 2) 0.5f else 1f
        }
    }

    /**
     * Takes effect on the next render.
     */
    fun setSize(dp: Int): IconGroupComponent = also { sizeDp = dp }

    /**
     * Style 2 draws the icons faded.
     */
    fun setColor(style: Int): IconGroupComponent = also { colorStyle = style }
}
