/*
 * Shows the member's full name over the segment in one text view, tinted with the theme's button
 * colour.
 */
package com.syrino.android.views.component.content.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.syrino.android.models.component.content.detail.MemberAttributionCardModel
import com.syrino.android.views.component.BaseComponent

class MemberAttributionCardComponent(model: MemberAttributionCardModel)
    : BaseComponent<MemberAttributionCardComponent, MemberAttributionCardModel>(model)
{
    override fun onCreateRootView(inflater: LayoutInflater, parent: ViewGroup?) = TextView(inflater.context)

    override fun onPopulateView() {
        (rootView as TextView).apply {
            // Empty parts are dropped, so an empty segment leaves only the name with no trailing
            // line break.
            text = listOf(model.member.fullName, model.segment).filter { it.isNotEmpty() }.joinToString("\n")
            setTextColor(model.theme.buttonColor)
        }
    }
}
