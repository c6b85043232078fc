/*
 * Shows a shadow view whose height is set from its ShadowModel on each populate pass; initialize
 * and render do nothing. The companion factories build the component from either a dimension
 * resource id or a plain height value.
 */
package com.syrino.android.views.component.generic

import android.view.View
import androidx.annotation.DimenRes
import com.syrino.android.R
import com.syrino.android.databinding.ComponentShadowBinding
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.models.component.generic.ShadowModel
import com.syrino.android.views.component.BaseComponent

class ShadowComponent(model: ShadowModel)
    : BaseComponent<ShadowComponent, ShadowModel>(model)
{
    private val binding by lazy { ComponentShadowBinding.bind(rootView) }

    /**
     * Applied on every populate, so changing the model height and repopulating resizes the shadow.
     */
    override fun onPopulateView() {
        binding.shadow.setLayoutParamsHeight(model.height)
    }

    override fun onInitializeLayout(view: View) {}

    // N/A ==============================
    override fun onRenderLayout() {}

    override fun getLayoutResource(): Int = R.layout.component_shadow

    companion object {
        @JvmStatic
        fun withHeightRes(@DimenRes height: Int) = ShadowComponent(ShadowModel().setHeightRes(height))

        @JvmStatic
        fun withHeight(height: Int) = ShadowComponent(ShadowModel().setHeight(height))
    }
}
