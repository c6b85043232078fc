/*
 * Shows a button view as the root, with the model's title, an optional icon of fixed size, a busy
 * spinner and a start or centred anchor.
 */
package com.syrino.android.views.component.generic

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.ButtonView

class ButtonComponent(model: ButtonModel) : BaseComponent<ButtonComponent, ButtonModel>(model) {
    private var anchor = 0

    override fun onCreateRootView(inflater: LayoutInflater, parent: ViewGroup?) = ButtonView(inflater.context)

    override fun onPopulateView() {
        (rootView as ButtonView).apply {
            text = model.title
            // Any anchor other than 1 aligns to the start.
            gravity = if (anchor == 1) Gravity.CENTER else Gravity.CENTER_VERTICAL or Gravity.START
            val icon = if (model.iconRes != 0) context.getDrawable(model.iconRes) else null
            // setCompoundDrawables uses these bounds as given, so the icon is always iconSize
            // square.
            icon?.setBounds(0, 0, model.iconSize, model.iconSize)
            setCompoundDrawables(icon, null, null, null)
            showSpinner(model.isBusy)
        }
    }

    /**
     * 0 start, 1 centre.
     */
    fun setHorizontalAnchor(anchor: Int): ButtonComponent = also { this.anchor = anchor }
}
