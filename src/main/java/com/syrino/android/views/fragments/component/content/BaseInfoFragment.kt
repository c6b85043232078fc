/*
 * Gives subclasses a scrolling column. Setup puts a ScrollView in the body and attaches a single
 * container to it. That container holds the hero container first, then each card and spacer in the
 * order they are added.
 */
package com.syrino.android.views.fragments.component.content

import android.widget.ScrollView
import com.syrino.android.R
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.component.FullComponentFragment

/**
 * A scrolling page of titled cards under a hero area.
 */
abstract class BaseInfoFragment<F : BaseInfoFragment<F>> : FullComponentFragment() {
    private val hero = ContainerComponent.create()
    /**
     * The hero is added first, so it stays above every card.
     */
    private val content = ContainerComponent.create().apply { addChild(hero) }

    override fun onSetupComponents() {
        addBodyComponent(ViewComponent(ScrollView(requireContext())))
        // Relies on the scroll view being the body's first child, so nothing may be added to the
        // body before this runs.
        content.attachTo(bodyArea.getChildAt(0) as ScrollView)
    }

    /**
     * Passing true shows the hero; false makes it gone.
     */
    fun toggleHeroContainer(show: Boolean) = hero.model.toggleGone(!show)

    fun <T> getArgumentSafe(key: String, default: T): T = HackUtil.getArgumentSafe(this, key, default)

    fun addCardedComponent(title: String, component: BaseComponent<*, *>) {
        // Each card is a white container with 16dp margins, holding the title text in style 11
        // above the given component.
        content.addChild(ContainerComponent(ContainerModel().setWhiteColor()).withMarginsRes(R.dimen.pixel_16dp).apply {
            addChild(TextComponent(TextModel().apply { text = title }).setStyle(11).withDefaultHorizontalMargins())
            addChild(component)
        })
    }

    /**
     * Appends a 40dp space at the current end, so cards added afterwards go below it.
     */
    fun addBottomSpacer() = content.addChild(DividerComponent.spaceDivider40dp())
}
