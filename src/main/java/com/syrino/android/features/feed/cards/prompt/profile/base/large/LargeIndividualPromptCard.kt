/*
 * Base of a large prompt. Besides the state-driven component, it supplies the icon and the two
 * titled actions that LargeIncompletePromptView shows while the prompt is not done.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.large

import androidx.annotation.DrawableRes
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.json.data.PromptData

abstract class LargeIndividualPromptCard(promptData: PromptData, promptSet: ProfilePromptSetCard)
    : IndividualProfilePromptCard(promptData, promptSet)
{
    /**
     * Must be a drawable resource id, since it is passed to setImageResource.
     */
    @DrawableRes
    abstract fun getIncompleteIconResId(): Int
    abstract fun getIncompletePrimaryAction(): ActionWithTitle
    abstract fun getIncompleteSecondaryAction(): ActionWithTitle
}
