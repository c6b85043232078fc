/*
 * Vertical layout for a large prompt that is not done. It is filled from the card's icon and
 * title, then one button for the primary action and one for the secondary action, in that order.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.large.incomplete

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard

/**
 * The prompt's icon and title over its two actions.
 */
class LargeIncompletePromptView(context: Context) : LinearLayout(context) {
    init {
        orientation = VERTICAL
    }

    fun populateFromPrompt(card: LargeIndividualPromptCard) {
        // Clearing first lets the same view be filled again for another card without stacking
        // children.
        removeAllViews()
        addView(ImageView(context).apply { setImageResource(card.getIncompleteIconResId()) })
        addView(TextView(context).apply { text = card.prompt.title })
        listOf(card.getIncompletePrimaryAction(), card.getIncompleteSecondaryAction()).forEach { action ->
            addView(Button(context).apply {
                text = action.title
                // An action with no runnable leaves its button doing nothing on tap.
                setOnClickListener { action.action?.run() }
            })
        }
    }
}
