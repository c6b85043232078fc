/*
 * A single text view showing either the model's message or the post title with its subtitle, faded
 * while the model is busy.
 */
package com.syrino.android.views.component.content.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.syrino.android.models.component.content.detail.PostNavigationCardModel
import com.syrino.android.views.component.BaseComponent

/**
 * Style 1 shows the next post locked, style 0 open.
 */
class PostNavigationCardComponent(model: PostNavigationCardModel)
    : BaseComponent<PostNavigationCardComponent, PostNavigationCardModel>(model)
{
    override fun onCreateRootView(inflater: LayoutInflater, parent: ViewGroup?) = TextView(inflater.context)

    override fun onPopulateView() {
        (rootView as TextView).text = model.message.ifEmpty {
            // Blank parts are dropped, but the lock prefix keeps the first line even with an empty
            // title.
            listOf((if (style == 1) "🔒 " else "") + model.postTitle, model.subtitle).filter { it.isNotBlank() }.joinToString("\n")
        }
        rootView.alpha = if (model.isBusy) 0.5f else 1f
    }
}
