/*
 * Model of one carousel page; card is lateinit and must be set before the page populates.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base

import com.syrino.android.models.component.BaseComponentModel

class IndividualProfilePromptContainerModel : BaseComponentModel<IndividualProfilePromptContainerModel>() {
    lateinit var card: IndividualProfilePromptCard
}
