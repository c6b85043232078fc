/*
 * Text view showing a small prompt's title; the card's click action is fetched and run anew on
 * every tap, not captured when the view is populated.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.small.incomplete

import android.content.Context
import android.widget.TextView
import com.syrino.android.features.feed.cards.prompt.profile.base.small.SmallIndividualPromptCard

/**
 * The prompt's title; a tap starts it.
 */
class SmallIncompletePromptView(context: Context) : TextView(context) {
    fun populateFromPrompt(card: SmallIndividualPromptCard) {
        text = card.prompt.title
        setOnClickListener { card.getIncompleteTitleClickListener().run() }
    }
}
