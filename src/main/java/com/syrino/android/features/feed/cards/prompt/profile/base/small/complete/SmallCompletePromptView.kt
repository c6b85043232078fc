/*
 * Text view for a finished small prompt, showing the done template with the prompt's title; a tap
 * removes the card from its set.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.small.complete

import android.content.Context
import android.widget.TextView
import com.syrino.android.R
import com.syrino.android.features.feed.cards.prompt.profile.base.small.SmallIndividualPromptCard

/**
 * A done prompt; a tap dismisses it.
 */
class SmallCompletePromptView(context: Context) : TextView(context) {
    fun populateFromPrompt(card: SmallIndividualPromptCard) {
        text = context.getString(R.string.prompt_done_template, card.prompt.title)
        setOnClickListener { card.remove() }
    }
}
