/*
 * Finds the feed action bar's views under an inflated root once and keeps them in typed fields, so
 * callers reach its buttons and shadow without repeated lookups. The constructor is private,
 * leaving bind as the only way to build one.
 */
package com.syrino.android.databinding

import android.view.View
import com.syrino.android.R
import com.syrino.android.views.ui.ButtonView

/**
 * The views of component_feed_action_bar.
 */
class ComponentFeedActionBarBinding private constructor(
    val root: View,
    val container: View,
    val addPostButton: ButtonView,
    val askQuestionButton: ButtonView,
    val joinLiveButton: ButtonView,
    val joinSpaceButton: ButtonView,
    val shadow: View
) {
    companion object {
        @JvmStatic
        fun bind(root: View) = ComponentFeedActionBarBinding(root, root.findViewById(R.id.container),
            root.findViewById(R.id.add_post_button), root.findViewById(R.id.ask_question_button),
            root.findViewById(R.id.join_live_button), root.findViewById(R.id.join_space_button), root.findViewById(R.id.shadow))
    }
}
