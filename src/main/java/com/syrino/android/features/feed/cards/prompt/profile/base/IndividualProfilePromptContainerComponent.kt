package com.syrino.android.features.feed.cards.prompt.profile.base

import android.view.ViewGroup
import com.syrino.android.views.component.BaseComponent

/**
 * One page of the prompt carousel, showing its card's view for the card's state.
 */
class IndividualProfilePromptContainerComponent(model: IndividualProfilePromptContainerModel)
    : BaseComponent<IndividualProfilePromptContainerComponent, IndividualProfilePromptContainerModel>(model)
{
    override fun onPopulateView() {
        val page = rootView as ViewGroup
        page.removeAllViews()
        model.card.getComponentForState(model.card.currentState, page).attachTo(page)
    }
}
