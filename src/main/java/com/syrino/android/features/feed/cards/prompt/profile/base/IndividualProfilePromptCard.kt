/*
 * Base of one prompt in a profile prompt set. It reads its state from the prompt data, leaves
 * subclasses to supply a component per state, and removes itself through its set.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base

import android.view.ViewGroup
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.views.component.BaseComponent

abstract class IndividualProfilePromptCard(val prompt: PromptData, private val promptSet: ProfilePromptSetCard) {
    val currentState: Int get() = prompt.state

    abstract fun getComponentForState(state: Int, parent: ViewGroup): BaseComponent<*, *>

    /**
     * Takes this prompt out of its set.
     */
    fun remove() = promptSet.removePrompt(this)
}
