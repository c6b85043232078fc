/*
 * A feed card whose prompt data arrives by JSON, with a list of prompt cards built from it on
 * first read. Large-size prompts become LargeAvatarPromptCard, the rest SmallAvatarPromptCard, and
 * each card points back at this set. removePrompt changes only promptCards; prompts keeps every
 * entry.
 */
package com.syrino.android.features.feed.cards.prompt.profile

import com.syrino.android.features.feed.cards.prompt.profile.avatar.LargeAvatarPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.avatar.SmallAvatarPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.models.json.data.PromptData

/**
 * A feed card holding profile prompts. A prompt leaves the list before onPromptRemoved hears its
 * index.
 */
class ProfilePromptSetCard : FeedCard() {
    var prompts = listOf<PromptData>()

    /**
     * The delegate is transient, so the built cards are not serialized; prompts must be filled
     * before the first read.
     */
    @delegate:Transient
    val promptCards: MutableList<IndividualProfilePromptCard> by lazy {
        prompts.map { if (it.isLargeSize) LargeAvatarPromptCard(it, this) else SmallAvatarPromptCard(it, this) }.toMutableList()
    }

    @Transient
    var onPromptRemoved: ((index: Int) -> Unit)? = null

    fun removePrompt(card: IndividualProfilePromptCard) {
        val index = promptCards.indexOf(card)
        // A card that is not in the list, such as one already removed, is ignored and no callback
        // fires.
        if (index < 0) return
        promptCards.removeAt(index)
        onPromptRemoved?.invoke(index)
    }
}
