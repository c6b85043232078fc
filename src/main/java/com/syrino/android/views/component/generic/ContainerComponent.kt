package com.syrino.android.views.component.generic

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.views.component.BaseComponent

/**
 * Vertical list of child components. Children added before the container has a view are attached
 * when it is created; a child without a view is inflated when it is attached.
 */
class ContainerComponent(model: ContainerModel) : BaseComponent<ContainerComponent, ContainerModel>(model) {
    private val children = mutableListOf<BaseComponent<*, *>>()
    private val group get() = rootView as ViewGroup

    override fun onInitializeLayout(view: View) = children.forEach { it.attachTo(group) }

    override fun onRenderLayout() {
        rootView.minimumHeight = model.minimumHeight
        rootView.background = model.backgroundColor?.let { ColorDrawable(it) }
        rootView.tag = model.backgroundImageUrl
        rootView.foreground = if (model.iconOverlay != 0) rootView.context.getDrawable(model.iconOverlay) else null
        rootView.foregroundGravity = Gravity.CENTER
    }

    fun addChild(component: BaseComponent<*, *>) {
        children += component
        if (isLayoutInitialized) component.attachTo(group)
    }

    fun hasChild(component: BaseComponent<*, *>): Boolean = component in children

    fun clearChildren() {
        children.clear()
        if (isLayoutInitialized) group.removeAllViews()
    }

    companion object {
        @JvmStatic
        fun create() = ContainerComponent(ContainerModel())

        /**
         * A container drawn as a light box.
         */
        @JvmStatic
        fun createBox() = ContainerComponent(ContainerModel().setLightColor(true))
    }
}
