package com.syrino.android.views.component

import android.view.View
import android.view.ViewGroup
import com.syrino.android.models.component.BaseComponentModel

/**
 * A vertical container whose child components are added in onSetupComponents, once its view exists.
 */
abstract class BaseCompositeComponent<C : BaseCompositeComponent<C, M>, M : BaseComponentModel<M>>(model: M)
    : BaseComponent<C, M>(model)
{
    open fun onSetupComponents() {}

    override fun onInitializeLayout(view: View) = onSetupComponents()

    private val components = mutableListOf<BaseComponent<*, *>>()

    fun addComponent(component: BaseComponent<*, *>) {
        components += component
        component.attachTo(rootView as ViewGroup)
    }

    /**
     * The composite's own render may change its components' models, so they are drawn again.
     */
    override fun onRenderChildren() = components.forEach { it.renderAndPopulate() }
}
