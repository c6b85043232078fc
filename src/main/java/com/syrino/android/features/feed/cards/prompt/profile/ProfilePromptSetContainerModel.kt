/*
 * Component model pairing a prompt-set card with its feed host; the card starts empty until
 * replaced.
 */
package com.syrino.android.features.feed.cards.prompt.profile

import com.syrino.android.features.feed.shared.FeedScreenHost
import com.syrino.android.models.component.BaseComponentModel

class ProfilePromptSetContainerModel(val feedHost: FeedScreenHost) : BaseComponentModel<ProfilePromptSetContainerModel>() {
    var cardModel = ProfilePromptSetCard()
}
