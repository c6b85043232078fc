/*
 * Text view for a finished large prompt, showing the done template filled with the prompt's title;
 * a click takes the card out of its set.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.large.complete

import android.content.Context
import android.widget.TextView
import com.syrino.android.R
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard

/**
 * A done prompt; a tap dismisses it.
 */
class LargeCompletePromptView(context: Context) : TextView(context) {
    fun populateFromPrompt(card: LargeIndividualPromptCard) {
        text = context.getString(R.string.prompt_done_template, card.prompt.title)
        setOnClickListener { card.remove() }
    }
}
