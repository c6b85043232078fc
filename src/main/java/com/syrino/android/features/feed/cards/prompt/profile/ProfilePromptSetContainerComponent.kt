/*
 * Shows a set of profile prompts as a horizontal carousel inside one feed card, with one child
 * component per prompt. onSetupComponents builds the carousel once and links it to the inner
 * adapter. onPopulateView then sets its height and hooks up the removal callback. The adapter
 * reads the card model's promptCards list each time it is asked, so counts and bindings always
 * reflect the list as it currently stands. When a prompt is removed, either that one item is
 * animated out or, if none are left, the whole card is taken out of the feed.
 */
package com.syrino.android.features.feed.cards.prompt.profile

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getInflater
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.features.feed.cards.prompt.BasePromptCardComponent
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptContainerComponent
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptContainerModel
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.holders.ComponentViewHolder
import com.syrino.android.views.widgets.CarouselDecoration

class ProfilePromptSetContainerComponent(model: ProfilePromptSetContainerModel)
    : BasePromptCardComponent<ProfilePromptSetContainerComponent, ProfilePromptSetContainerModel, ProfilePromptSetCard>(model)
{
    companion object {
        /**
         * Turns off the feed host's scroll intercept while a finger is on the carousel;
         * onCarouselTouchStop turns it back on when the touch ends.
         */
        private fun onCarouselTouchStart(component: ProfilePromptSetContainerComponent) {
            component.model.feedHost.toggleHostScrollIntercept(false)
        }

        private fun onCarouselTouchStop(component: ProfilePromptSetContainerComponent) {
            component.model.feedHost.toggleHostScrollIntercept(true)
        }

        /**
         * Because itemCount reads the live promptCards list, a count of 0 here means the last
         * prompt is already gone. The empty card is then removed from Feed instead of being left
         * as a blank carousel.
         */
        private fun onPromptRemoved(component: ProfilePromptSetContainerComponent, index: Int) {
            if (component.adapter.itemCount == 0) {
                Feed.removeCard(component.model.cardModel)
            } else {
                component.adapter.notifyItemRemoved(index)
            }
        }
    }

    private val carousel = RecyclerComponent(RecyclerModel())
    private val adapter = PromptCardAdapter()

    override fun onSetupComponents() {
        // The view must be created before the apply block, because the layout manager below takes
        // its context from carousel.rootView.
        carousel.createView(inflater)
        carousel.model.apply {
            isSwipeToRefreshEnabled = false
            layoutManager = LinearLayoutManager(carousel.rootView.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@ProfilePromptSetContainerComponent.adapter
            itemDecorator = CarouselDecoration()

            // The lambdas capture this component so the static helpers can reach its model's
            // feedHost.
            onStartTouch = { onCarouselTouchStart(this@ProfilePromptSetContainerComponent) }
            onStopTouch = { onCarouselTouchStop(this@ProfilePromptSetContainerComponent) }
        }

        addComponent(carousel)
    }

    override fun onRenderLayout() {
    }

    override fun onPopulateView() {
        // One large prompt is enough to size the whole carousel: with one small and one large
        // prompt, the large height is used.
        val hasLargeCard = model.cardModel.promptCards.any { it.prompt.isLargeSize }

        val height = if (hasLargeCard) R.dimen.large_profile_prompt_height else R.dimen.small_profile_prompt_height
        val dimen = height.getDp()
        // The height goes both into the carousel model and straight onto the recycler's layout
        // params, so both agree on the new size.
        carousel.model.height = dimen
        carousel.recycler.setLayoutParamsHeight(dimen)

        // This is reassigned on every populate, so the card model's callback always points at the
        // component showing it now.
        model.cardModel.onPromptRemoved = { onPromptRemoved(this, it) }
        carousel.renderAndPopulate()
    }

    private inner class PromptCardAdapter : RecyclerView.Adapter<ComponentViewHolder<IndividualProfilePromptContainerComponent>>() {
        private val prompts: List<IndividualProfilePromptCard> get() = model.cardModel.promptCards

        override fun onBindViewHolder(holder: ComponentViewHolder<IndividualProfilePromptContainerComponent>, position: Int) {
            bindPromptHolder(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder<IndividualProfilePromptContainerComponent> {
            return createPromptHolder(parent, viewType)
        }

        override fun getItemCount(): Int = prompts.size

        /**
         * viewType is not used: every holder gets a new child component with an empty model, which
         * is filled in later by bindPromptHolder.
         */
        fun createPromptHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder<IndividualProfilePromptContainerComponent> {
            val component = IndividualProfilePromptContainerComponent(IndividualProfilePromptContainerModel())
            component.createView(parent.getInflater())
            return ComponentViewHolder(component)
        }

        /**
         * The card is set and re-rendered on every bind, so a recycled holder shows the prompt at
         * its new position.
         */
        fun bindPromptHolder(holder: ComponentViewHolder<IndividualProfilePromptContainerComponent>, position: Int) {
            val component = holder.component
            component.model.card = prompts[position]
            component.renderAndPopulate()
        }
    }
}
