/*
 * Renders the model's HTML as styled spans in a TextView that is itself the root view, in compact
 * mode, which puts less space between block elements; the text is rebuilt from the model on every
 * populate.
 */
package com.syrino.android.views.component.generic

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.syrino.android.models.component.generic.HtmlBlocksModel
import com.syrino.android.views.component.BaseComponent

/**
 * HTML drawn as styled text.
 */
class HtmlBlocksComponent(model: HtmlBlocksModel) : BaseComponent<HtmlBlocksComponent, HtmlBlocksModel>(model) {
    override fun onCreateRootView(inflater: LayoutInflater, parent: ViewGroup?) = TextView(inflater.context)

    override fun onPopulateView() {
        (rootView as TextView).text = Html.fromHtml(model.htmlContent, Html.FROM_HTML_MODE_COMPACT)
    }
}
