/*
 * Horizontal layout with a spinner beside the title of a large prompt in transition; each populate
 * clears the children first, so a reused view shows only one card.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.large.transition

import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard

/**
 * Shown while a prompt's answer is being saved.
 */
class LargeTransitionPromptView(context: Context) : LinearLayout(context) {
    fun populateFromPrompt(card: LargeIndividualPromptCard) {
        removeAllViews()
        addView(ProgressBar(context))
        addView(TextView(context).apply { text = card.prompt.title })
    }
}
