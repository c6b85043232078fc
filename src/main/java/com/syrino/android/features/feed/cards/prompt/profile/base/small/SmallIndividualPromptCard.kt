/*
 * Base of a small prompt. Subclasses supply the action for a tap on the title of a prompt that is
 * not done, which SmallIncompletePromptView looks up on each tap.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.small

import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.presenters.callbacks.MNAction

abstract class SmallIndividualPromptCard(prompt: PromptData, promptSet: ProfilePromptSetCard)
    : IndividualProfilePromptCard(prompt, promptSet)
{
    abstract fun getIncompleteTitleClickListener(): MNAction
}
