/*
 * Collapses the model into one TextView of up to three lines: title, a subtitle line with optional
 * play mark and arrow, and a percentage.
 */
package com.syrino.android.views.component.generic

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.syrino.android.models.component.generic.ProgressButtonModel
import com.syrino.android.views.component.BaseComponent

/**
 * The current lesson and the course's progress. Style 0 active, 1 completed, 2 coming soon.
 */
class ProgressButtonComponent(model: ProgressButtonModel) : BaseComponent<ProgressButtonComponent, ProgressButtonModel>(model) {
    override fun onCreateRootView(inflater: LayoutInflater, parent: ViewGroup?) = TextView(inflater.context)

    /**
     * The percentage line is added only for style 0, and blank lines are dropped; title "Intro",
     * subtitle "Basics", arrow on and style 1 read Intro, then "Basics ›" on the next line.
     */
    override fun onPopulateView() {
        (rootView as TextView).text = listOf(
            model.title,
            (if (model.hasVideoIcon) "▶ " else "") + model.subTitle + if (model.hasRightArrow) " ›" else "",
            if (style == 0) "${model.progress}%" else ""
        ).filter { it.isNotBlank() }.joinToString("\n")
        // The image URL is only kept as the view's tag; nothing loads it here.
        rootView.tag = model.imageUrl
    }
}
