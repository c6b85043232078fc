package com.syrino.android.features.feed.cards.prompt

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.views.component.BaseCompositeComponent

/**
 * A feed card of prompts drawn from a card of type Card.
 */
abstract class BasePromptCardComponent<C : BasePromptCardComponent<C, M, Card>, M : BaseComponentModel<M>, Card>(model: M)
    : BaseCompositeComponent<C, M>(model)
