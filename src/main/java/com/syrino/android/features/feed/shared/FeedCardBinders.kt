/*
 * Gives the feed adapter two binders, one for ArticleCard and one for ProfilePromptSetCard. Each
 * binder's canBind matches one card class, createComponent builds the component, and bind sets the
 * card on that component's model. The casts in bind hold only when the adapter pairs a component
 * with the binder that made it and a card that binder accepted.
 */
package com.syrino.android.features.feed.shared

import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetContainerComponent
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetContainerModel
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.models.component.content.feed.ArticleCompositeModel
import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.views.adapters.component.ComponentAdapter
import com.syrino.android.views.adapters.component.ComponentBinder
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.feed.ArticleComposite

/**
 * Draws article cards through ArticleComposite and prompt sets as a carousel.
 */
object FeedCardBinders {
    fun registerAll(adapter: ComponentAdapter<FeedCard>, host: FeedScreenHost) {
        adapter.registerComponentBinder(object : ComponentBinder<FeedCard> {
            override fun canBind(item: FeedCard) = item is ArticleCard
            override fun createComponent() = ArticleComposite(ArticleCompositeModel())
            override fun bind(component: BaseComponent<*, *>, item: FeedCard) {
                (component as ArticleComposite).model.cardModel = item as ArticleCard
            }
        })
        adapter.registerComponentBinder(object : ComponentBinder<FeedCard> {
            override fun canBind(item: FeedCard) = item is ProfilePromptSetCard
            // Each prompt-set model gets the host screen, through which it can reach the host's
            // title and touch handling.
            override fun createComponent() = ProfilePromptSetContainerComponent(ProfilePromptSetContainerModel(host))
            override fun bind(component: BaseComponent<*, *>, item: FeedCard) {
                (component as ProfilePromptSetContainerComponent).model.cardModel = item as ProfilePromptSetCard
            }
        })
    }
}
